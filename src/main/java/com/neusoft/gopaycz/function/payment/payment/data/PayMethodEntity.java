/*
 * Serializable payment method entry with a numeric id and a display name; the id is a boxed Long,
 * so it can be null.
 */
package com.neusoft.gopaycz.function.payment.payment.data;

import java.io.Serializable;

/**
 * 支付方式
 */
public class PayMethodEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
