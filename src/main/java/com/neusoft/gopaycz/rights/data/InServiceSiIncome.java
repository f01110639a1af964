/*
 * Carries one person's in-service income summary: name, employer, months paid, base salary and
 * account balance. All of them are strings, so RightsOnJobActivity places them in its text
 * template without number formatting.
 */
package com.neusoft.gopaycz.rights.data;

import java.io.Serializable;

/**
 * 在职权益
 */
public class InServiceSiIncome implements Serializable {

    /**
     * A fixed serial id, so the object can travel as a Serializable extra with a stable version.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String company;
    private String payMonths;
    private String baseSalary;
    private String accBalance;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPayMonths() {
        return payMonths;
    }

    public void setPayMonths(String payMonths) {
        this.payMonths = payMonths;
    }

    public String getBaseSalary() {
        return baseSalary;
    }

    public void setBaseSalary(String baseSalary) {
        this.baseSalary = baseSalary;
    }

    public String getAccBalance() {
        return accBalance;
    }

    public void setAccBalance(String accBalance) {
        this.accBalance = accBalance;
    }
}
