/*
 * Carries one insurance application or order as a Serializable bean. It holds applicant details,
 * insured details, the chosen plan and design (each kept both as an id and as an entity object),
 * the company, amounts as BigDecimal, coverage dates, payment data and order status. Every field
 * is private, with a plain getter and setter and no validation or derived logic.
 * CommercialOrderListAdapter reads planid, OrderNo, both coverage dates, perPremium, totCost,
 * InsName, insCredtype, insIdenno and orderStatus to build an order row.
 */
package com.neusoft.gopaycz.commercial.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class InsAppInfoEntity implements Serializable {
	/**
	 * Fixed so that Java serialization keeps accepting streams written by this class. Changing it
	 * makes earlier serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -5985899093215458940L;

	private String id;
	/**
	 * The field name is capitalised, but its accessors are still getOrderNo and setOrderNo. The
	 * order list shows this value in its code view.
	 */
	private String OrderNo;
	private String tradeOrderNo;

	// 投保人信息

	private String appName;
	/**
	 * Unlike insIdenno, this number has no credential-type field beside it, so nothing here
	 * chooses a masking rule for it.
	 */
	private String appIdenno;

	private String appBirthday;
	private String appSex;
	private String appMobile;
	private String appMail;
	private String appAddress;
	private String personNo;
	private String bankCode;
	private String bankName;
	private String bankAcountNo;
	// 被保人信息
	private String InsName;
	private String relation;
	/**
	 * The order list compares this with "0" to choose between StringUtil.getMaskedIdNo and its own
	 * mask of two characters plus ****.
	 */
	private String insCredtype;
	/**
	 * Stored and returned unmasked; masking happens only where the order list displays it.
	 */
	private String insIdenno;
	private String insBirthday;
	private String insSex;
	private String insProfcode;
	private String insHeight;
	private String insWeight;
	private String insMobile;

	/**
	 * planid and plan are independent fields, so setting one never updates the other. The order
	 * list shows planid as the row title.
	 */
	private String planid;
	private InsPlanEntity plan;

	private String designid;
	/**
	 * As with plan, no code here ties design to designid.
	 */
	private InsPlandesignEntity design;

	/**
	 * The Long and Integer wrapper fields stay null when unset instead of defaulting to zero.
	 */
	private Long companyid;
	private String companyName;
	private String companyTel;

	private BigDecimal basicAmount;// 保额
	private Integer calctype;
	private Integer paytype;
	private Integer payperiod;
	/**
	 * Shown first in the order list's fee line, with totCost in parentheses after it.
	 */
	private BigDecimal perPremium;

	private String term;
	/**
	 * The order list formats begindate and enddate with DateUtil.dateFormatYMD and joins them with
	 * 至 into a range.
	 */
	private Date begindate;
	private Date enddate;
	private Integer hesperiod;
	/**
	 * Money values are BigDecimal so decimal amounts keep their exact scale. For display they go
	 * through StrUtil.getBigDecimalString.
	 */
	private BigDecimal totCost;
	private BigDecimal ownCost;
	private BigDecimal payCost;
	private BigDecimal pubCost;

	private String salesCode;// 产品code
	/**
	 * Held as a String rather than a boolean, so callers compare text values.
	 */
	private String ifAutoRenewal;// 是否自动续期缴费
	private String renewalDeductMethod;// 续保缴费方式
	private Long paymentMethod;
	private String paymentMethodName;

	/**
	 * Separate from orderStatus; the order list reads only orderStatus for its status label.
	 */
	private Integer payment_status;

	private Date paymentDate;
	/**
	 * The order list maps 0, 1 and 2 to a status string and colour each.
	 */
	private Integer orderStatus;

	private String memberid;

	private String cityId;
	private String sitypeCode;

	private String mgwCardid;

	private String underwritingResult;
	private String underwritingResultDes;
	private String unifiedOrderId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	/**
	 * The parameter differs from the field only in case, so the bare assignment needs no this.
	 * prefix.
	 */
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getTradeOrderNo() {
		return tradeOrderNo;
	}

	public void setTradeOrderNo(String tradeOrderNo) {
		this.tradeOrderNo = tradeOrderNo;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIdenno() {
		return appIdenno;
	}

	public void setAppIdenno(String appIdenno) {
		this.appIdenno = appIdenno;
	}

	public String getAppBirthday() {
		return appBirthday;
	}

	public void setAppBirthday(String appBirthday) {
		this.appBirthday = appBirthday;
	}

	public String getAppSex() {
		return appSex;
	}

	public void setAppSex(String appSex) {
		this.appSex = appSex;
	}

	public String getAppMobile() {
		return appMobile;
	}

	public void setAppMobile(String appMobile) {
		this.appMobile = appMobile;
	}

	public String getAppMail() {
		return appMail;
	}

	public void setAppMail(String appMail) {
		this.appMail = appMail;
	}

	public String getAppAddress() {
		return appAddress;
	}

	public void setAppAddress(String appAddress) {
		this.appAddress = appAddress;
	}

	public String getPersonNo() {
		return personNo;
	}

	public void setPersonNo(String personNo) {
		this.personNo = personNo;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankAcountNo() {
		return bankAcountNo;
	}

	public void setBankAcountNo(String bankAcountNo) {
		this.bankAcountNo = bankAcountNo;
	}

	public String getInsName() {
		return InsName;
	}

	/**
	 * Same case difference as setOrderNo: InsName is the field and insName is the parameter.
	 */
	public void setInsName(String insName) {
		InsName = insName;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getInsCredtype() {
		return insCredtype;
	}

	public void setInsCredtype(String insCredtype) {
		this.insCredtype = insCredtype;
	}

	public String getInsIdenno() {
		return insIdenno;
	}

	public void setInsIdenno(String insIdenno) {
		this.insIdenno = insIdenno;
	}

	public String getInsBirthday() {
		return insBirthday;
	}

	public void setInsBirthday(String insBirthday) {
		this.insBirthday = insBirthday;
	}

	public String getInsSex() {
		return insSex;
	}

	public void setInsSex(String insSex) {
		this.insSex = insSex;
	}

	public String getInsProfcode() {
		return insProfcode;
	}

	public void setInsProfcode(String insProfcode) {
		this.insProfcode = insProfcode;
	}

	public String getInsHeight() {
		return insHeight;
	}

	public void setInsHeight(String insHeight) {
		this.insHeight = insHeight;
	}

	public String getInsWeight() {
		return insWeight;
	}

	public void setInsWeight(String insWeight) {
		this.insWeight = insWeight;
	}

	public String getInsMobile() {
		return insMobile;
	}

	public void setInsMobile(String insMobile) {
		this.insMobile = insMobile;
	}

	public String getPlanid() {
		return planid;
	}

	public void setPlanid(String planid) {
		this.planid = planid;
	}

	public InsPlanEntity getPlan() {
		return plan;
	}

	/**
	 * Stores the reference as given, so the caller and this entity share one plan object.
	 */
	public void setPlan(InsPlanEntity plan) {
		this.plan = plan;
	}

	public String getDesignid() {
		return designid;
	}

	public void setDesignid(String designid) {
		this.designid = designid;
	}

	public InsPlandesignEntity getDesign() {
		return design;
	}

	public void setDesign(InsPlandesignEntity design) {
		this.design = design;
	}

	public Long getCompanyid() {
		return companyid;
	}

	public void setCompanyid(Long companyid) {
		this.companyid = companyid;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyTel() {
		return companyTel;
	}

	public void setCompanyTel(String companyTel) {
		this.companyTel = companyTel;
	}

	public BigDecimal getBasicAmount() {
		return basicAmount;
	}

	public void setBasicAmount(BigDecimal basicAmount) {
		this.basicAmount = basicAmount;
	}

	public Integer getCalctype() {
		return calctype;
	}

	public void setCalctype(Integer calctype) {
		this.calctype = calctype;
	}

	public Integer getPaytype() {
		return paytype;
	}

	public void setPaytype(Integer paytype) {
		this.paytype = paytype;
	}

	public Integer getPayperiod() {
		return payperiod;
	}

	public void setPayperiod(Integer payperiod) {
		this.payperiod = payperiod;
	}

	public BigDecimal getPerPremium() {
		return perPremium;
	}

	public void setPerPremium(BigDecimal perPremium) {
		this.perPremium = perPremium;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	/**
	 * Returns the stored Date itself, so a caller that changes it also changes this entity.
	 */
	public Date getBegindate() {
		return begindate;
	}

	public void setBegindate(Date begindate) {
		this.begindate = begindate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public Integer getHesperiod() {
		return hesperiod;
	}

	public void setHesperiod(Integer hesperiod) {
		this.hesperiod = hesperiod;
	}

	public BigDecimal getTotCost() {
		return totCost;
	}

	public void setTotCost(BigDecimal totCost) {
		this.totCost = totCost;
	}

	public BigDecimal getOwnCost() {
		return ownCost;
	}

	public void setOwnCost(BigDecimal ownCost) {
		this.ownCost = ownCost;
	}

	public BigDecimal getPayCost() {
		return payCost;
	}

	public void setPayCost(BigDecimal payCost) {
		this.payCost = payCost;
	}

	public BigDecimal getPubCost() {
		return pubCost;
	}

	public void setPubCost(BigDecimal pubCost) {
		this.pubCost = pubCost;
	}

	public String getSalesCode() {
		return salesCode;
	}

	public void setSalesCode(String salesCode) {
		this.salesCode = salesCode;
	}

	public String getIfAutoRenewal() {
		return ifAutoRenewal;
	}

	public void setIfAutoRenewal(String ifAutoRenewal) {
		this.ifAutoRenewal = ifAutoRenewal;
	}

	public String getRenewalDeductMethod() {
		return renewalDeductMethod;
	}

	public void setRenewalDeductMethod(String renewalDeductMethod) {
		this.renewalDeductMethod = renewalDeductMethod;
	}

	public Long getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(Long paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getPaymentMethodName() {
		return paymentMethodName;
	}

	public void setPaymentMethodName(String paymentMethodName) {
		this.paymentMethodName = paymentMethodName;
	}

	/**
	 * The underscore in the accessor name matches the field payment_status.
	 */
	public Integer getPayment_status() {
		return payment_status;
	}

	public void setPayment_status(Integer payment_status) {
		this.payment_status = payment_status;
	}

	public Date getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(Date paymentDate) {
		this.paymentDate = paymentDate;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getMemberid() {
		return memberid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getSitypeCode() {
		return sitypeCode;
	}

	public void setSitypeCode(String sitypeCode) {
		this.sitypeCode = sitypeCode;
	}

	public String getMgwCardid() {
		return mgwCardid;
	}

	public void setMgwCardid(String mgwCardid) {
		this.mgwCardid = mgwCardid;
	}

	public String getUnderwritingResult() {
		return underwritingResult;
	}

	public void setUnderwritingResult(String underwritingResult) {
		this.underwritingResult = underwritingResult;
	}

	public String getUnderwritingResultDes() {
		return underwritingResultDes;
	}

	public void setUnderwritingResultDes(String underwritingResultDes) {
		this.underwritingResultDes = underwritingResultDes;
	}

	/**
	 * unifiedOrderId, tradeOrderNo and OrderNo are three separate strings, and nothing in this
	 * class links them.
	 */
	public String getUnifiedOrderId() {
		return unifiedOrderId;
	}

	public void setUnifiedOrderId(String unifiedOrderId) {
		this.unifiedOrderId = unifiedOrderId;
	}

}
