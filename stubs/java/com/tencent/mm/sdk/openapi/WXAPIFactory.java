// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): there is no WeChat app
// here, so a sent PayReq is answered at once as the WeChat app answers, by starting the app's
// <package>.wxapi.WXPayEntryActivity with the answer in the intent: "cancelled by the user" (-2)
// unless a test has called setPaidForTest(true) (0).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static volatile boolean paid;

	private WXAPIFactory() {
	}

	/** Sets whether later PayReqs are answered paid (0) or cancelled (-2). */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				Log.i("WXAPI", "sendReq from " + registeredAppId + ": prepayId=" + req.prepayId + (paid ? " (paid)" : " (cancelled)"));
				String pkg = context.getPackageName();
				context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(ERR_CODE, paid ? 0 : -2));
				// Always true here, while the SDK's sendReq answers false when the request fails
				// checkArgs.
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				// Only errCode is read back; the SDK also reads the error text and the prepay id
				// from the intent.
				resp.errCode = intent.getIntExtra(ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
