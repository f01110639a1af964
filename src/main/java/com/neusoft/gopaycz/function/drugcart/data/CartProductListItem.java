/*
 * Serializable record of one product line in the cart: its cart entry id, name, unit price,
 * quantity and two flags. The order setup list shows the name, count and price of each such item
 * under its store.
 */
package com.neusoft.gopaycz.function.drugcart.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 购物车中的一个商品
 */
public class CartProductListItem implements Serializable {

	private String cartitemid;
	private String name;
	/**
	 * BigDecimal keeps the exact decimal amount; count, abled and check default to 0 and false
	 * until set.
	 */
	private BigDecimal price;
	private int count;
	private boolean abled;
	private boolean check;

	public String getCartitemid() {
		return cartitemid;
	}

	public void setCartitemid(String cartitemid) {
		this.cartitemid = cartitemid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isAbled() {
		return abled;
	}

	public void setAbled(boolean abled) {
		this.abled = abled;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
