// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelpay.PayReq): the payment request the app
// fills from the server's unifiedorder reply.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
