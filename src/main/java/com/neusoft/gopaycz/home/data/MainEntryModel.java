/*
 * Holds one home-screen menu entry: display text, an icon code, event type and content, a sort
 * order and the city it was built for, plus a header id and a checked flag that Jackson skips.
 * Entries are built either empty, for Jackson or the setters to fill, or through the Context
 * constructor, which records the current city id from CityUtils. getIconResId turns the icon code
 * into a local drawable and falls back to a default image. compare matches two entries, and clone
 * copies one before it is edited.
 */
package com.neusoft.gopaycz.home.data;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.neusoft.gopaycz.R;
import com.neusoft.gopaycz.base.utils.StrUtil;
import com.neusoft.gopaycz.city.utils.CityUtils;

import java.io.Serializable;

/**
 * Serializable lets entries go through Java serialization, and Cloneable is what lets Object.clone
 * in clone() succeed instead of throwing.
 */
public class MainEntryModel implements Serializable, Cloneable {

	/**
	 * A fixed serial version lets stored instances still deserialize after compatible edits to the
	 * class; change it only when old serialized forms must be rejected.
	 */
	private static final long serialVersionUID = 1239367483949873457L;
	
	/**
	 * Jackson neither writes nor reads this field, so it stays zero until setHeaderId is called.
	 * It is not transient, so Java serialization still keeps it.
	 */
	@JsonIgnore
	private long headerId;
	/**
	 * Also hidden from Jackson. It starts false on every new instance, whichever constructor is
	 * used, and a clone keeps the source's value.
	 */
	@JsonIgnore
	private boolean checked = false;
	private String title;
	private String subtitle;
	private String icon;
	private String domains;
	private String id;
	private String eventType;
	private String eventContent;
	/**
	 * Sort position, held as a primitive, so it is 0 when JSON leaves it out.
	 */
	private int orders;
	/**
	 * Boxed, so it stays null unless the Context constructor, setCityId or JSON sets it.
	 */
	private Long cityId;
	
	public MainEntryModel() {
		super();
	}
	
	/**
	 * Fills every field except id, headerId and checked, so id stays null and headerId zero. The
	 * parameter order puts eventContent before eventType.
	 */
	public MainEntryModel(Context context, String title, String subtitle, String icon, String domains,
			String eventContent, String eventType, int orders) {
		super();
		this.title = title;
		this.subtitle = subtitle;
		this.icon = icon;
		this.domains = domains;
		this.eventContent = eventContent;
		this.eventType = eventType;
		this.orders = orders;
		// Reads the city through the given Context once, at construction, and boxes it with
		// Long.valueOf, so the entry keeps that city until setCityId changes it.
		this.cityId = Long.valueOf(CityUtils.getCityId(context));
	}

	/**
	 * <br>compare parts of properties with another object.</br>
	 */
	public boolean compare(MainEntryModel obj) {
		// Matches on title, icon and eventContent only, ignoring subtitle, domains, id, eventType,
		// orders and cityId, so entries from different cities can match. The argument and this
		// object's three fields must be non-null, or the call throws NullPointerException; a null
		// field on the argument only yields false.
		return title.equals(obj.getTitle())
				&& icon.equals(obj.getIcon())
				&& eventContent.equals(obj.getEventContent());
	}

	/**
	 * Shallow copy through Object.clone. Every field is a primitive, a String or a Long, and all
	 * of these are immutable, so the copy's setters never affect the original.
	 */
	@Override
	public Object clone() {
		MainEntryModel model = null;
		// Cannot fail while the class implements Cloneable. If it did, the trace would be printed
		// and null returned instead of an exception.
		try {
			model = (MainEntryModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 根据icon的编号来找本地图片
	 */
	public int getIconResId() {
		// An empty code goes straight to the default image without reaching the switch.
		if (StrUtil.isEmpty(icon)) {
			return R.drawable.ico_homemenu_default;
		}
		// Matching is exact string equality, so padded or zero-prefixed forms such as "01" fall to
		// the default. For example, "0" gives ico_homemenu_more, while "25", which has no case,
		// gives ico_homemenu_default.
		switch (icon) {
		case "0":
			return R.drawable.ico_homemenu_more;
		case "1":
			return R.drawable.ico_homemenu_yygh;
		case "2":
			return R.drawable.ico_homemenu_zhinhz;
		case "3":
			return R.drawable.ico_homemenu_menzjf;
		case "4":
			return R.drawable.ico_homemenu_baogcx;
		case "5":
			return R.drawable.ico_homemenu_zhuyyj;
		case "6":
			return R.drawable.ico_homemenu_dingdgl;
		case "7":
			return R.drawable.ico_homemenu_ydsmf;
		case "8":
			return R.drawable.ico_homemenu_shangybx;
		case "9":
			return R.drawable.ico_homemenu_essc;
		// Codes are not contiguous, so gaps such as 10 to 19 resolve to the default.
		case "20":
			return R.drawable.ico_homemenu_xczph;
		case "21":
			return R.drawable.ico_homemenu_zwss;
		case "22":
			return R.drawable.ico_homemenu_wodjl;
		case "23":
			return R.drawable.ico_homemenu_wodjljf;
		case "24":
			return R.drawable.ico_homemenu_zhiwgl;
		case "26":
			return R.drawable.ico_homemenu_tuiwjr;
		case "30":
			return R.drawable.ico_homemenu_kags;
		case "31":
			return R.drawable.ico_homemenu_kaxx;
		case "32":
			return R.drawable.ico_homemenu_kasq;
		case "33":
			return R.drawable.ico_homemenu_kajdcx;
		case "34":
			return R.drawable.ico_homemenu_lkawdcx;
		case "35":
			return R.drawable.ico_homemenu_guanlsbxx;
		case "36":
			return R.drawable.ico_homemenu_shebklsjg;
		case "37":
			return R.drawable.ico_homemenu_shebkwkjh;
		case "40":
			return R.drawable.ico_homemenu_yilzhye;
		case "41":
			return R.drawable.ico_homemenu_quxydjy;
		case "42":
			return R.drawable.ico_homemenu_yanglzhye;
		case "43":
			return R.drawable.ico_homemenu_gerjfxx;
		case "44":
			return R.drawable.ico_homemenu_xianzzyjd;
		case "45":
			return R.drawable.ico_homemenu_gerqyzm;
		case "46":
			return R.drawable.ico_homemenu_canbzm;
		case "47":
			return R.drawable.ico_homemenu_shengcrz;
		case "48":
			return R.drawable.ico_homemenu_menzmbbz;
		case "49":
			return R.drawable.ico_homemenu_yidjysb;
		case "50":
			return R.drawable.ico_homemenu_jiuycyxx;
		case "51":
			return R.drawable.ico_homemenu_jiuyknry;
		case "52":
			return R.drawable.ico_homemenu_shiydjxx;
		case "53":
			return R.drawable.ico_homemenu_jiuydjxx;
		case "54":
			return R.drawable.ico_homemenu_shebbtxx;
		case "60":
			return R.drawable.ico_homemenu_yangljtz;
		case "61":
			return R.drawable.ico_homemenu_yangljffmx;
		case "62":
			return R.drawable.ico_homemenu_zhuanrsb;
		case "63":
			return R.drawable.ico_homemenu_zhuancsb;
		case "65":
			return R.drawable.ico_homemenu_shiydjsb;
		case "66":
			return R.drawable.ico_homemenu_shiybxhd;
		case "67":
			return R.drawable.ico_homemenu_shiybxsq;
		case "68":
			return R.drawable.ico_homemenu_linghjysb;
		case "71":
			return R.drawable.ico_homemenu_xxzx;
		case "72":
			return R.drawable.ico_homemenu_wdsc;
		case "73":
			return R.drawable.ico_homemenu_shouljgcx;
		case "80":
			return R.drawable.ico_homemenu_chuangdsfrd;
		case "81":
			return R.drawable.ico_homemenu_chuangydksq;
		case "82":
			return R.drawable.ico_homemenu_zcjd;
		case "83":
			return R.drawable.ico_homemenu_bszn;
		case "84":
			return R.drawable.ico_homemenu_zcfg;
		case "85":
			return R.drawable.ico_homemenu_msrd;
		case "86":
			return R.drawable.ico_homemenu_jy_zj_01;
		case "87":
			return R.drawable.ico_homemenu_jy_zj_02;
		case "90":
			return R.drawable.ico_homemenu_zgjbxxcx;
		case "91":
			return R.drawable.ico_homemenu_gongjj;
		case "92":
			return R.drawable.ico_homemenu_baoxzs;
		case "95":
			return R.drawable.ico_homemenu_yanggtj;
		case "120":
			return R.drawable.ico_homemenu_jiuyknryrd;
		case "121":
			return R.drawable.ico_homemenu_gersbbtsb;
		case "140":
			return R.drawable.ico_homemenu_hongb;
		case "160":
			return R.drawable.ico_homemenu_jiaz00;
		case "161":
			return R.drawable.ico_homemenu_jiaz01;
		case "162":
			return R.drawable.ico_homemenu_jiaz02;
		case "163":
			return R.drawable.ico_homemenu_jiaz03;
		case "164":
			return R.drawable.ico_homemenu_jiaz04;
		case "165":
			return R.drawable.ico_homemenu_jiaz05;
		case "166":
			return R.drawable.ico_homemenu_jiaz06;
		case "167":
			return R.drawable.ico_homemenu_jiaz07;
		case "168":
			return R.drawable.ico_homemenu_jiaz08;
		case "169":
			return R.drawable.ico_homemenu_jiaz09;
		case "170":
			return R.drawable.ico_homemenu_jiaz10;
		case "171":
			return R.drawable.ico_homemenu_jiaz11;
		case "180":
			return R.drawable.ico_homemenu_px01;
		case "181":
			return R.drawable.ico_homemenu_px02;
		case "182":
			return R.drawable.ico_homemenu_px03;
		case "183":
			return R.drawable.ico_homemenu_px04;
		case "184":
			return R.drawable.ico_homemenu_px05;
		case "185":
			return R.drawable.ico_homemenu_px06;
		case "186":
			return R.drawable.ico_homemenu_px07;
		case "187":
			return R.drawable.ico_homemenu_px08;
		case "188":
			return R.drawable.ico_homemenu_px09;
		case "189":
			return R.drawable.ico_homemenu_px10;
		case "190":
			return R.drawable.ico_homemenu_px11;
		case "191":
			return R.drawable.ico_homemenu_px12;
		// "192" returns the same drawable as "80", so two codes can share one image.
		case "192":
			return R.drawable.ico_homemenu_chuangdsfrd;
		case "193":
			return R.drawable.ico_homemenu_peixk;
		case "220":
			return R.drawable.ico_homemenu_kq_js;
		case "221":
			return R.drawable.ico_homemenu_kq_xs;
		case "240":
			return R.drawable.ico_homemenu_jiaq01;
		case "300":
			return R.drawable.ico_homemenu_jy_da_01;
		case "301":
			return R.drawable.ico_homemenu_jy_da_02;
		case "302":
			return R.drawable.ico_homemenu_jy_da_03;
		case "320":
			return R.drawable.ico_homemenu_rc_bys_01;
		case "321":
			return R.drawable.ico_homemenu_rc_bys_02;
		case "322":
			return R.drawable.ico_homemenu_rc_bys_03;
		case "323":
			return R.drawable.ico_homemenu_rc_bys_04;
		case "324":
			return R.drawable.ico_homemenu_rc_bys_05;
		case "325":
			return R.drawable.ico_homemenu_rc_bys_06;
		case "340":
			return R.drawable.ico_homemenu_jy_cy_01;
		case "341":
			return R.drawable.ico_homemenu_jy_cy_02;
		case "342":
			return R.drawable.ico_homemenu_jy_cy_03;
		case "343":
			return R.drawable.ico_homemenu_jy_cy_04;
		case "344":
			return R.drawable.ico_homemenu_jy_cy_05;
		case "345":
			return R.drawable.ico_homemenu_jy_cy_06;
		case "364":
			return R.drawable.ico_homemenu_gerxcb;
		case "365":
			return R.drawable.ico_homemenu_danwxcb;
		case "380":
			return R.drawable.ico_homemenu_canb01;
		case "381":
			return R.drawable.ico_homemenu_canb02;
		case "382":
			return R.drawable.ico_homemenu_canb03;
		case "383":
			return R.drawable.ico_homemenu_canb04;
		case "400":
			return R.drawable.ico_homemenu_chuangy01;
		case "401":
			return R.drawable.ico_homemenu_chuangy02;
		case "402":
			return R.drawable.ico_homemenu_chuangy03;
		case "403":
			return R.drawable.ico_homemenu_chuangy04;
		case "404":
			return R.drawable.ico_homemenu_chuangy05;
		case "405":
			return R.drawable.ico_homemenu_chuangy06;
		// Codes from 1000 upward map to homeentry drawables, some pic_ and some ico_, while the
		// codes below map to homemenu drawables.
		case "1000":
			return R.drawable.pic_homeentry_sbfw;
		case "1001":
			return R.drawable.pic_homeentry_jycy;
		case "1002":
			return R.drawable.ico_homeentry_tzgg;
		case "1003":
			return R.drawable.ico_homeentry_xwdt;
		case "1004":
			return R.drawable.ico_homeentry_zckj;
		case "1005":
			return R.drawable.ico_homeentry_bszn;
		case "1006":
			return R.drawable.ico_homeentry_zhencfg;
		case "1007":
			return R.drawable.ico_homeentry_minsrd;
		case "1008":
			return R.drawable.ico_homeentry_czrs;
		case "1009":
			return R.drawable.ico_homeentry_rlzysc;
		case "1010":
			return R.drawable.ico_homeentry_czsb;
		case "1011":
			return R.drawable.ico_homeentry_cycz;
		case "1012":
			return R.drawable.pic_homeentry_pxfw;
		case "1013":
			return R.drawable.pic_homeentry_jzfw;
		case "1014":
			return R.drawable.pic_homeentry_cyyfw;
		case "1015":
			return R.drawable.pic_homeentry_jsyfw;
		case "1016":
			return R.drawable.pic_homeentry_rcszz;
		// Any code without a case lands here, so the method always returns one of the drawables
		// listed above.
		default:
			return R.drawable.ico_homemenu_default;
		}
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getDomains() {
		return domains;
	}
	public void setDomains(String domains) {
		this.domains = domains;
	}
	public String getEventContent() {
		return eventContent;
	}
	public void setEventContent(String eventContent) {
		this.eventContent = eventContent;
	}
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public int getOrders() {
		return orders;
	}
	public void setOrders(int orders) {
		this.orders = orders;
	}
	/**
	 * Null when built by the no-argument constructor and never set, so unboxing the result to a
	 * long would throw.
	 */
	public Long getCityId() {
		return cityId;
	}
	public void setCityId(Long cityId) {
		this.cityId = cityId;
	}
	/**
	 * Zero until set, since no constructor assigns it and JSON never fills it.
	 */
	public long getHeaderId() {
		return headerId;
	}
	public void setHeaderId(long headerId) {
		this.headerId = headerId;
	}
	/**
	 * Selection state that compare ignores and Jackson does not serialize.
	 */
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
