/*
 * Shows an order awaiting payment and lets the user either pay or cancel it. onCreate binds the
 * views, and getDate fetches the order details for the "id" extra with a token. The reply's data
 * object and its nested hospital and patient objects are parsed into three beans before initData
 * fills the text views. Confirm starts PayActivity with the order id, number and total, then
 * finishes. Cancel first asks in a dialog, then requests cancellation and finishes on success.
 * Each request is covered by a progress dialog that touching outside cannot dismiss, and it is
 * dismissed in both callbacks.
 */
package me.galtevan.haohushi.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;

import me.galtevan.haohushi.patient.bean.OrderDetailBean;
import me.galtevan.haohushi.patient.http.ApiClientHelper;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.utils.UIUtils;
import me.galtevan.haohushi.patient.view.MyAlertDialog;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitPayActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private Button bt_confirm;
	private TextView tv_ordernum;
	private TextView tv_ordertime;
	private TextView tv_address;
	private TextView tv_nursetime;
	private TextView tv_ordermem;
	private TextView tv_ordertype;
	private TextView tv_orderprivice;
	private TextView tv_ordercount;
	private TextView tv_ordertotal;
	private Button bt_cancelorder;

	private TextView tv_title;
	private ACProgressFlower dialog;
	private StringEntity entity;

	/**
	 * These three are set only after a successful detail response. The confirm and cancel handlers
	 * read bean.id and do nothing while bean is null.
	 */
	private OrderDetailBean bean;
	private OrderDetailBean.hospital hospitalbean;
	private OrderDetailBean.patient patientbean;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_pay);
		initView();
		getDate();
	}

	private void getDate() {
		dialog = new ACProgressFlower.Builder(this).text("加载中").build();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// The caller must pass "id" as a decimal string, for example "42", which gives 42. A null
		// or non-numeric value makes parseInt throw before any request is sent, while the progress
		// dialog is already showing.
		int orderid = Integer.parseInt(getIntent().getStringExtra("id"));

		ApiHttpClient
				.postParamsWithToken(
						"https://app.example:443/api/accompany/user/queryOrderDetails?id=" + orderid,
						null, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								dialog.dismiss();
								Gson gson = new Gson();
								try {
									// Replies whose status is not SUCCESS go to dealFailure here,
									// whereas sendCancel passes them to dealUnusedToken.
									if (response.get("status").equals("SUCCESS")) {
										try {
											bean = gson.fromJson(response
													.getJSONObject("data")
													.toString(),
													OrderDetailBean.class);
											// hospital and patient are read separately from the
											// same data object. If either key is missing,
											// getJSONObject throws, so bean stays set but initData
											// is skipped and the fields stay empty.
											hospitalbean = gson.fromJson(
													response.getJSONObject(
															"data")
															.getJSONObject(
																	"hospital")
															.toString(),
													OrderDetailBean.hospital.class);
											patientbean = gson
													.fromJson(
															response.getJSONObject("data")
																	.getJSONObject("patient")
																	.toString(),
															OrderDetailBean.patient.class);
											// Runs only after all three beans have parsed, because
											// it reads fields from each of them.
											initData();
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										dealFailure(response);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject response) {
								super.onFailure(statusCode, headers, throwable,
										response);
								dialog.dismiss();
								dealFailure(response);
							}
						});

	}

	private void initView() {

		iv_back = (ImageView) findViewById(R.id.iv_back);
		bt_confirm = (Button) findViewById(R.id.bt_post_order);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_ordertime = (TextView) findViewById(R.id.tv_ordertime);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_nursetime = (TextView) findViewById(R.id.tv_nursetime);
		tv_ordermem = (TextView) findViewById(R.id.tv_ordermem);
		tv_ordertype = (TextView) findViewById(R.id.tv_ordertype);
		tv_orderprivice = (TextView) findViewById(R.id.tv_orderprivice);
		tv_ordercount = (TextView) findViewById(R.id.tv_ordercount);
		tv_ordertotal = (TextView) findViewById(R.id.tv_ordertotal);
		bt_cancelorder = (Button) findViewById(R.id.bt_cancelorder);
		iv_back.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		bt_cancelorder.setOnClickListener(this);
	}

	private void initData() {

		// The hospital name and its address are shown on two lines.
		tv_address.setText(hospitalbean.hospitalName + "\n"
				+ hospitalbean.address);
		tv_address.setTextSize(13.0f);
		tv_ordernum.setText(bean.orderNo);
		tv_ordertime.setText(bean.createTime);
		tv_nursetime.setText(bean.scheduleTime);
		tv_ordermem.setText(patientbean.patientName);
		// setAmount is shown as the price per four hours; for example, 120 displays as ¥120元/4小时.
		tv_orderprivice.setText("¥" + bean.setAmount + "元/4小时");
		tv_ordercount.setText(bean.couponValue);
		tv_ordertotal.setText("¥" + bean.totalAmount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_cancelorder:
			showIfDialog();
			break;
		case R.id.bt_post_order:
			// Nothing to pay until the order details have loaded.
			if (bean == null) {
				break;
			}
			Intent intent = new Intent(this, PayActivity.class);
			// PayActivity receives the id, the order number under "NO" and the total under
			// "value". This screen then finishes, so back does not return to the unpaid view.
			intent.putExtra("id", bean.id);
			intent.putExtra("NO",bean.orderNo);
			intent.putExtra("value", bean.totalAmount);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

	private void showIfDialog() {
		// sendCancel runs only from the positive button. The negative button's handler is empty,
		// so it just closes the dialog.
		new MyAlertDialog(UIUtils.getActivity())
				.builder()
				.setTitle("多次取消，您将无法预订，确认取消订单？")
				.setMsg("")
				.setCancelable(false)
				.setPositiveButton("确定取消", new View.OnClickListener() {

					public void onClick(View v) {

						sendCancel();
					}
				}).setNegativeButton("再想想", new View.OnClickListener() {
					public void onClick(View v) {

					}
				}).show();
	}

	private void sendCancel() {
		// Nothing to cancel until the order details have loaded.
		if (bean == null) {
			return;
		}
		dialog = new ACProgressFlower.Builder(this).text("加载中").build();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Cancellation is a GET with the order id in the query string, sent through
		// ApiHttpClient.get rather than the post helper used for loading.
		ApiHttpClient.get("https://app.example:443/api/accompany/user/order/cancelOrder"
				+ "?orderId=" + bean.id, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				try {
					if (response.get("status").equals("SUCCESS")) {
						UIUtils.showToastSafe("成功取消订单");
						// Closes the screen once the server confirms the cancellation.
						finish();
					} else {
						dealUnusedToken(response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				dialog.dismiss();
				dealFailure(errorResponse);
			}
		});
	}

	/**
	 * Used for cancel replies whose status is not SUCCESS.
	 */
	private void dealUnusedToken(JSONObject response) {
		ApiClientHelper.showFailMessage(this, response);
	}

	private void dealFailure(JSONObject errorResponse) {
		ApiClientHelper.ShowNetUnused(errorResponse);
	}

}
