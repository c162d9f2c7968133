package com.garravio.webcore.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalnetra.mall.lib.common.Constant;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Where WeChat answers a payment: the answer goes out as the broadcast "weixin_pay" with the int
 * extra "result" (1 paid, 2 failed, 3 cancelled), then the screen closes.
 */
public class WeiXinResultActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (!WXAPIFactory.createWXAPI(this, Constant.getShareAppKey()).handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = resp.errCode == BaseResp.ERR_OK ? 1 : resp.errCode == BaseResp.ERR_USER_CANCEL ? 3 : 2;
		Intent intent = new Intent("weixin_pay");
		intent.setPackage(getPackageName());
		intent.putExtra("result", result);
		sendBroadcast(intent);
		finish();
	}
}
