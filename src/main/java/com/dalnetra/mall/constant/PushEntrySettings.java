/*
 * Holds the push settings, which is just a night-message switch string, and keeps one cached
 * instance in a static field. That instance is also stored as JSON in the "pushEntrySettingsUtil"
 * shared preferences under the key "pushEntrySettings". saveInstant writes both the stored copy
 * and the cache. getInstant(Context) returns the cache when it is set, and otherwise falls back to
 * the stored JSON.
 */
package com.dalnetra.mall.constant;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.SharedPreferenceUtil;

public class PushEntrySettings {

    /**
     * 夜间消息开关
     */
    private String nightMsgSwitch;

    public String getNightMsgSwitch() {
        return nightMsgSwitch;
    }

    public void setNightMsgSwitch(String nightMsgSwitch) {
        this.nightMsgSwitch = nightMsgSwitch;
    }

    public static PushEntrySettings getInstant() {
        return instant;
    }

    /**
     * Only replaces the in-memory cache; the stored JSON is left as it was.
     */
    public static void setInstant(PushEntrySettings instant) {
        PushEntrySettings.instant = instant;
    }

    private static PushEntrySettings instant;

    /**
     * A null argument is ignored, so neither the preference nor the cache changes.
     */
    public static void saveInstant(Context context, PushEntrySettings data) {
        if (data != null) {
            SharedPreferenceUtil sharedPreferenceUtil = CommonFunction.initSharedPreferences(context, "pushEntrySettingsUtil");
            sharedPreferenceUtil.saveData("pushEntrySettings", JSON.toJSONString(data));
            instant = data;
        }
    }

    /**
     * With no cache, each call re-reads and re-parses the stored JSON, because the parsed object
     * is returned without being assigned to the instance field. Nothing stored, or an empty
     * string, gives null.
     */
    public static PushEntrySettings getInstant(Context context) {
        if (instant == null) {
            SharedPreferenceUtil sharedPreferenceUtil = CommonFunction.initSharedPreferences(context, "pushEntrySettingsUtil");
            String tempString = (String) sharedPreferenceUtil.getData("pushEntrySettings", "");
            if (!CommonFunction.isEmpty(tempString))
                return JSON.parseObject(tempString, PushEntrySettings.class);
            return null;
        }
        return instant;
    }
}
