// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): there is no WeChat app
// here, so a sent request is only recorded (readable through getLastSentReq) and nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {

	private static volatile PayReq lastSentReq;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				lastSentReq = req;
				Log.i("WXAPI", "sendReq from " + registeredAppId + ": prepayId=" + req.prepayId + " (not paid)");
				return true;
			}
		};
	}

	/** The last PayReq any handle sent, or null. */
	public static PayReq getLastSentReq() {
		return lastSentReq;
	}
}
