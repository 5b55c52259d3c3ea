/*
 * Lets the user pay an order through WeChat Pay or Alipay. The order number, id and amount arrive
 * as intent extras. Two radio buttons and their rows set paytype, and the pay button branches on
 * it. The WeChat path posts an order request, hands the returned signed fields to the WeChat API
 * and finishes three seconds later. The Alipay path fetches a parameter string, runs PayTask on a
 * worker thread and sends the result back to mHandler on the UI thread; a success there is
 * confirmed with the server through showPaypalResult, which is public and static so any activity
 * can call it.
 */
package me.galtevan.haohushi.patient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;

import me.galtevan.haohushi.patient.alip.PayResult;
import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.global.GlobalConstans;
import me.galtevan.haohushi.patient.http.ApiClientHelper;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.utils.NetWorkUtils;
import me.galtevan.haohushi.patient.utils.UIUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付类
 */
public class PayActivity extends BaseActivity {
	private RelativeLayout rl_weichat;
	private RelativeLayout rl_paybal;
	private RadioButton rb_weichat;
	private RadioButton rb_paybal;
	private ImageView iv_back;
	private TextView tv_total;
	private Button bt_pay;
	private IWXAPI api;
	/** 订单编号 */
	private String orderNO;
	/**
	 * Order id from the "id" extra; copied to BaseApplication.id when WeChat Pay starts.
	 */
	private String orderid;
	/**
	 * Request body shared by the two payment posts on this screen. Each build step overwrites it just
	 * before its own post.
	 */
	private StringEntity entity;
	/** 支付方式 */
	private int paytype = 0; // 0:微信，1:支付宝
	/**
	 * Amount text from the "value" extra, shown in tv_total with a currency suffix and copied to
	 * BaseApplication.amount for WeChat Pay.
	 */
	private String value;
	/**
	 * out_trade_no of the Alipay order, written on the pay thread before the result message is
	 * sent, so mHandler can read it when confirming.
	 */
	private String out_trad_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		// initView must run first, because initData writes to tv_total and attaches listeners to
		// the views it looks up.
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		orderNO = intent.getStringExtra("NO");
		orderid = intent.getStringExtra("id");
		value = intent.getStringExtra("value");
		tv_total.setText(value + " 元");

		// Each radio listener unchecks the other button and records its own choice in paytype, so
		// only one stays checked and paytype follows the last one checked.
		rb_weichat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (rb_weichat.isChecked()) {
					rb_paybal.setChecked(false);
					paytype = 0;
				}
			}
		});
		rb_paybal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (rb_paybal.isChecked()) {
					rb_weichat.setChecked(false);
					paytype = 1;
				}
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any paytype other than 0 takes the Alipay path.
				if (paytype == 0) {
					payMoney();
				} else {
					paybalpay();
				}
			}
		});
		// Row clicks only change the check state; the radio listeners above then update paytype.
		rl_weichat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_weichat.setChecked(true);
				rb_paybal.setChecked(false);
			}
		});
		rl_paybal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rb_weichat.setChecked(false);
				rb_paybal.setChecked(true);
			}
		});
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_total = (TextView) findViewById(R.id.tv_total);
		rb_weichat = (RadioButton) findViewById(R.id.rb_weichat);
		rb_paybal = (RadioButton) findViewById(R.id.rb_paybal);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		rl_weichat = (RelativeLayout) findViewById(R.id.rl_weichat);
		rl_paybal = (RelativeLayout) findViewById(R.id.rl_paybal);

	}

	/** 微信支付 */
	private void payMoney() {
		// An outside touch can close this loading dialog, but the request carries on and both
		// callbacks still call dismiss.
		final ACProgressFlower dialog = new ACProgressFlower.Builder(this).text("加载中").build();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		registeWeichat();

		JSONObject json = new JSONObject();
		try {
			json.put("appid", GlobalConstans.APP_ID);
			json.put("mch_id", GlobalConstans.SHOPNO);
			json.put("device_info", "adsfadfa");
			json.put("body", GlobalConstans.DETAIL);// 商品描述
			json.put("out_trade_no", orderNO);
			json.put("spbill_create_ip", NetWorkUtils.getLocalIpAddress(PayActivity.this));
			json.put("trade_type", GlobalConstans.TRADTYPE);
			json.put("pay_type", paytype);
			json.put("notify_url", "http://sr.service.example/api/accompany/public/pay/APP/wxPayNotify");
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ApiHttpClient.postJson("https://app.service.example:443/api/accompany/user/pay/unifiedorder", entity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				try {
					// get throws JSONException when "status" is absent; the outer catch swallows
					// it, so nothing further is shown.
					if (response.get("status").equals("SUCCESS")) {
						try {
							// Only the "data" object goes to openWeichat; a missing "data" key is
							// caught here and no payment starts.
							openWeichat(response.getJSONObject("data"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						dealUnusedToken(response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				dialog.dismiss();
				dealFailure(errorResponse);

			}
		});
	}

	/** 注册微信 */
	private void registeWeichat() {
		WXAPIFactory.createWXAPI(UIUtils.getContext(), null).registerApp(GlobalConstans.APP_ID);
	}

	/** 开启微信 */
	private void openWeichat(JSONObject json) {
		api = WXAPIFactory.createWXAPI(PayActivity.this, "YOUR_WECHAT_OPEN_APP_ID");
		// A payload that carries "retcode" is treated as an error reply: its retmsg is logged and
		// toasted, and no payment request is sent.
		if (json == null || json.has("retcode")) {
			try {
				Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
				Toast.makeText(this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// 把响应的信息封装进去PayReq
			PayReq req = new PayReq();
			try {
				// The order details go into static fields of BaseApplication so they outlive this
				// activity, which finishes three seconds after the request is sent.
				BaseApplication.out_trade_no = json.getString("out_trade_no");
				BaseApplication.orderid = orderNO;
				BaseApplication.id = orderid;
				BaseApplication.amount = value;
				// Each PayReq field is copied from the key of the same name in the server's data
				// object: appid, partnerid, prepayid, noncestr, timestamp, package and sign.
				req.appId = json.getString("appid");
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = json.getString("package");
				req.sign = json.getString("sign");
			} catch (Exception e1) {

			}

			// 调起微信支付
			api.sendReq(req);
			// The finish is posted 3000 ms later on the UIUtils handler instead of running
			// straight after sendReq.
			UIUtils.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 3000);
		}
	}

	/** 支付宝支付 */
	private void paybalpay() {
		// Only the order number is sent. The server replies with the signed Alipay parameter
		// string and out_trade_no under "data".
		JSONObject json = new JSONObject();
		try {
			json.put("orderNo", orderNO);
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ApiHttpClient.postJson("https://app.service.example:443/api/accompany/user/pay/alipay/APP/generatePayParams", entity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.get("status").equals("SUCCESS")) {
						// PayTask.pay blocks until the Alipay flow returns, so it runs on a new
						// thread, and its result string reaches the UI thread as an SDK_PAY_FLAG
						// message on mHandler.
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								PayTask alipay = new PayTask(PayActivity.this);
								try {
									String result = alipay.pay(response.getJSONObject("data").getString("paramStr"), true);
									out_trad_no=response.getJSONObject("data").getString("out_trade_no");
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					} else {
						dealUnusedToken(response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// No progress dialog is shown on this path, so a failure only goes to
				// ApiClientHelper.ShowNetUnused.
				dealFailure(errorResponse);

			}
		});
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread,
	 * where the toasts and the confirm request can start.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw PayTask string, and only resultStatus chooses the
				// branch below.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Confirms with the server using the out_trad_no that the pay thread stored
					// before it sent this message.
					showPaypalResult(PayActivity.this, out_trad_no);
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/** 确认结果（支付宝与微信支付共用），服务器确认后提示支付成功并关闭 activity */
	public static void showPaypalResult(final Activity activity, String out_trad_no) {
		// In org.json, put with a null value removes the key, so appid, mch_id and transaction_id
		// are left out and the body holds only out_trade_no and trade_type.
		JSONObject json = new JSONObject();
		StringEntity entity = null;
		try {
			json.put("out_trade_no", out_trad_no);// 商户订单交易号
			json.put("appid", null);
			json.put("mch_id", null);
			json.put("transaction_id", null);
			json.put("trade_type", GlobalConstans.TRADTYPE);
			entity = new StringEntity(json.toString(), "UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ApiHttpClient.postJson("https://app.service.example:443/api/accompany/user/pay/orderquery", entity, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Only a SUCCESS status toasts and finishes the activity passed in; any other
					// reply shows the server message and leaves that activity open.
					if (response.get("status").equals("SUCCESS")) {
						Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
						activity.finish();
					} else {
						ApiClientHelper.showFailMessage(activity, response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ApiClientHelper.ShowNetUnused(errorResponse);
			}
		});
	}

	/**
	 * Handles a non-SUCCESS status from this screen's requests by passing the reply to
	 * ApiClientHelper to display.
	 */
	private void dealUnusedToken(JSONObject response) {
		ApiClientHelper.showFailMessage(PayActivity.this, response);
	}

	private void dealFailure(JSONObject response) {
		ApiClientHelper.ShowNetUnused(response);
	}

}
