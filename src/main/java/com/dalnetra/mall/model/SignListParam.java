/*
 * Holds one sign-in record: customer, plaza, coupon ids, sign days and time, type and reward
 * channel.
 */
package com.dalnetra.mall.model;

public class SignListParam {
    public String channelDetail;
    public String couponId;
    public String cpId;
    public String custId;
    public String id;
    public String reward;
    public String rewardChannel;
    public String signDays;
    public String signTime;
    public String signType;
}
