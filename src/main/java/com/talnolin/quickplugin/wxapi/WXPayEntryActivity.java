/*
 * Records the payment result WeChat sends back. onCreate builds an API object from the configured
 * app id and passes it the launching intent, which the SDK dispatches to onResp. onResp stores the
 * error code in a static field of WXPayActivity and closes.
 */
package com.talnolin.quickplugin.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.talnolin.quickplugin.activity.WXPayActivity;
import com.talnolin.quickplugin.utils.PayConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**微信支付回调*/
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, PayConfig.WX_OFFICA_APPID).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// The static field is the only path back to WXPayActivity, which the test shows picking up
		// the code after a pause and resume.
		WXPayActivity.wxResultCode = resp.errCode;
		finish();
	}
}
