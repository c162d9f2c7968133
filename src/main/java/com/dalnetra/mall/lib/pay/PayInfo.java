/*
 * Maps a platform id and an environment number to a PayInfoEntry holding that platform's RSA key,
 * app id and app secret. getPayInfo builds a fixed table of eleven entries on each call, each
 * tagged with a platform id string. It then either takes the first entry directly or scans the
 * table for a matching id. Nothing is cached or kept between calls.
 */
package com.dalnetra.mall.lib.pay;

/**
 * 获取各平台支付信息
 *
 */
public class PayInfo {


    public static PayInfoEntry getPayInfo(String platformId, int envi) {
        PayInfoEntry entry = new PayInfoEntry();
        // The table is rebuilt on every call, so each caller gets its own entry objects. Several
        // entries share one secret while their ids differ.
        PayInfoEntry[] list = new PayInfoEntry[11];
        list[0] = new PayInfoEntry("",
                "YOUR_WX_APP_ID_0", "YOUR_WX_APP_SECRET_A", "0");
        list[1] = new PayInfoEntry("YOUR_RSA_PRIVATE_KEY_1"
                , "YOUR_WX_APP_ID_1", "YOUR_WX_APP_SECRET_B", "10002");
        list[2] = new PayInfoEntry("YOUR_RSA_PRIVATE_KEY_2"
                , "YOUR_WX_APP_ID_2", "YOUR_WX_APP_SECRET_B", "10001");
        list[3] = new PayInfoEntry("YOUR_RSA_PRIVATE_KEY_3"
                , "YOUR_WX_APP_ID_3", "YOUR_WX_APP_SECRET_B", "10004");
        list[4] = new PayInfoEntry("YOUR_RSA_PRIVATE_KEY_4"
                , "YOUR_WX_APP_ID_4", "YOUR_WX_APP_SECRET_B", "10003");
        list[5] = new PayInfoEntry("YOUR_RSA_PRIVATE_KEY_5"
                , "YOUR_WX_APP_ID_5", "YOUR_WX_APP_SECRET_B", "10006");
        list[6] = new PayInfoEntry("YOUR_RSA_PRIVATE_KEY_6"
                , "YOUR_WX_APP_ID_6", "YOUR_WX_APP_SECRET_B", "10005");
        list[7] = new PayInfoEntry("YOUR_RSA_PRIVATE_KEY_7"
                ,"YOUR_WX_APP_ID_7", "YOUR_WX_APP_SECRET_C", "10007");
        list[8] = new PayInfoEntry("YOUR_RSA_PRIVATE_KEY_8"
                ,"YOUR_WX_APP_ID_8", "YOUR_WX_APP_SECRET_D", "10008");
        list[9] = new PayInfoEntry("YOUR_RSA_PRIVATE_KEY_9"
                ,"YOUR_WX_APP_ID_9", "YOUR_WX_APP_SECRET_E", "10010");
        list[10] = new PayInfoEntry("YOUR_RSA_PRIVATE_KEY_10"
                ,"YOUR_WX_APP_ID_10", "YOUR_WX_APP_SECRET_F", "10011");
        // 平台 "0" 且环境为 0 或 1 时使用默认配置
        if (platformId.equals("0") && envi == 0 || (platformId.equals("0") && envi == 1)) {
            // Platform "0" with envi 0 or 1 skips the scan. platformId must not be null, because
            // equals is called on it.
            entry = list[0];
        } else {
            // 取最后一个匹配的平台配置
            for (PayInfoEntry t : list) {
                if (platformId.equals(t.getPlatformId())) {
                    entry = t;
                }
            }
            if (entry == null) {
                entry = new PayInfoEntry("", "", "", "");
            }
        }
        return entry;
    }

}
