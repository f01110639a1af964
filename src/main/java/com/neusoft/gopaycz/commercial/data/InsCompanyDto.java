package com.neusoft.gopaycz.commercial.data;

import java.io.Serializable;

/**
 * 保险公司
 */
public class InsCompanyDto implements Serializable {
}
