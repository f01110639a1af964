package com.neusoft.gopaycz.function.account.data;

import java.io.Serializable;

/**
 * 短信验证请求
 */
public class SMSVarifyData implements Serializable {
}
