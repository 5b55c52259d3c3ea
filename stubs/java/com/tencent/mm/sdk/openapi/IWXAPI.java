// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the handle the app registers and
// sends payment requests through, and that reads the WeChat app's answer back from an intent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(PayReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
