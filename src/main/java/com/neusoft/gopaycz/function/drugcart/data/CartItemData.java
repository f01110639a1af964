package com.neusoft.gopaycz.function.drugcart.data;

import java.io.Serializable;

/**
 * 购物车条目（增删改时提交）
 */
public class CartItemData implements Serializable {

}
