/*
 * Serializable summary of a product: its Long id, short and full names, specification value,
 * packing and category name, all null until set.
 */
package com.neusoft.gopaycz.function.drugdetail.data;

import java.io.Serializable;

/**
 * 商品简要信息
 */
public class ProductSimpleEntity implements Serializable {

	private Long productid;
	private String name;
	private String fullname;
	/**
	 * Field and accessor names keep the underscore form, as in getSpecification_value, so renaming
	 * them changes the bean property name that any name-based mapping relies on.
	 */
	private String specification_value;
	private String packing;
	private String category_name;

	public Long getProductid() {
		return productid;
	}

	public void setProductid(Long productid) {
		this.productid = productid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getSpecification_value() {
		return specification_value;
	}

	public void setSpecification_value(String specification_value) {
		this.specification_value = specification_value;
	}

	public String getPacking() {
		return packing;
	}

	public void setPacking(String packing) {
		this.packing = packing;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
}
