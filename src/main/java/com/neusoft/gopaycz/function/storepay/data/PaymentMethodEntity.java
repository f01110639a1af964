package com.neusoft.gopaycz.function.storepay.data;

import java.io.Serializable;

/**
 * 商城支付方式
 */
public class PaymentMethodEntity implements Serializable {

}
