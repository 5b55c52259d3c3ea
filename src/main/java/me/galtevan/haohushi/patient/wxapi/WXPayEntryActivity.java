/*
 * Receives the payment result that the WeChat SDK delivers in this activity's launch intent.
 * handleIntent calls back onResp, which acts on a PayResp and then closes the activity.
 */
package me.galtevan.haohushi.patient.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import me.galtevan.haohushi.patient.BaseActivity;
import me.galtevan.haohushi.patient.PayActivity;
import me.galtevan.haohushi.patient.application.BaseApplication;

/**
 * 微信支付结果：微信客户端支付后启动本界面。成功时向服务器确认 PayActivity 存下的订单，
 * 其余结果提示支付失败。
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_OPEN_APP_ID").handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof PayResp) {
			// Error code 0 is the SDK's success value, so cancellations and errors take the toast
			// path.
			if (resp.errCode == 0) {
				PayActivity.showPaypalResult(this, BaseApplication.out_trade_no);
			} else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}
}
