/*
 * Serializable request body for a favourite operation, naming the member, merchant and product as
 * strings; the favourites adapter fills all three before a delete.
 */
package com.neusoft.gopaycz.function.favorite.data;

import java.io.Serializable;

/**
 * 收藏请求：会员、店铺、商品
 */
public class FavorData implements Serializable {

    private String memberid;
    private String merchantid;
    private String productid;

    public String getMemberid() { return memberid; }
    public void setMemberid(String memberid) { this.memberid = memberid; }
    public String getMerchantid() { return merchantid; }
    public void setMerchantid(String merchantid) { this.merchantid = merchantid; }
    public String getProductid() { return productid; }
    public void setProductid(String productid) { this.productid = productid; }
}
