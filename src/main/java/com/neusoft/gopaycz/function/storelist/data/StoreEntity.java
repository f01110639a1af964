/*
 * Serializable record of one pharmacy store: id, short name, address and phone, three boolean
 * flags for insurance and chronic-illness support, and three delivery descriptions kept as free
 * text.
 */
package com.neusoft.gopaycz.function.storelist.data;

import java.io.Serializable;

/**
 * 药店信息
 */
public class StoreEntity implements Serializable {

    /**
     * The id is a boxed Long and can be null, while the flags are primitive booleans that default
     * to false when never set.
     */
    private Long id;
    private String shortname;
    private String address;
    private String tel;
    /** 省医保 */
    private boolean isprovsi;
    /** 市医保 */
    private boolean iscitysi;
    /** 慢病 */
    private boolean ischronic;
    /** 配送时长 */
    private String deliverytime;
    /** 配送方式 */
    private String deliverytype;
    /** 配送范围 */
    private String deliveryarea;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getShortname() { return shortname; }
    public void setShortname(String shortname) { this.shortname = shortname; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    /**
     * The boolean accessors follow the bean naming pattern literally, giving isIsprovsi and
     * setIsprovsi, so a bean-based JSON mapper sees the property as isprovsi.
     */
    public boolean isIsprovsi() { return isprovsi; }
    public void setIsprovsi(boolean isprovsi) { this.isprovsi = isprovsi; }
    public boolean isIscitysi() { return iscitysi; }
    public void setIscitysi(boolean iscitysi) { this.iscitysi = iscitysi; }
    public boolean isIschronic() { return ischronic; }
    public void setIschronic(boolean ischronic) { this.ischronic = ischronic; }
    public String getDeliverytime() { return deliverytime; }
    public void setDeliverytime(String deliverytime) { this.deliverytime = deliverytime; }
    public String getDeliverytype() { return deliverytype; }
    public void setDeliverytype(String deliverytype) { this.deliverytype = deliverytype; }
    public String getDeliveryarea() { return deliveryarea; }
    public void setDeliveryarea(String deliveryarea) { this.deliveryarea = deliveryarea; }
}
