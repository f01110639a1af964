/*
 * Keeps the app's server base addresses in a private preferences file and returns them on request.
 * Each public load or save method handles one address: the save side drops a trailing slash and
 * writes through saveUrl, and the load side reads through loadUrl. Both store the value under a
 * CRC32-derived form of the address name rather than the name itself, so both sides must hash the
 * same name. When nothing usable is stored, loadUrl supplies a built-in default for that address
 * name.
 */
package com.neusoft.gopaycz.base.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.neusoft.gopaycz.base.utils.Crc32Util;
import com.neusoft.gopaycz.base.utils.DesUtil;
import com.neusoft.gopaycz.base.utils.LogUtil;

/**
 * 服务器配置
 * 
 */
public class HttpHelper {

	/**
	 * 是否加密
	 */
	private static final boolean ENCRYPTURL = false;

	/**
	 * 存储文件
	 */
	private static final String KEY = "HTTP";

    /**
     * 手机端主页地址
     *
     */
    private static final String RAW_MOBILE_HTTP = "basemobileurl";

	/**
	 * 系统中主页地址
	 * 
	 */
	private static final String RAW_HTTP = "basehttpurl";

	/**
	 * 商城地址
	 * 
	 */
	private static final String RAW_STORE_HTTP = "storehttpurl";

	/**
	 * 通行证地址
	 * 
	 */
	private static final String RAW_PASSPORT_HTTP = "passporthttpurl";

	/**
	 * 短信地址
	 * 
	 */
	private static final String RAW_SMS_HTTP = "smshttpurl";

	/**
	 * 图片地址
	 * 
	 */
	private static final String RAW_IMAGE_HTTP = "imagehttpurl";

    /**
     * cmcl地址
     *
     */
    private static final String RAW_CMCL_HTTP = "cmclhttpurl";

	/**
	 * 广告地址
	 * 
	 */
	private static final String RAW_AD_HTTP = "adhttpurl";

    /**
     * 加载手机端主页地址
     *
     * @param context
     * @return
     */
    public static String loadMobileHttpUrl(Context context) {
        // Goes through loadUrl, so it returns the built-in default when nothing is stored.
        return loadUrl(context, KEY, RAW_MOBILE_HTTP);
    }

	/**
	 * 加载系统主页地址
	 * 
	 * @param context
	 * @return
	 */
	public static String loadBaseHttpUrl(Context context) {
		return loadUrl(context, KEY, RAW_HTTP);
	}

	/**
	 * 保存系统主页地址
	 * 
	 * @param context
	 * @param baseHttpUrl
	 * @return
	 */
	public static boolean saveBaseHttpUrl(Context context, String baseHttpUrl) {
		// Only one trailing slash is removed: "a/" becomes "a", but "a//" becomes "a/". A null
		// argument throws here, before the guarded save.
		if (baseHttpUrl.endsWith("/")) {
			baseHttpUrl = baseHttpUrl.substring(0, baseHttpUrl.length() - 1);
		}
		return saveUrl(context, baseHttpUrl, KEY, RAW_HTTP);
	}

	/**
	 * 加载商城主页地址
	 * 
	 * @param context
	 * @return
	 */
	public static String loadStoreHttpUrl(Context context) {
		return loadUrl(context, KEY, RAW_STORE_HTTP);
	}

	/**
	 * 保存商城主页地址
	 * 
	 * @param context
	 * @param storeHttpUrl
	 * @return
	 */
	public static boolean saveStoreHttpUrl(Context context, String storeHttpUrl) {
		if (storeHttpUrl.endsWith("/")) {
			storeHttpUrl = storeHttpUrl.substring(0, storeHttpUrl.length() - 1);
		}
		return saveUrl(context, storeHttpUrl, KEY, RAW_STORE_HTTP);
	}




	/**
	 * 加载通行证地址
	 * 
	 * @param context
	 * @return
	 */
	public static String loadPassportHttpUrl(Context context) {
		return loadUrl(context, KEY, RAW_PASSPORT_HTTP);
	}

	/**
	 * 保存通行证地址
	 * 
	 * @param context
	 * @param passportHttpUrl
	 * @return
	 */
	public static boolean savePassportHttpUrl(Context context,
			String passportHttpUrl) {
		if (passportHttpUrl.endsWith("/")) {
			passportHttpUrl = passportHttpUrl.substring(0, passportHttpUrl.length() - 1);
		}
		return saveUrl(context, passportHttpUrl, KEY, RAW_PASSPORT_HTTP);
	}

	/**
	 * 加载短信地址
	 * 
	 * @param context
	 * @return
	 */
	public static String loadSmsHttpUrl(Context context) {
		return loadUrl(context, KEY, RAW_SMS_HTTP);
	}

	/**
	 * 保存短信地址
	 * 
	 * @param context
	 * @param smsHttpUrl
	 * @return
	 */
	public static boolean saveSmsHttpUrl(Context context, String smsHttpUrl) {
		if (smsHttpUrl.endsWith("/")) {
			smsHttpUrl = smsHttpUrl.substring(0, smsHttpUrl.length() - 1);
		}
		return saveUrl(context, smsHttpUrl, KEY, RAW_SMS_HTTP);
	}

	/**
	 * 加载图片地址
	 * 
	 * @param context
	 * @param argument
	 * @return
	 */
	public static String loadImageHttpUrlString(Context context,
			String argument) {
		// Appends the argument directly after the stored or default base, adding no separator, so
		// callers supply exactly the tail they need.
		return loadUrl(context, KEY, RAW_IMAGE_HTTP) + argument;
	}

	/**
	 * 加载图片地址
	 * 
	 * @param context
	 * @return
	 */
	public static String loadImageHttpUrl(Context context) {
		return loadUrl(context, KEY, RAW_IMAGE_HTTP);
	}

	/**
	 * 保存图片地址
	 * 
	 * @param context
	 * @param imageHttpUrl
	 * @return
	 */
	public static boolean saveImageHttpUrl(Context context, String imageHttpUrl) {
		if (imageHttpUrl.endsWith("/")) {
			imageHttpUrl = imageHttpUrl.substring(0, imageHttpUrl.length() - 1);
		}
		return saveUrl(context, imageHttpUrl, KEY, RAW_IMAGE_HTTP);
	}

    /**
     * 加载cmcl地址
     *
     * @param context
     * @return
     */
    public static String loadCmclHttpUrl(Context context) {
        return loadUrl(context, KEY, RAW_CMCL_HTTP);
    }

    /**
     * 保存cmcl地址
     *
     * @param context
     * @param cmclHttpUrl
     * @return
     */
    public static boolean saveCmclHttpUrl(Context context, String cmclHttpUrl) {
        if (cmclHttpUrl.endsWith("/")) {
            cmclHttpUrl = cmclHttpUrl.substring(0, cmclHttpUrl.length() - 1);
        }
        return saveUrl(context, cmclHttpUrl, KEY, RAW_CMCL_HTTP);
    }

	/**
	 * 加载地址
	 * 
	 * @param context
	 * @param key
	 * @param rawHttp
	 * @return
	 */
	private static String loadUrl(Context context, String key, String rawHttp) {
		// Stays null if reading the preferences throws before a value is assigned, and that null
		// is what the caller gets.
		String httpUrl = null;
		try {
            // The preference key is the CRC32 form of the address name, matching the key saveUrl
            // writes; a missing entry reads as an empty string.
            httpUrl = getPreferences(context).getString(Crc32Util.Crc32(rawHttp), "");
            // Blank values count as unset: a value of only spaces trims to length zero and falls
            // through to the defaults.
            if (httpUrl == null || httpUrl.trim().length() <= 0) {
                // 未配置时设置默认值
                switch (rawHttp){
                    case RAW_AD_HTTP:
                        httpUrl = "http://203.0.113.10:8100/t-core/ad";
                        break;
                    case RAW_HTTP:
                        httpUrl = "https://app.city-portal.example/t-core";
                        break;
                    case RAW_STORE_HTTP:
                        httpUrl = "https://app.city-portal.example/mshop";
                        break;
                    case RAW_PASSPORT_HTTP:
                        httpUrl = "https://www.gateway.example:8091";
                        break;
                    case RAW_SMS_HTTP:
                        httpUrl = "https://www.gateway.example:8092";
                        break;
                    case RAW_IMAGE_HTTP:
                        httpUrl = "https://app.city-portal.example/resource/r/image.action?id=";
                        break;
                    case RAW_CMCL_HTTP:
                        httpUrl = "http://www.city-portal.example/mobile/mobile";
                        break;
                    case RAW_MOBILE_HTTP:
                        httpUrl = "http://www.city-portal.example/mobile/ehrss-si-person/api";
                        break;
                    default:break;
                }
            }
		} catch (Exception e) {
			// Errors are only logged; the method still returns whatever httpUrl holds at that
			// point.
			LogUtil.e("HttpHelper", e.getMessage());
		}
		return httpUrl;
	}

	/**
	 * 保存地址
	 * 
	 * @param context
	 * @param url
	 * @param key
	 * @param rawHttp
	 * @return
	 */
	private static boolean saveUrl(Context context, String url, String key,
			String rawHttp) {
		try {
			// commit writes synchronously and returns whether the write succeeded, which becomes
			// this method's result; only the key is hashed, and the url is stored as given.
			return getPreferences(context)
					.edit()
					.putString(Crc32Util.Crc32(rawHttp),
							url).commit();
		} catch (Exception e) {
			LogUtil.e("HttpHelper", e.getMessage());
		}
		// Reached only when getting or editing the preferences throws.
		return false;
	}

	/**
	 * 存储对象
	 * 
	 * @param context
	 * @return
	 */
	private static SharedPreferences getPreferences(Context context) {
		// All addresses share one private preferences file named by KEY.
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}

	/**
	 * Standalone console entry point that prints DesUtil.encrypt's output for its fixed arguments,
	 * or the stack trace if encryption throws.
	 */
	public static void main(String[] args) {
		try {
			System.out.println(DesUtil.encrypt("", "HTTP"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
