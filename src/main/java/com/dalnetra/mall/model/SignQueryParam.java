/*
 * Has the same fields as SignListParam, kept as a separate type for sign query results.
 */
package com.dalnetra.mall.model;

public class SignQueryParam {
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
