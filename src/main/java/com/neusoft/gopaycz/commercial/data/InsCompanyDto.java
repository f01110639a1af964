/*
 * Serializable insurer record: code, display name and service URL.
 */
package com.neusoft.gopaycz.commercial.data;

import java.io.Serializable;

/**
 * 保险公司
 */
public class InsCompanyDto implements Serializable {

    private String code;
    private String name;
    /**
     * Plain string; nothing here checks that it is a valid URL.
     */
    private String serviceUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }
}
