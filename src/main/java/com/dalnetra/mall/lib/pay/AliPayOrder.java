/*
 * Holds the fields of one Alipay order as plain strings, each read and written through its own
 * getter and setter pair. Nothing is checked, converted or defaulted, so every field stays null
 * until it is set and keeps exactly the text the caller gave.
 */
package com.dalnetra.mall.lib.pay;

/** An Alipay order: the merchant's ids and the order's subject, text and price. */
public class AliPayOrder {
	private String partner;
	private String sellerId;
	private String orderId;
	private String name;
	private String info;
	/**
	 * The price is kept as text, not as a number, so its format is whatever the caller set.
	 */
	private String price;
	private String notifyUrl;
	private String itBPay;

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getItBPay() {
		return itBPay;
	}

	public void setItBPay(String itBPay) {
		this.itBPay = itBPay;
	}
}
