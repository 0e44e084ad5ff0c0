/*
 * Launches a WeChat payment from a URI's query parameters and returns its outcome to the caller as
 * a JSON string under the "wx_result" extra. onCreate parses the URI into a PayReq and sends it,
 * then finishes at once with result_code -3 if WeChat is not installed. The static wxResultCode
 * carries the outcome between calls: startPay sets it to -999, and onResume finishes only after it
 * changes.
 */
package com.talnolin.quickplugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talnolin.quickplugin.utils.PayConfig;
import com.talnolin.quickplugin.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayActivity extends Activity {

	/**腾讯支付回调的结果码*/
	public static int wxResultCode = 999;

	private PayReq req;
	/**
	 * Result intent returned by onResume, separate from the intent that launched the activity.
	 */
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		req = new PayReq();
		this.intent = new Intent();
		Intent intent = getIntent();

		if (intent!=null) {
			Uri parse = intent.getData();
			parseUri(parse);
		}

		//发起支付
		startPay();

		//检查微信是否存在
		if (!Utils.checkApkExist(WXPayActivity.this,"com.tencent.mm")) {
			//未安装微信，直接返回失败
			JSONObject result = new JSONObject();
			try {
				result.put("result_code", -3);
				intent.putExtra("wx_result", result.toString());
				setResult(Activity.RESULT_OK,intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("--onResume---"+this);
		// onResume follows onCreate, so the first resume sees the -999 set by startPay and stays
		// open until the code changes.
		if (wxResultCode!=-999) {
			JSONObject result = new JSONObject();
			try {
				result.put("result_code", wxResultCode);
				WXPayActivity.this.intent.putExtra("wx_result", result.toString());
				setResult(Activity.RESULT_OK,WXPayActivity.this.intent);
			} catch (JSONException e) {
				setResult(Activity.RESULT_CANCELED,WXPayActivity.this.intent);
			}
			finish();
		}
	}
	//解析uri
	private void parseUri(Uri parse) {
		if (parse!=null) {
			// Also stored statically, so startPay registers the same app ID it sends.
			PayConfig.WX_OFFICA_APPID = parse.getQueryParameter("appid");
			req.appId = PayConfig.WX_OFFICA_APPID;
			
			req.partnerId = parse.getQueryParameter("partnerid");
			req.prepayId = parse.getQueryParameter("prepayid");
			req.packageValue = parse.getQueryParameter("package");
			req.nonceStr = parse.getQueryParameter("noncestr");
			req.timeStamp = parse.getQueryParameter("timestamp");
			req.sign = parse.getQueryParameter("sign");
		}
	}

	//发起微信支付
	private void startPay() {
		wxResultCode = -999;
		IWXAPI api = WXAPIFactory.createWXAPI(WXPayActivity.this, null);
		api.registerApp(PayConfig.WX_OFFICA_APPID);
		api.sendReq(req);
	}
}
