/*
 * Registration order. It fixes the order id type as Long and adds the doctor name, registration
 * date text and registration fee to the shared hospital order fields.
 */
package com.neusoft.gopaycz.appoint.data;

import java.math.BigDecimal;

/**
 * 挂号订单
 */
public class HisRegisterEntity extends HisOrderEntity<Long> {

	private static final long serialVersionUID = 1L;

	private String doctorName;
	private String regDate;
	private BigDecimal regFee;

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public BigDecimal getRegFee() {
		return regFee;
	}

	public void setRegFee(BigDecimal regFee) {
		this.regFee = regFee;
	}

}
