/*
 * Robolectric tests of WXPayActivity's round trip through WeChat. Each test starts it from a pay
 * URI whose query holds the order fields. result() checks that the activity finished with
 * RESULT_OK and returns the JSON in its "wx_result" extra. Without WeChat installed, the answer is
 * -3 at once. With a fake WeChat package, the test checks the PayReq that was sent and feeds a -2
 * PayResp back through WXPayEntryActivity.
 */
package com.talnolin.quickplugin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.Bundle;

import com.talnolin.quickplugin.utils.*;
import com.talnolin.quickplugin.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.*;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WXPayActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private ActivityController<WXPayActivity> start() {
		// The package value is URL-encoded, so "%3D" arrives as "=" and packageValue reads
		// "Sign=WXPay".
		Uri uri = Uri.parse("x://pay?appid=wx1&partnerid=p1&prepayid=pp1&package=Sign%3DWXPay&noncestr=n1&timestamp=123&sign=s1");
		return Robolectric.buildActivity(WXPayActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
	}

	private static String result(Activity activity) {
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent().getStringExtra("wx_result");
	}

	@Test
	public void finishesAtOnceWithoutWeChat() {
		assertEquals("{\"result_code\":-3}", result(start().get()));
		assertFalse(Utils.checkApkExist(app, ""));
	}

	@Test
	public void handsWeChatsAnswerToTheHost() throws Exception {
		// Reads the SDK's private expected signature by reflection, so the fake WeChat package
		// passes its signature check.
		Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		signature.setAccessible(true);
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.metaData = new Bundle();
		weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "Pay");
		shadowOf(app.getPackageManager()).installPackage(weChat);
		ActivityController<WXPayActivity> controller = start();
		// With WeChat present, the activity stays open and waits for the answer instead of
		// finishing.
		assertFalse(controller.get().isFinishing());
		PayReq sent = new PayReq();
		// The activity launched toward WeChat carries the PayReq in its extras, and rebuilding it
		// proves each query field was copied.
		sent.fromBundle(shadowOf(app).getNextStartedActivity().getExtras());
		assertEquals("wx1 p1 pp1 Sign=WXPay n1 123 s1", String.join(" ", sent.appId, sent.partnerId,
				sent.prepayId, sent.packageValue, sent.nonceStr, sent.timeStamp, sent.sign));
		PayResp resp = new PayResp();
		resp.errCode = -2;
		// Builds the reply WeChat would send to this app's wxapi.WXPayEntryActivity. Using -2
		// keeps it distinct from the no-WeChat -3.
		MMessageActV2.Args answer = new MMessageActV2.Args();
		answer.targetPkgName = app.getPackageName();
		answer.targetClassName = answer.targetPkgName + ".wxapi.WXPayEntryActivity";
		answer.bundle = new Bundle();
		resp.toBundle(answer.bundle);
		MMessageActV2.send(app, answer);
		Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
		Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
		// Pausing and resuming makes WXPayActivity read the code that WXPayEntryActivity stored,
		// and then finish.
		controller.pause().resume();
		assertEquals("{\"result_code\":-2}", result(controller.get()));
		// With the flags cleared, a fresh launch again ends at once with -3.
		weChat.applicationInfo.flags = 0;
		assertEquals("{\"result_code\":-3}", result(start().get()));
	}
}
