/*
 * Keeps one app-wide login session, with live values in static fields and encrypted or JSON copies
 * in shared preferences. A backend login, or a start-up restore through refreshLoginForStart and
 * restoreLoginStatus, fills that state; logout and setLoginFailed clear it and broadcast a logout
 * action. A successful login also writes token cookies for the base, store and passport URLs, then
 * registers a push id with the server. Instance must have run once before any static reader is
 * used, because those readers depend on the Context stored by the constructor. Other helpers find
 * the top activity by reflection to open the Dsj password screen, and turn the stored User into a
 * PersonInfo.
 */
package com.neusoft.gopaycz.function.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;
import android.util.Base64;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.networkbench.agent.impl.NBSAppAgent;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.account.data.ComMemberInfo;
import com.neusoft.gopaycz.base.http.HttpHelper;
import com.neusoft.gopaycz.base.net.NCallback;
import com.neusoft.gopaycz.base.net.NRestAdapter;
import com.neusoft.gopaycz.base.net.NoKickCallback;
import com.neusoft.gopaycz.base.push.PushHelper;
import com.neusoft.gopaycz.base.utils.BadgeUtil;
import com.neusoft.gopaycz.base.utils.Crc32Util;
import com.neusoft.gopaycz.base.utils.DesUtil;
import com.neusoft.gopaycz.base.utils.JsonUtil;
import com.neusoft.gopaycz.base.utils.LogUtil;
import com.neusoft.gopaycz.base.utils.NetworkUtil;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.core.helper.AppGlobalHelper;
import com.neusoft.gopaycz.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaycz.core.net.helper.HttpCookieHelper;
import com.neusoft.gopaycz.ecard.util.ECardAgent;
import com.neusoft.gopaycz.function.account.data.AuthDTO;
import com.neusoft.gopaycz.function.account.data.AuthExtra;
import com.neusoft.gopaycz.function.account.data.BaseUserForcz;
import com.neusoft.gopaycz.function.account.data.BaseUserForczPerson;
import com.neusoft.gopaycz.function.account.data.LoginData;
import com.neusoft.gopaycz.function.account.data.LoginResponseData;
import com.neusoft.gopaycz.function.account.data.User;
import com.neusoft.gopaycz.function.address.AddressUtils;
import com.neusoft.gopaycz.init.InitialActivity;
import com.neusoft.gopaycz.insurance.DsjPwdActivity;
import com.neusoft.gopaycz.insurance.data.PersonInfoEntity;
import com.neusoft.gopaycz.insurance.utils.InsuranceUtils;
import com.neusoft.gopaycz.jtcweb.data.PersonInfo;
import com.neusoft.gopaycz.jtcweb.data.SharedPreferencesUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit.client.Header;

/**
 * Holds the login session both in static fields, for fast reads anywhere, and in shared
 * preferences, for restoring after a restart. Preference keys for sensitive values are the Crc32
 * of the PREF_ constant, and the same constant is the DesUtil key, so a write and its matching read
 * must use the same constant for both.
 */
public class LoginModel {

	/**
	 * Set only by the constructor, so it holds the Context given to the first Instance call; every
	 * static read and write below uses it and is null before that call.
	 */
	private static Context context;
	/** 登录LoginType */
	public static final String PREF_LOGIN_TYPE = "login_type";
	/** 历史登录记录 */
	public static final String PREF_HISTORY = "pref_history";

	/** 推送码 */
	public static final String PREF_JPUSH_ID = "pref_jpush_id";

	/** 登录级别 */
	public static final String PREF_LOGIN_LEVEL = "login_level";

	/**
	 * 社寿险类别
	 */
	public static final String PREF_LOGIN_AUTHEXTRA_1 = "auth_extra_1";
	public static final String PREF_LOGIN_AUTHEXTRA_2 = "auth_extra_2";

	/**
	 * 登录账号
	 */
	public static final String PREF_LOGIN_USERACC = "login_useracc";

	/** 用户名 */
	public static final String PREF_LOGIN_USERNAME = "login_username";
	/** 手机号 */
	public static final String PREF_LOGIN_PHONE = "login_phone";
	/** 是否自动登录 */
	public static final String PREF_LOGIN_AUTO = "login_auto";
	/** 保存登录的令牌 */
	public static final String PREF_LOGIN_AUTHDTO = "login_authdto";
	/** 保存登录的基础账户信息 */
	public static final String PREF_LOGIN_USERGF = "login_usergf";
	/** 保存登录的扩展账户信息 */
	public static final String PREF_LOGIN_EXT = "login_ext";

	/** 保存js登录获得的Access_token */
	public static final String PREF_JIANGSU_LOGIN_TOKEN = "jiangsu_login_token";
	/** 保存js登录获得的Refresh_token */
	public static final String PREF_JIANGSU_LOGIN_REFRESH = "jiangsu_login_refresh";
	/** 保存js登录获得的用户标识 */
	public static final String PREF_JIANGSU_LOGIN_BAC001 = "jiangsu_login_bac001";
	/** 写token */
	public static final String COOKIE_TOKEN = "token";
	/**
	 * These four static values mirror the decrypted preferences. setLoginInfo and
	 * restoreLoginStatus fill them; setLoginFailed and the remove methods set them back to null.
	 */
	private static String loginAccount;
	private static String loginName;
	private static String loginPhone;
	private static String userId;

	/** 游客登录-1，没有登陆；1用户名登陆，2Email登陆 3手机登陆，4 身份证登陆 */
	public final static int LOGIN_TYPE_VISITOR = -1;
	public final static int LOGIN_TYPE_USERNAME = 1;
	public final static int LOGIN_TYPE_EMAIL = 2;
	public final static int LOGIN_TYPE_MOBILE = 3;
	public final static int LOGIN_TYPE_IDNO = 4;
	/**
	 * Set by readLoginType and reset by setLoginFailed; setLoginInfo does not change it, so it
	 * reflects the stored type only after a readLoginType call.
	 */
	private int loginType = LOGIN_TYPE_VISITOR;
	/**
	 * Static, so hasLogin and getUserPermission answer without an instance; it is true only after
	 * setLoginInfo or a successful restoreLoginStatus.
	 */
	private static boolean hasLoginned;
	/**
	 * 保存登录成功的cookie
	 */
	private PersistentCookieStore cookieStore;
	/** 唯一实例 */
	private static LoginModel instance;

	/**
	 * 私有构造器
	 * @param ctx
	 */
	private LoginModel(Context ctx) {
		context = ctx;
		// The constructor builds this once; saveToken and logout use it to add and remove the
		// token cookies.
		cookieStore = new PersistentCookieStore(ctx);
	}

	/**
	 * 单例模式获取实例
	 * @param ctx
	 * @return LoginModel实例
	 */
	public static LoginModel Instance(Context ctx) {
		// Lazy creation: the ctx given to the first call is the one kept, and later calls ignore
		// their argument.
		if (instance == null)
			instance = new LoginModel(ctx);

		return instance;
	}

	public PersistentCookieStore getCookieStore() {
		return cookieStore;
	}

	/**
	 * 登录成功后，保存登录信息
	 * @param setLoginType 登录方式
	 * @param setUserLevel 登录权限等级
	 * @param setAuthExtra 社寿险类别
	 * @param loginType 登录账号
	 * @param autoLogin 是否自动登录
	 * @param authDTO 登录的令牌
	 * @param baseUserForGF 基础账户信息
	 */
	public void setLoginInfo(String setLoginType, String setUserLevel, AuthExtra setAuthExtra, String loginType, boolean autoLogin,
			AuthDTO authDTO, User baseUserForGF) {
		// The order matters. Preferences are written first, then saveToken puts the token into
		// cookies, and hasLoginned is set last. baseUserForGF must not be null, because its
		// username and phone are read here outside any try. The parameter named loginType carries
		// the account string.
		saveLoginType(setLoginType);
		saveUserLevel(setUserLevel);
		saveAuthExtra(setAuthExtra);
		saveLoginAccount(loginType);
		saveLoginName(baseUserForGF.getUsername());
		saveLoginPhone(baseUserForGF.getPhone());
		saveLoginAuto(autoLogin);
		saveLoginAuthDTO(authDTO);
		//保存登录的token
		saveToken(authDTO);
		//保存登录的其他扩展信息
		saveBaseUserGF(baseUserForGF);
		hasLoginned = true;
	}

	/**
	 * 在登录失败或其他情况下记录一下状态
	 */
	public void setLoginFailed() {
		// Clears the in-memory mirrors first, then logout clears the stored copies, removes the
		// cookies and broadcasts the logout action.
		loginType = LOGIN_TYPE_VISITOR;
		hasLoginned = false;
		loginAccount = null;
		loginName = null;
		loginPhone = null;
		userId = null;
		logout();
	}

	/**
	 * 保存登录的令牌，随后的任务据此发送http请求
	 * @param authDTO冠附的token
	 */
	public void saveToken(AuthDTO authDTO) {
		try {
			// Removing every cookie first means a token from an earlier session never stays next
			// to the new one.
			cookieStore.removeAll();
			//往基础url、商店url和账户中心url写入token
			String baseUrl = HttpHelper.loadBaseHttpUrl(context);
			String storeUrl = HttpHelper.loadStoreHttpUrl(context);
			String passportUrl = HttpHelper.loadPassportHttpUrl(context);
			URI uriBase1 = new URI(baseUrl);
			cookieStore.add(uriBase1, HttpCookieHelper.genCookie(uriBase1, COOKIE_TOKEN, authDTO.getToken()));
			// The store cookie is skipped when the store URL equals the base URL, so a shared host
			// gets one cookie instead of two.
			if (!storeUrl.equals(baseUrl)) {
				URI uriBase2 = new URI(storeUrl);
				cookieStore.add(uriBase2, HttpCookieHelper.genCookie(uriBase2, COOKIE_TOKEN, authDTO.getToken()));
			}
			// This compares the passport URL with the store URL, not with the base URL.
			if (!storeUrl.equals(passportUrl)) {
				URI uriBase3 = new URI(passportUrl);
				cookieStore.add(uriBase3, HttpCookieHelper.genCookie(uriBase3, COOKIE_TOKEN, authDTO.getToken()));
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 清除登录信息，退出时调用
	 */
	public void clearLoginInfo() {
		// Only this path clears the Js tokens. setLoginFailed goes straight to logout and keeps
		// them. unbindPhone runs before logout, so its request is built while the login state is
		// still in place.
		removeJsTokens();
		unbindPhone();
		logout();
	}

	/**
	 * Clearing PREF_JPUSH_ID makes the next initMsgPush fetch the registration id again and set
	 * the alias again, rather than reusing the cached id.
	 */
	private void clearCache() {
		AddressUtils.clearAddressCache(context);
		InsuranceUtils.clearInsuranceCache(context);
		AppGlobalHelper.clearSharePref(context, PREF_JPUSH_ID);
		BadgeUtil.resetBadgeCount(context, R.drawable.ico_red_circle);
		AppGlobalHelper.clearSharePref(context, "BADGE_NUM");
	}

	/**
	 * 获取当前用户登录账号
	 * 
	 */
	public static String getLoginAccount() {
		return loginAccount;
	}

	public static String getLoginName() {
		return loginName;
	}

	public static String getLoginPhone() {
		return loginPhone;
	}

	public static String getUserId() {
		return userId;
	}

	/**
	 * 获取登录权限
	 * @return
	 */
	public static boolean hasLogin() {
		return hasLoginned;
	}

	/**
	 * 恢复所有的登录信息，在程序初次启动时调用
	 */
	public void restoreLoginStatus() {
		// readLoginType updates the loginType field before the branch below reads it. Any stored
		// string other than the four known types maps to visitor, so nothing else is restored in
		// that case.
		readLoginType();
		if (loginType == LOGIN_TYPE_VISITOR) {
			hasLoginned = false;
		} else if (loginType == LOGIN_TYPE_USERNAME || loginType == LOGIN_TYPE_EMAIL || loginType == LOGIN_TYPE_MOBILE
				|| loginType == LOGIN_TYPE_IDNO) {
			loginAccount = readLoginAccount();
			loginName = readLoginName();
			loginPhone = readLoginPhone();
			// readLoginAuthDTO returns null when no token is stored, and then getPublicid throws.
			// refreshLoginForStart checks for a stored token before calling this method.
			userId = readLoginAuthDTO().getPublicid();
			hasLoginned = true;
			// initMsgPush runs after hasLoginned is set because it returns early for a visitor.
			initMsgPush();
		}
	}

	public static boolean getUserPermission() {
		return hasLoginned;
	}

	/**
	 * 个人信息中心使用：保存登录方式，此处为单点登录
	 * @param loginType 
	 */
	private void saveLoginType(String loginType) {
		AppGlobalHelper.setSharePref(context, PREF_LOGIN_TYPE, loginType);
	}

	/**
	 * 个人信息中心使用：恢复，读取登录方式，此处为单点登录
	 * @return USERNAME Email 单点登录方式
	 */
	public String readLoginType() {
		// Worked example: a stored "IDNO" sets loginType to 4. Stored "Visitor", "None", any
		// unknown string or a missing key all set -1. The raw string is returned unchanged, or
		// null when the key is missing.
		String type = AppGlobalHelper.getSharePrefStr(context, PREF_LOGIN_TYPE);
		if (type != null) {
			if (type.equals(LoginType.UserName.toString()))
				loginType = LOGIN_TYPE_USERNAME;
			else if (type.equals(LoginType.Email.toString()))
				loginType = LOGIN_TYPE_EMAIL;
			else if (type.equals(LoginType.Mobile.toString()))
				loginType = LOGIN_TYPE_MOBILE;
			else if (type.equals(LoginType.IDNO.toString()))
				loginType = LOGIN_TYPE_IDNO;
			else
				loginType = LOGIN_TYPE_VISITOR;
		} else
			loginType = LOGIN_TYPE_VISITOR;
		return type;
	}

	/**
	 * 保存登录权限等级
	 * @param loginLevel
	 */
	public void saveUserLevel(String loginLevel) {
		AppGlobalHelper.setSharePref(context, PREF_LOGIN_LEVEL, loginLevel);
	}

	/**
	 * 读取登录权限等级
	 * @return UserLevel l1，l2
	 */
	public static UserLevel readUserLevel() {
		// Only the exact string "l2" gives l2. A missing key or any other value falls back to l1.
		String level = AppGlobalHelper.getSharePrefStr(context, PREF_LOGIN_LEVEL);
		if (level != null)
			if (UserLevel.l2.toString().equals(level))
				return UserLevel.l2;
			else
				return UserLevel.l1;
		else
			return UserLevel.l1;
	}

	public static UserLevel readGFUserLevel() {
		// readAuthExtra never returns null, so in practice the level depends only on the category
		// code. A stored code equal to the literal below forces l1, whatever level was saved.
		AuthExtra authExtra = readAuthExtra();
		if (authExtra != null && !"999999999".equals(authExtra.getSiTypeCode())) {
			return readUserLevel();
		} else {
			return UserLevel.l1;
		}
	}

	/**
	 * 社寿险类别 加密保存类别代码和名称
	 * @param extra
	 */
	public void saveAuthExtra(AuthExtra extra) {
		try {
			// Each value is encrypted with its own PREF constant and stored under the Crc32 of
			// that constant. A null extra throws inside the try, so the error is printed and
			// nothing is saved.
			String result = DesUtil.encrypt(extra.getSiTypeCode(), PREF_LOGIN_AUTHEXTRA_1);
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_AUTHEXTRA_1), result);
			result = DesUtil.encrypt(extra.getSiTypeName(), PREF_LOGIN_AUTHEXTRA_2);
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_AUTHEXTRA_2), result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 社寿险类别 解密读取类别代码和名称
	 * @return 社寿险类别信息
	 */
	public static AuthExtra readAuthExtra() {
		// A failing decrypt leaves that value null. If only the second decrypt fails, the code is
		// kept and the name is null. The result is always a non-null AuthExtra, even when nothing
		// was stored.
		String code = null, name = null;
		try {
			code = DesUtil.decrypt(AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_AUTHEXTRA_1)), PREF_LOGIN_AUTHEXTRA_1);
			name = DesUtil.decrypt(AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_AUTHEXTRA_2)), PREF_LOGIN_AUTHEXTRA_2);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AuthExtra extra = new AuthExtra(code, name);
		return extra;
	}

	/**
	 * 个人信息中心使用：保存登录账号，加密保存
	 * @param loginAccount 登录账号
	 */
	private void saveLoginAccount(String loginAccount) {
		// The static field is set before encryption, so the in-memory account is updated even if
		// encrypting or saving fails.
		LoginModel.loginAccount = loginAccount;
		try {
			String keyValue = DesUtil.encrypt(loginAccount, PREF_LOGIN_USERACC);
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_USERACC), keyValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeLoginAccount() {
		loginAccount = null;
		try {
			AppGlobalHelper.clearSharePref(context, Crc32Util.Crc32(PREF_LOGIN_USERACC));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 个人信息中心使用：读取登录账号，解密读取
	 * @return 登录账号
	 */
	public String readLoginAccount() {
		String keyValue = null;
		try {
			// keyValue first holds the stored ciphertext and is replaced only if decrypt returns.
			// When decrypt throws, the stored string is returned as it is. The name and phone
			// readers below behave the same way.
			keyValue = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_USERACC));
			keyValue = DesUtil.decrypt(keyValue, PREF_LOGIN_USERACC);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyValue;
	}

	/*
	 * 保存其它登录时的，需要的信息，登录名用于显示本人信息
	 */
	private void saveLoginName(String loginName) {
		// Like saveLoginAccount, this sets the static mirror first, then stores the DES text under
		// the Crc32 key.
		LoginModel.loginName = loginName;
		try {
			String keyValue = DesUtil.encrypt(loginName, PREF_LOGIN_USERNAME);
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_USERNAME), keyValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeLoginName() {
		loginName = null;
		try {
			AppGlobalHelper.clearSharePref(context, Crc32Util.Crc32(PREF_LOGIN_USERNAME));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String readLoginName() {
		String keyValue = null;
		try {
			keyValue = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_USERNAME));
			keyValue = DesUtil.decrypt(keyValue, PREF_LOGIN_USERNAME);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyValue;
	}

	public void saveLoginPhone(String loginPhone) {
		// This one is public, unlike the account and name savers, so a caller can update the phone
		// without a full login.
		LoginModel.loginPhone = loginPhone;
		try {
			String keyValue = DesUtil.encrypt(loginPhone, PREF_LOGIN_PHONE);
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_PHONE), keyValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeLoginPhone() {
		loginPhone = null;
		try {
			AppGlobalHelper.clearSharePref(context, Crc32Util.Crc32(PREF_LOGIN_PHONE));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String readLoginPhone() {
		String keyValue = null;
		try {
			keyValue = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_PHONE));
			keyValue = DesUtil.decrypt(keyValue, PREF_LOGIN_PHONE);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keyValue;
	}

	/**
	 * 个人信息中心使用：读取是否自动登录
	 * @return  true, false
	 */
	private boolean readLoginAuto() {
		// The flag is stored as an int by saveLoginAuto. Only 1 counts as on; 0 or any other
		// stored value means off.
		return AppGlobalHelper.getSharePrefInt(context, PREF_LOGIN_AUTO) == 1;
	}

	/**
	 * 个人信息中心使用：保存 自动登录
	 * @param autoLogin 保存为 0, 1
	 */
	private void saveLoginAuto(boolean autoLogin) {
		AppGlobalHelper.setSharePref(context, PREF_LOGIN_AUTO, autoLogin ? 1 : 0);
	}

	/**
	 * 启动时候刷新登录信息（这里是假登录）
	 */
	public void refreshLoginForStart() {
		// Worked example: auto-login on, stored type "None" and a stored token pass this check.
		// restoreLoginStatus then maps "None" to visitor and sets hasLoginned false, without
		// calling logout.
		if (!readLoginAuto() || (readLoginType() == null || LoginType.Visitor.toString().equals(readLoginType())) || readLoginAuthDTO() == null) {
			this.setLoginFailed();
		} else {
			restoreLoginStatus();
		}
	}

	/**
	 * 保存登录的令牌，随后的任务据此发送http请求
	 * @param authDTO冠附的token
	 */
	public void saveLoginAuthDTO(AuthDTO authDTO) {
		// userId follows the token's public id. logout calls this with null, which clears userId
		// and stores whatever JsonUtil.encode gives for null.
		if (authDTO != null)
			userId = authDTO.getPublicid();
		else {
			userId = null;
		}
		try {
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_AUTHDTO), JsonUtil.encode(authDTO));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得保存的令牌，随后的任务据此发送http请求
	 * @return authDTO冠附的token
	 */
	public static AuthDTO readLoginAuthDTO() {
		// Returns null when the key is missing or when decoding throws. Callers such as
		// refreshLoginForStart and logout treat null as no session.
		AuthDTO authDTO = null;
		try {
			String str = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_AUTHDTO));
			if (str == null)
				return null;
			authDTO = JsonUtil.decode(str, AuthDTO.class);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return authDTO;
	}

	/**
	 * 保存登录的基础账户信息，用于各模块显示
	 * @param baseForGF 
	 */
	public void saveBaseUserGF(User baseForGF) {
		try {
			// Stored as plain JSON under a Crc32 key, not DES-encrypted like the account, name and
			// phone.
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_USERGF), JsonUtil.encode(baseForGF));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得保存的基础账户信息，用于各模块显示
	 * @return 保存登录的基础账户信息
	 */
	public static User readBaseUserGF() {
		// Returns null for a missing key or a decode failure. transferUserToPersonInfo uses that
		// null to return null.
		User baseForGF = null;
		try {
			String str = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_USERGF));
			if (str == null)
				return null;
			baseForGF = JsonUtil.decode(str, User.class);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseForGF;
	}

	/**
	 * 连接服务器，验证登录
	 *
	 * @param loginAccount 登录账号
	 * @param loginPassword 登录密码。
	 */
	public void doLoginBackend(final String loginAccount, String loginPassword) {
		// 登录请求处理
		Object netApi = (new NRestAdapter<AccountUnify>(context, HttpHelper.loadBaseHttpUrl(context), AccountUnify.class)).create();
		if (netApi == null) {
			this.setLoginFailed();
			return;
		}
		((AccountUnify)netApi).login(loginAccount, loginPassword, new NCallback<LoginResponseData>(context, LoginResponseData.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, LoginResponseData loginResponseData) {
				// A null response body only shows a toast; unlike onFailure, it does not call
				// setLoginFailed, so the previous stored state stays.
				if (loginResponseData != null) {
					LoginData result = loginResponseData.getLoginData();

					// The token object is built from the response's login data and its uid. result
					// and result.getUser() must be non-null, since both are read without checks.
					AuthDTO authDTO = new AuthDTO();
					authDTO.setFine(true);
					authDTO.setExpires(result.getExpires_in());
					authDTO.setRefreshToken(result.getRefresh_token());
					authDTO.setToken(result.getAccess_token());
					authDTO.setPublicid(loginResponseData.getUid());

					//获取社寿险类别并保存登录成功参数
					AuthExtra extra = new AuthExtra(loginResponseData.getSiTypeCode(), loginResponseData.getSiTypeName());

					// Every backend login is saved as type IDNO with auto-login on, whatever form
					// the account takes. Worked example: a user level of "1" is saved as "l2", and
					// any other value, null included, as "l1".
					LoginModel.Instance(LoginModel.context).setLoginInfo(LoginType.IDNO.toString(), "1".equals(loginResponseData.getUserLevel()) ? "l2" : "l1",
							extra, loginAccount, true, authDTO, result.getUser());
					NBSAppAgent.setUserIdentifier(result.getUser().getPhone()); // 性能监控设置用户显示id
					// saveHistory moves this account to the front of the comma list; see the
					// method below.
					saveHistory(loginAccount);

					saveExtInfo(loginResponseData.getComMemberInfo());

					//启动一个消息推送
					initMsgPush();
					//通知其他活动
					Intent intent = new Intent();
					// Receivers of this action react to the new session; logout sends the matching
					// logout action.
					intent.setAction("MAINACTIVITY_LOGIN_ACTION");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LoginModel.context.sendBroadcast(intent);
				} else {
					Toast.makeText(LoginModel.context, LoginModel.context.getResources().getString(R.string.activity_login_login_error), Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable error) {
				/** 登录失败 */
				Toast.makeText(LoginModel.context, LoginModel.context.getResources().getString(R.string.activity_login_not_success), Toast.LENGTH_LONG).show();
				LogUtil.e(LoginModel.class, errorMessage);
				// Any request failure, error or network, also clears stored state through logout.
				setLoginFailed();
			}
		});
	}

	/**
	 * 保存历史登录的帐号
	 * @param loginName :  登录帐号
	 */
	public void saveHistory(String loginName) {
		// History is a comma-terminated list, most recent first. Worked example: history "b,a,"
		// and login "a" give padded ",b,a,", which contains ",a,". Replacing that gives ",b,",
		// substring(1) gives "b,", and inserting "a," gives "a,b,". With no stored history the
		// result is just "a,".
		String history = AppGlobalHelper.getSharePrefStr(context, PREF_HISTORY);
		if (history == null)
			history = "";
		String newName = loginName + ",";
		String padded = "," + history;
		// The leading comma added to the history keeps a match whole: login "a" does not match
		// "ba," because ",a," is not in ",ba,". replace removes every copy of the account.
		if (padded.contains("," + newName)) {
			history = padded.replace("," + newName, ",").substring(1);
		}
		StringBuilder sb = new StringBuilder(history);
		sb.insert(0, newName);
		history = sb.toString();
		AppGlobalHelper.setSharePref(context, PREF_HISTORY, history);

	}

	public void saveExtInfo(ComMemberInfo info) {
		try {
			// A missing info is stored as a default with entAuth false, so getExtInfo always finds
			// a value after a login.
			if (info == null) {
				info = new ComMemberInfo();
				info.setEntAuth(false);
			}
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_LOGIN_EXT), JsonUtil.encode(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Never returns null. A missing key, a decode failure or a null decode result all give a
	 * default with entAuth false.
	 */
	public ComMemberInfo getExtInfo() {
		ComMemberInfo info = null;
		try {
			String str = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_LOGIN_EXT));
			if (str == null) {
				info = new ComMemberInfo();
				info.setEntAuth(false);
			} else {
				info = JsonUtil.decode(str, ComMemberInfo.class);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (info == null) {
			info = new ComMemberInfo();
			info.setEntAuth(false);
		}
		return info;
	}

	private void removeExtInfo() {
		try {
			AppGlobalHelper.clearSharePref(context, Crc32Util.Crc32(PREF_LOGIN_EXT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存jiangsu登录时的token，以便后续上传
	 * @param accessToken
	 * @param refreshToken
	 */
	public static void saveJsTokens(String accessToken, String refreshToken) {
		// Static, so it relies on the context from an earlier Instance call.
		try {
			// Stored in plain text, unlike the encrypted account, name and phone values.
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_JIANGSU_LOGIN_TOKEN), accessToken);
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_JIANGSU_LOGIN_REFRESH), refreshToken);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also clears the Bac001 value saved by saveJsBac001, so all three Js values go together.
	 */
	private static void removeJsTokens() {
		try {
			AppGlobalHelper.clearSharePref(context, Crc32Util.Crc32(PREF_JIANGSU_LOGIN_TOKEN));
			AppGlobalHelper.clearSharePref(context, Crc32Util.Crc32(PREF_JIANGSU_LOGIN_REFRESH));
			AppGlobalHelper.clearSharePref(context, Crc32Util.Crc32(PREF_JIANGSU_LOGIN_BAC001));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取jiangsu登录时的access_token
	 * @return
	 */
	public static String readJsToken() {
		String token = null;
		try {
			// Returns the stored string, or null if the key is missing or the lookup throws.
			token = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_JIANGSU_LOGIN_TOKEN));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * 获取jiangsu登录时的refresh_token
	 * @return
	 */
	public static String readJsRefreshToken() {
		String refreshToken = null;
		try {
			refreshToken = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_JIANGSU_LOGIN_REFRESH));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return refreshToken;
	}

	/**
	 * 保存jiangsu登录时候用户的唯一标示
	 * @param bac001
	 */
	public static void saveJsBac001(String bac001) {
		try {
			// Stored as plain text under the Crc32 key, like the Js tokens.
			AppGlobalHelper.setSharePref(context, Crc32Util.Crc32(PREF_JIANGSU_LOGIN_BAC001), bac001);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取jiangsu登录时的用户的唯一标示
	 * @return
	 */
	public static String readJsBac001() {
		String bac001 = null;
		try {
			bac001 = AppGlobalHelper.getSharePrefStr(context, Crc32Util.Crc32(PREF_JIANGSU_LOGIN_BAC001));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bac001;
	}

	/**
	 * 启动登录界面
	 */
	public void startLoginActivity() {
		// The login screen is not opened while the top activity's class name contains
		// "InitialActivity".
		String acname = getRunningActivityName(context);
		if (!acname.contains("InitialActivity")) {
			LoginManager.startUnionLogin(context);
		}
	}

	/**
	 * 初始化并发送推送码
	 */

	public void initMsgPush() {
		//为了让游客无法接收角标，加了个登录限制
		if (!hasLogin()) {
			return;
		}

		// Without an open network nothing is sent or cached, so the next call tries again.
		if (NetworkUtil.isOpenNetwork(context)) {
			final String id;
			String tempId = AppGlobalHelper.getSharePrefStr(context, PREF_JPUSH_ID);
			// The first time, the registration id is also set as the alias. In the callback the id
			// is cached and sent whatever statusCode reports. Later calls send the cached id
			// straight away.
			if (StrUtil.isEmpty(tempId)) {
				id = JPushInterface.getRegistrationID(context);
				JPushInterface.setAlias(context, id, new TagAliasCallback() {
					@Override
					public void gotResult(int statusCode, String alias, Set<String> tags) {
						AppGlobalHelper.setSharePref(context, PREF_JPUSH_ID, id);
						sendIdToServer(id);
					}
				});
			} else {
				sendIdToServer(tempId);
			}
		}
	}

	private void sendIdToServer(String id) {
		// This builds its own cookie store from the context instead of using the singleton's
		// field.
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		Object netApi = (new NRestAdapter<PushHelper.PushInterface>(context, HttpHelper.loadBaseHttpUrl(context), PushHelper.PushInterface.class)).setCookie(cookieStore)
				.create();
		if (netApi == null) {
			return;
		}
		((PushHelper.PushInterface)netApi).bindPhone(NetworkUtil.getIMEIOrUuid(context), id, new NCallback<String>(context, String.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, String response) {
				if (response.equals("OK")) {
					LogUtil.d(InitialActivity.class, "init PUSH OK");
				}

			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMessage, Throwable error) {
				LogUtil.e(InitialActivity.class, errorMessage);
			}
		});
	}

	/**
	 * The request is sent and its result ignored: both callbacks are empty. NoKickCallback is used
	 * here, while other requests use NCallback.
	 */
	public void unbindPhone() {
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		Object netApi = (new NRestAdapter<PushHelper.PushInterface>(context, HttpHelper.loadBaseHttpUrl(context), PushHelper.PushInterface.class)).setCookie(cookieStore)
				.create();
		if (netApi == null) {
			return;
		}
		((PushHelper.PushInterface)netApi).unbindPhone(new NoKickCallback<String>(context, String.class) {
			@Override
			public void onSuccess(int i, List<Header> headerList, String s) {
			}

			@Override
			public void onFailure(int i, List<Header> headerList, int i1, String s, Throwable throwable) {
			}
		});
	}

	/**
	 * 获取当前正在运行Activity
	 * @param context
	 * @return 类名
	 */
	private String getRunningActivityName(Context context) {
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most one task, and its top activity's class name is the
		// result.
		String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
		return runningActivity;
	}

	/**
	 * 退出登录
	 */
	public void logout() {

		// Level, social-insurance category, base user JSON and login history are not removed here
		// and stay in preferences after logout.
		clearCache();

		//把登录方式重置为游客
		saveLoginType(LoginType.Visitor.toString());
		removeLoginAccount();
		removeLoginName();
		removeLoginPhone();
		removeExtInfo();
		saveLoginAuto(false);
		// The token is read before it is cleared because its value is needed to remove the
		// token cookies.
		AuthDTO authDTO = readLoginAuthDTO();
		// With no stored token, the cookies and userId are left untouched; saveLoginAuthDTO(null)
		// is what clears userId.
		if (authDTO != null) {
			saveLoginAuthDTO(null);
			try {
				//移除账户中心url的token
				URI uriBase = new URI(HttpHelper.loadPassportHttpUrl(context));
				// The token cookies of the passport, base and store URLs are removed here; saveToken
				// removes all cookies on the next login.
				cookieStore.remove(uriBase, new HttpCookie(COOKIE_TOKEN, authDTO.getToken()));
				URI uriBase1 = new URI(HttpHelper.loadBaseHttpUrl(context));
				cookieStore.remove(uriBase1, new HttpCookie(COOKIE_TOKEN, authDTO.getToken()));
				URI uriBase2 = new URI(HttpHelper.loadStoreHttpUrl(context));
				cookieStore.remove(uriBase2, new HttpCookie(COOKIE_TOKEN, authDTO.getToken()));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		// hasLoginned becomes false only after the stored state is cleared, and the logout
		// broadcast comes last.
		hasLoginned = false;
		//通知其他活动
		Intent intent = new Intent();
		intent.setAction("MAINACTIVITY_LOGOUT_ACTION");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.sendBroadcast(intent);

	}

	private void showEsscDialog() {
		// The dialog cannot be cancelled, so the user must choose yes or no. Yes starts an e-card
		// application with empty success and error callbacks; no only closes the dialog.
		new MaterialDialog.Builder(reflectActivity()).title(R.string.prompt_alert).content(R.string.insurance_essc_apply_tip)
				.positiveText(R.string.action_yes).onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
						new ECardAgent(reflectActivity()) {
							@Override
							protected void onApplySuccess(PersonInfoEntity mPerson) {
							}

							@Override
							protected void onApplyError(int ret, List<Header> headers, int errorCode, String message, Throwable error) {
							}
						}.startApply();
					}
				}).negativeText(R.string.action_no).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
					}
				}).cancelable(false).show();
	}

	public void setDsjPwd(String idCard, String name) {
		// The intent starts from the activity found by reflectActivity. That method returns null
		// when no activity matches or reflection fails. The name argument is sent under the
		// "faceToken" extra.
		Activity act = reflectActivity();
		Intent intent = new Intent();
		intent.setClass(act, DsjPwdActivity.class);
		intent.putExtra("personId", idCard);
		intent.putExtra("faceToken", name);
		act.startActivity(intent);
	}

	public void resetDsjPwd(String idCard, String name) {
		Activity act = reflectActivity();
		Intent intent = new Intent();
		intent.setClass(act, DsjPwdActivity.class);
		intent.putExtra("personId", idCard);
		intent.putExtra("faceToken", name);
		// The same as setDsjPwd, plus a "reset" extra set to true.
		intent.putExtra("reset", true);
		act.startActivity(intent);
	}

	/**
	 * 通过反射从ActivityThread中取出当前栈顶的Activity
	 */
	private Activity reflectActivity() {
		// Reads ActivityThread's private mActivities map and each record's private activity field,
		// then keeps the activity whose class name equals the top task's top activity. If several
		// match, the last one in iteration order wins. Any exception is printed and the result is
		// null.
		Activity topActivity = null;
		try {
			String className = topAct();
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			ArrayMap activities = (ArrayMap)activitiesField.get(activityThread);
			for (Object ar : activities.keySet()) {
				Object o = activities.get(ar);
				@SuppressWarnings("rawtypes")
				Class cls = o.getClass();
				Field activityField = cls.getDeclaredField("activity");
				activityField.setAccessible(true);
				Activity activity = (Activity)activityField.get(o);
				String cName = activity.getClass().toString();
				// 去掉 "class " 前缀后比较
				if (className.equals(cName.substring(6))) {
					topActivity = activity;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return topActivity;
	}

	private String topAct() {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Up to 30 tasks are requested, but only the first one's top activity is used.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(30);
		ComponentName cn = runningTaskInfos.get(0).topActivity;
		return cn.getClassName();
	}

	public void checkEssc() {
	}

	public static void setPersonInfo(PersonInfo userInfo) {
		try {
			// JSON is turned into platform-default bytes, then Base64 with DEFAULT flags, which
			// adds line breaks; getPersonInfo reverses these steps.
			String info = Base64.encodeToString(JsonUtil.encode(userInfo).toString().getBytes(), Base64.DEFAULT);
			SharedPreferencesUtils.getInstance().setValue(context, "personInfo", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static PersonInfo getPersonInfo() {
		PersonInfo user = null;
		// Only the JSON decode is inside the try. The Base64 step and the byte conversion run
		// before it, so their errors are not caught here.
		String info = SharedPreferencesUtils.getInstance().getStringValue(context, "personInfo");
		byte[] temp = Base64.decode(info, Base64.DEFAULT);
		String loginInfo = new String(temp);
		try {
			// A decode failure is logged as a warning and null is returned.
			user = JsonUtil.decode(loginInfo, PersonInfo.class);
		} catch (Exception e) {
			LogUtil.w("w", e.getMessage());
		}
		return user;
	}

	public static PersonInfo transferUserToPersonInfo() {
		User baseForGF = LoginModel.readBaseUserGF();
		// Returns null when no User is stored or it has no cz user.
		if (baseForGF == null) {
			return null;
		}
		BaseUserForcz czUser = baseForGF.getCzUser();
		if (czUser == null) {
			return null;
		}
		PersonInfo userInfo = new PersonInfo();
		userInfo.setAccount(baseForGF.getAccount());
		userInfo.setName(baseForGF.getUsername()); //真实姓名
		userInfo.setEmail(baseForGF.getEmail());
		userInfo.setMobile(baseForGF.getPhone());
		userInfo.setIdNumber(baseForGF.getIdNumber()); //用户身份证号

		// Only the first associated person is copied. Long.valueOf throws on an id that is not
		// numeric, and that error is not caught here.
		if (czUser.getAssociatedPersons() != null && czUser.getAssociatedPersons().size() > 0) {
			BaseUserForczPerson bperson = czUser.getAssociatedPersons().get(0);
			PersonInfo.AssociatedPerson person = new PersonInfo.AssociatedPerson();
			person.setId(Long.valueOf(bperson.getId()));
			person.setName(bperson.getName());
			person.setPersonNumber(bperson.getPersonNumber());
			List<PersonInfo.AssociatedPerson> persons = new ArrayList<>();
			persons.add(person);
			userInfo.setAssociatedPersons(persons); //用户有关联信息
		} else {
			userInfo.setAssociatedPersons(null);
		}
		// Companies and apps are always null, and the token type is always "bearer".
		userInfo.setAssociatedCompanys(null);
		userInfo.setApps(null);
		userInfo.setUserType(czUser.getUserType()); //用户类型
		userInfo.setHeadImgUrl(czUser.getHeadImgUrl());
		userInfo.setHasRealNameAuth(String.valueOf(czUser.getHasRealNameAuth())); //是否实名
		userInfo.setOrganization(czUser.getOrganization()); //用户企业用户组织机构代码
		userInfo.setMainCompanyNumber(czUser.getMainCompanyNumber());
		userInfo.setToken_type("bearer"); //认证类型

		return userInfo;
	}

	/** 身份识别方式 */
	public enum LoginType {
		/**
		 * The names are what PREF_LOGIN_TYPE stores, so renaming one changes which stored strings
		 * readLoginType recognizes. Visitor and None both map to LOGIN_TYPE_VISITOR.
		 */
		Visitor, UserName, Email, Mobile, IDNO, None
	}

	public enum UserLevel {
		/**
		 * These names are the "l1" and "l2" strings written by saveUserLevel and compared in
		 * readUserLevel.
		 */
		l1, l2
	}

	public enum LoginScope {
		read, write
	}

	public enum GrantType {
		password
	}

	public enum AppType {
		NeuKit, GoPaySY
	}
}
