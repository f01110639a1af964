/*
 * Serializable result of an inpatient prepayment order, holding the unified order id, the serial
 * number and the paid amount as a BigDecimal, each kept as given through plain accessors.
 */
package com.neusoft.gopaycz.inhospital.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 住院预缴订单
 */
public class HisInPrePayEntity implements Serializable {

    /** 统一订单号 */
    private String unifiedOrderId;
    /** 流水号 */
    private String sn;
    /** 缴费金额 */
    private BigDecimal addMoney;

    public String getUnifiedOrderId() { return unifiedOrderId; }
    public void setUnifiedOrderId(String unifiedOrderId) { this.unifiedOrderId = unifiedOrderId; }
    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }
    public BigDecimal getAddMoney() { return addMoney; }
    public void setAddMoney(BigDecimal addMoney) { this.addMoney = addMoney; }
}
