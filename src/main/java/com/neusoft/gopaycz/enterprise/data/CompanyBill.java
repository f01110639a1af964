/*
 * Holds one company payment bill as three strings (period, amount, status), filled through setters
 * and read through getters; being Serializable it can be passed whole inside an Intent or Bundle.
 */
package com.neusoft.gopaycz.enterprise.data;

import java.io.Serializable;

/**
 * 企业缴费账单
 */
public class CompanyBill implements Serializable {

    private static final long serialVersionUID = 1L;

    private String period;
    /**
     * Amount is a string, so no arithmetic or rounding happens here; callers parse it when they
     * need a number.
     */
    private String amount;
    private String status;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
