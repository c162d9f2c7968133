/*
 * Mutable holder for one platform's payment credentials plus the platform id that
 * PayInfo.getPayInfo matches against. Values come from the four-argument constructor or the
 * setters, with no checks, so any field may be null or empty.
 */
package com.dalnetra.mall.lib.pay;

/**
 * 各平台支付信息
 */
public class PayInfoEntry {

    /**
     * RSA 私钥
     */
    private String RSAS;
    /**
     * appid
     */
    private String appid;
    /**
     * 微信小程序 appSecret
     */
    private String appSecret;

    /**
     * 平台
     */
    private String platformId;

    /**
     * Leaves all four fields null.
     */
    public PayInfoEntry() {
    }

    /**
     * All four parameters are Strings, so passing them in the wrong order still compiles.
     */
    public PayInfoEntry(String RSAS, String appid, String appSecret, String platformId) {
        this.RSAS = RSAS;
        this.appid = appid;
        this.appSecret = appSecret;
        this.platformId = platformId;
    }

    public String getRSAS() {
        return RSAS;
    }

    public void setRSAS(String RSAS) {
        this.RSAS = RSAS;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * PayInfo compares this with the caller's id using exact equals, for example "10001".
     */
    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }
}
