/*
 * Holds one parking coupon of the user: title, price, status, template, apply name, bind and born
 * times, a week limit and an error text.
 */
package com.dalnetra.mall.model;

/**
 * 
 * 我的停车券
 * 
 *
 */
public class MyParkingParam {
    public String applyName;
    public String bindTime;
    public String bornTime;
    public String couponPrice;
    public String couponStatus;
    public String errorText;
    public String id;
    public String templateId;
    public String title;
    public String weekLimit;
}
