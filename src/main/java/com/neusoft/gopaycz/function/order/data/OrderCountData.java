package com.neusoft.gopaycz.function.order.data;

import java.io.Serializable;

/**
 * 各状态订单数量
 */
public class OrderCountData implements Serializable {

}
