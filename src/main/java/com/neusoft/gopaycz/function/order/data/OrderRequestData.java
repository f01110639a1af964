/*
 * Serializable body of an order submission: the consignee and delivery address, the cart entries
 * being bought, freight and coupon lists, payment and shipping methods, a gukeyaoqiu text, an
 * invoice flag with its title, and an orderToken. Every field is a plain value with a getter and
 * setter; nothing here validates the fields or links them to one another.
 */
package com.neusoft.gopaycz.function.order.data;

import com.neusoft.gopaycz.function.coupon.data.StoreCouponRelation;
import java.io.Serializable;
import java.util.List;

/**
 * 提交订单的数据
 */
public class OrderRequestData implements Serializable {

	private String consignee;
	/**
	 * cityid and regionid are kept as strings next to the free-text address and addressCityName;
	 * nothing here checks that they agree.
	 */
	private String cityid;
	private String regionid;
	private String address;
	private String phone;
	private String zipcode;
	private String addressCityName;
	/**
	 * Each entry is a String, the same type as CartProductListItem's cartitemid.
	 */
	private List<String> cartItemlist;
	/**
	 * Null until set, like every other object field here.
	 */
	private List<YFReponseData> storeFreight;
	private String morgid;
	/**
	 * Primitive ints default to 0, so an unset payment or shipping method reads back as 0 and
	 * cannot be told apart from an explicit 0.
	 */
	private int paymentmethod;
	private int shippingmethod;
	/**
	 * A Long here, while CartStoreItemDate keeps merchantid as a String; converting between the
	 * two is left to the caller.
	 */
	private Long merchantid;
	private List<StoreCouponRelation> storeCouponRelationList;
	private String gukeyaoqiu;
	/**
	 * Defaults to false when unset; invoicetitle is kept whether or not invoice is true.
	 */
	private boolean invoice;
	private String invoicetitle;
	private String orderToken;

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getRegionid() {
		return regionid;
	}

	public void setRegionid(String regionid) {
		this.regionid = regionid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getAddressCityName() {
		return addressCityName;
	}

	public void setAddressCityName(String addressCityName) {
		this.addressCityName = addressCityName;
	}

	public List<String> getCartItemlist() {
		return cartItemlist;
	}

	public void setCartItemlist(List<String> cartItemlist) {
		this.cartItemlist = cartItemlist;
	}

	public List<YFReponseData> getStoreFreight() {
		return storeFreight;
	}

	public void setStoreFreight(List<YFReponseData> storeFreight) {
		this.storeFreight = storeFreight;
	}

	public String getMorgid() {
		return morgid;
	}

	public void setMorgid(String morgid) {
		this.morgid = morgid;
	}

	public int getPaymentmethod() {
		return paymentmethod;
	}

	public void setPaymentmethod(int paymentmethod) {
		this.paymentmethod = paymentmethod;
	}

	public int getShippingmethod() {
		return shippingmethod;
	}

	public void setShippingmethod(int shippingmethod) {
		this.shippingmethod = shippingmethod;
	}

	public Long getMerchantid() {
		return merchantid;
	}

	public void setMerchantid(Long merchantid) {
		this.merchantid = merchantid;
	}

	public List<StoreCouponRelation> getStoreCouponRelationList() {
		return storeCouponRelationList;
	}

	public void setStoreCouponRelationList(List<StoreCouponRelation> storeCouponRelationList) {
		this.storeCouponRelationList = storeCouponRelationList;
	}

	public String getGukeyaoqiu() {
		return gukeyaoqiu;
	}

	public void setGukeyaoqiu(String gukeyaoqiu) {
		this.gukeyaoqiu = gukeyaoqiu;
	}

	public boolean isInvoice() {
		return invoice;
	}

	public void setInvoice(boolean invoice) {
		this.invoice = invoice;
	}

	public String getInvoicetitle() {
		return invoicetitle;
	}

	public void setInvoicetitle(String invoicetitle) {
		this.invoicetitle = invoicetitle;
	}

	public String getOrderToken() {
		return orderToken;
	}

	public void setOrderToken(String orderToken) {
		this.orderToken = orderToken;
	}
}
