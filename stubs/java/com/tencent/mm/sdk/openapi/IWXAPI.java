// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the handle the app registers and
// sends payment requests through.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(PayReq req);
}
