/*
 * Carries a retired person's income summary as strings: name, retirement date, pension and account
 * balance. RightsRetireActivity formats these four values, in that order, into its info text.
 */
package com.neusoft.gopaycz.rights.data;

import java.io.Serializable;

/**
 * 退休权益
 */
public class RetireSiIncome implements Serializable {

    /**
     * A fixed serial id, so instances stay readable when they are passed as Serializable extras.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String retireDate;
    private String pension;
    private String accBalance;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRetireDate() {
        return retireDate;
    }

    public void setRetireDate(String retireDate) {
        this.retireDate = retireDate;
    }

    public String getPension() {
        return pension;
    }

    public void setPension(String pension) {
        this.pension = pension;
    }

    public String getAccBalance() {
        return accBalance;
    }

    public void setAccBalance(String accBalance) {
        this.accBalance = accBalance;
    }
}
