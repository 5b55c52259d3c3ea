// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp): an answer the WeChat app
// hands back to the app; errCode 0 is success, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;
}
