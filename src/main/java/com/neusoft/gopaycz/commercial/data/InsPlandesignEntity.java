package com.neusoft.gopaycz.commercial.data;

import java.io.Serializable;

/**
 * 保险方案设计
 */
public class InsPlandesignEntity implements Serializable {
}
