/*
 * Serializable product row for lists: id, name, spec, price, and the merchant's id and name. The
 * favourites adapter prints name, spec, price and merchant name, and turns id and merchantid into
 * strings when it asks to remove a favourite.
 */
package com.neusoft.gopaycz.function.druglist.data;

import java.io.Serializable;

/**
 * 商品列表项
 */
public class VProductListFilterEntity implements Serializable {

    private Long id;
    private String name;
    private String spec;
    /**
     * A boxed Double; the favourites adapter shows a null price as empty text.
     */
    private Double price;
    private Long merchantid;
    private String merchantname;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSpec() { return spec; }
    public void setSpec(String spec) { this.spec = spec; }
    public Double getPrice() { return price; }
    public void setPrice(Double price) { this.price = price; }
    public Long getMerchantid() { return merchantid; }
    public void setMerchantid(Long merchantid) { this.merchantid = merchantid; }
    public String getMerchantname() { return merchantname; }
    public void setMerchantname(String merchantname) { this.merchantname = merchantname; }
}
