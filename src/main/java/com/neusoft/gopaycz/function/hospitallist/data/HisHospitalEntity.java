/*
 * Holds one hospital's data: identity, names, grade and category codes, location, contact details
 * and flags for the payment and service features it offers. Each field is reached through a plain
 * getter and setter with no checks. displayType is excluded from JSON by @JsonIgnore, so an
 * instance read by Jackson keeps the int default 0 until app code sets it, and the adapter uses
 * that value to style each row. The class is Serializable with a fixed serialVersionUID, so an
 * instance can be put into a Bundle, as the adapter does on a tap.
 */
package com.neusoft.gopaycz.function.hospitallist.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * 医院列表实体类
 */
public class HisHospitalEntity implements Serializable{
    /** 医院编号 */
    private Long   id;
    private String code;
    /** 医院名字 */
    private String name;
    /** 医院别名（简称） */
    private String aliasName;
    /** 二级医院等级全称 */
    private String hosGradeFullName;
    /** 二级医院等级简称 */
    private String hosGradeShortName;
    /** 单位类别:general-综合医院;special-专科医院;cn_medicine-中医;integrative_medicine-中西医结合医院;national-民族医院; */
    private String hosCategory;
    /** 医院首页  */
    private String indexUrl;

    /** 城市ID */
    private Long   cityId;
    /** 区县ID */
    private Long   areaId;
    /** 医院简单地址 */
    private String address;
    /** 医院详细地址 */
    private String fullAddress;

    /** 三级医院获得特色科室 */
    private String specialDept;
    /** 医院简介 */
    private String introduction;
    /** 医院电话 */
    private String tel;
    /** 医院级别代码07三级；08二级；09一级；10其他； */
    private String hosGrade;
    /** 机构代码 */
    private String mgwCode;
    /** 医院支付行为 0-医保 1-自费 2-都支持 <应用于预约挂号> */
    private int regType;
    /** 医院微信支付行为 0-医保 1-自费 <应用于预约挂号> */
    private String regWalletPaymethod;

    /** 医院是否支持余额 */
    private boolean balanceOpened;
    /** 医院微信支付行为 0-医保 1-自费 <应用于缴费> */
    private String balWalletPaymethod;
    /** 医院是否支持gopay缴费服务 */
    private boolean seenoOpened;
    /** 医院是否支持住院预缴 */
    private boolean inPrePayOpened;
    /** 医院医保支付行为 <应用于缴费> */
    private String thirdPaymethod;
    /** 医院编码用于gopy服务查询医院信息 */
    private String bizCode;
    /** 医院顺序 数字大的医院排在前面*/
    private int orders;
    /** 是否开通预约挂号 1-开通 0-未开通 */
    private boolean regOpened;
    /** 是否开通候诊报道 */
    private boolean reportOpened;
    /** 医院订单查询  */
    private boolean queryOpened;
    /** 医院标签  */
    @JsonIgnore
    private int displayType;
    /** 是否支持社保三代 */
    private boolean isSiThirdpartyOpened;
    /**新增支持自费绑卡操作*/
    private boolean onlyOwnFeeEnabled;
    /**0,无公告;1,支持人脸识别刷脸进院*/
    private Long noticeType;
    /**联网状态*/
    private boolean offline; // 0 线上 1 线下


    /**
     * The id is a boxed Long and can be null. The adapter calls equals on it whenever a selection
     * is set, so a null id throws there.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The adapter reads this name's length to place the colored suffix on every hospital row, so a
     * null name makes binding of any non-header row fail.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getHosGradeFullName() {
        return hosGradeFullName;
    }

    public void setHosGradeFullName(String hosGradeFullName) {
        this.hosGradeFullName = hosGradeFullName;
    }

    public String getHosGradeShortName() {
        return hosGradeShortName;
    }

    public void setHosGradeShortName(String hosGradeShortName) {
        this.hosGradeShortName = hosGradeShortName;
    }

    /**
     * Returns the raw category string. Nothing here converts it to HosCategory, whose constant
     * names cover the codes listed for this field, so an unknown code simply stays a string.
     */
    public String getHosCategory() {
        return hosCategory;
    }

    public void setHosCategory(String hosCategory) {
        this.hosCategory = hosCategory;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }

    /**
     * Boxed like areaId, so it is null when never set rather than 0.
     */
    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getSpecialDept() {
        return specialDept;
    }

    public void setSpecialDept(String specialDept) {
        this.specialDept = specialDept;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getHosGrade() {
        return hosGrade;
    }

    public void setHosGrade(String hosGrade) {
        this.hosGrade = hosGrade;
    }

    public String getMgwCode() {
        return mgwCode;
    }

    public void setMgwCode(String mgwCode) {
        this.mgwCode = mgwCode;
    }

    /**
     * Accepts any int; the 0, 1 and 2 meanings in the field comment are not enforced.
     */
    public void setRegType(int regType) {
        this.regType = regType;
    }

    public String getRegWalletPaymethod() {
        return regWalletPaymethod;
    }

    public void setRegWalletPaymethod(String regWalletPaymethod) {
        this.regWalletPaymethod = regWalletPaymethod;
    }


    public boolean isBalanceOpened() {
        return balanceOpened;
    }

    public void setBalanceOpened(boolean balanceOpened) {
        this.balanceOpened = balanceOpened;
    }

    public boolean isSeenoOpened() {
        return seenoOpened;
    }

    public void setSeenoOpened(boolean seenoOpened) {
        this.seenoOpened = seenoOpened;
    }

    public boolean isInPrePayOpened() {
        return inPrePayOpened;
    }

    public void setInPrePayOpened(boolean inPrePayOpened) {
        this.inPrePayOpened = inPrePayOpened;
    }

    public String getBalWalletPaymethod() {
        return balWalletPaymethod;
    }

    public void setBalWalletPaymethod(String balWalletPaymethod) {
        this.balWalletPaymethod = balWalletPaymethod;
    }

    public String getThirdPaymethod() {
        return thirdPaymethod;
    }

    public void setThirdPaymethod(String thirdPaymethod) {
        this.thirdPaymethod = thirdPaymethod;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public boolean isRegOpened() {
        return regOpened;
    }

    public void setRegOpened(boolean regOpened) {
        this.regOpened = regOpened;
    }

    public boolean isReportOpened() {
        return reportOpened;
    }

    public void setReportOpened(boolean reportOpened) {
        this.reportOpened = reportOpened;
    }

    public boolean isQueryOpened() {
        return queryOpened;
    }

    public void setQueryOpened(boolean queryOpened) {
        this.queryOpened = queryOpened;
    }

    /**
     * The adapter treats 1 and 3 as header rows, 2 as a row that never shows the check mark, and
     * every other value as a row that can be marked. Because JSON skips this field, a freshly read
     * instance has 0 and falls into that last group.
     */
    public int getDisplayType() {
        return displayType;
    }

    /**
     * There is no range check; the value is stored as given and decides the row's look the next
     * time the adapter binds it.
     */
    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getRegType() {
        return regType;
    }

    /**
     * When true, the adapter shows the name followed by a colored suffix; when false, it shows the
     * name alone.
     */
    public boolean isOnlyOwnFeeEnabled() {
        return onlyOwnFeeEnabled;
    }

    public void setOnlyOwnFeeEnabled(boolean onlyOwnFeeEnabled) {
        this.onlyOwnFeeEnabled = onlyOwnFeeEnabled;
    }

    /**
     * Boxed, so null is possible besides the 0 and 1 listed for the field; unbox only after a null
     * check.
     */
    public Long getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(Long noticeType) {
        this.noticeType = noticeType;
    }

    /**
     * Like every boolean flag here, it stays false when the source leaves it out.
     */
    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * The field is named isSiThirdpartyOpened, while these accessors follow the boolean bean
     * pattern for siThirdpartyOpened. Bean-based tools therefore see the property under the
     * shorter name.
     */
    public boolean isSiThirdpartyOpened() {
        return isSiThirdpartyOpened;
    }

    public void setSiThirdpartyOpened(boolean siThirdpartyOpened) {
        isSiThirdpartyOpened = siThirdpartyOpened;
    }

	/**
	 * Fixed so the serialized form stays readable across compatible edits of the class; changing
	 * it makes earlier serialized instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -3998129596280363518L;
}
