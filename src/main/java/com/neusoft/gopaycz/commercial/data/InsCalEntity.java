/*
 * Holds a subset of the InsAppInfoEntity fields as a Serializable bean with plain getters and
 * setters: insured birthday, sex and profcode, plan id, pay type and period, per premium, term,
 * coverage dates and total cost. The field names and types match those in InsAppInfoEntity, but no
 * code here copies values between the two classes.
 */
package com.neusoft.gopaycz.commercial.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class InsCalEntity implements Serializable {
	/**
	 * A fixed serial id; changing it breaks deserialization of instances written before the
	 * change.
	 */
	private static final long serialVersionUID = 2722480516001133842L;

	private String insBirthday;
	private String insSex;
	private String insProfcode;
	private String planid;
	/**
	 * Integer wrappers, so paytype and payperiod are null until set.
	 */
	private Integer paytype;
	private Integer payperiod;
	private BigDecimal perPremium;
	private String term;
	private Date begindate;
	private Date enddate;
	private BigDecimal totCost;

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

	public String getPlanid() {
		return planid;
	}

	public void setPlanid(String planid) {
		this.planid = planid;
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
	 * Returns the stored Date directly, with no defensive copy.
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

	public BigDecimal getTotCost() {
		return totCost;
	}

	public void setTotCost(BigDecimal totCost) {
		this.totCost = totCost;
	}

}
