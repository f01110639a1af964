package com.neusoft.gopaycz.function.drugcart.data;

import java.io.Serializable;

/**
 * 购物车列表
 */
public class UserCartListResponseData implements Serializable {

}
