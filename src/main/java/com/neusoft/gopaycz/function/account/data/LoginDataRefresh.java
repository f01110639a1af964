package com.neusoft.gopaycz.function.account.data;

import java.io.Serializable;

/**
 * 刷新令牌的返回
 */
public class LoginDataRefresh implements Serializable {
}
