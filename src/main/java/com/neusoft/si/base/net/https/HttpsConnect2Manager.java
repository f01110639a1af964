package com.neusoft.si.base.net.https;

/**
 * 按地址配置的 HTTPS 连接，同 commpay 的 HttpsConnect2Manager
 */
public class HttpsConnect2Manager extends com.neusoft.commpay.base.net.https.HttpsConnect2Manager {
}
