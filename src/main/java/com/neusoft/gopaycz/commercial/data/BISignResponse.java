package com.neusoft.gopaycz.commercial.data;

import java.io.Serializable;

/**
 * 商业保险签约结果
 */
public class BISignResponse implements Serializable {
}
