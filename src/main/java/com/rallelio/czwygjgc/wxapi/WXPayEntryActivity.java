/*
 * Payment result entry point that adds nothing beyond the base result activity's creation.
 */
package com.rallelio.czwygjgc.wxapi;

import android.os.Bundle;

import com.garravio.webcore.pay.WeiXinResultActivity;

public class WXPayEntryActivity extends WeiXinResultActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
