package com.neusoft.gopaycz.function.order.data;

import java.io.Serializable;

/**
 * 订单信息
 */
public class OrderResponseData implements Serializable {
}
