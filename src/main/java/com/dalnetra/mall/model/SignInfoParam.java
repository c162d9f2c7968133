/*
 * Holds one sign-in task or reward rule. It carries days, title, description, time window, sign
 * and reward flags, reward value and type, and sort order. The reward type is "1" for coupon or
 * "2" for points, per the field comment.
 */
package com.dalnetra.mall.model;

public class SignInfoParam {
    public String cpId;
    public String days;
    public String description;
    public String endTime;
    public String expandId;
    public String id;
    public String integral;
    public String isReward;// 是否领取奖励
    public String isSign;// 是否签到
    public String paramA;
    public String paramB;
    public String reward;// 奖励值
    public String rewardId;
    /**
     * Being a String, this is compared as text, so "1" and "2" must match exactly.
     */
    public String rewardType;// 领取的奖励的类型 奖励类型：1优惠券 2积分
    public String signId;
    public String signStatus;
    public String signType;
    public String sort;
    public String startTime;
    public String title;
}
