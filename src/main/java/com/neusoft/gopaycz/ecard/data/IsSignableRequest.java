/*
 * Serializable request type with no fields, so only its type carries meaning.
 */
package com.neusoft.gopaycz.ecard.data;

import java.io.Serializable;

/**
 * 检查是否可签约请求
 */
public class IsSignableRequest implements Serializable {

	private static final long serialVersionUID = 491046049283048077L;


}
