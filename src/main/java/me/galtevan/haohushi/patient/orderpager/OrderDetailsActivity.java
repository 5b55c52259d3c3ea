/*
 * Loads one accompaniment order by the id passed in the launching intent and shows its details,
 * then sets up the views and buttons that fit the order's type and status. onCreate binds the
 * views and builds the HTTP client in initView, then getData fetches the order with the stored
 * authorization header and Gson parses the reply. The reply's orderType, orderStatus and payStatus
 * decide which buttons appear: they can cancel through sendCancel, call the nurse, or open
 * PayActivity. For a regular order in service, a background thread posts elapsed time to the
 * handler once a second while timeFlag stays true; onStop clears it and onRestart sets it again
 * and refetches.
 */
package me.galtevan.haohushi.patient.orderpager;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.galtevan.haohushi.patient.BaseActivity;
import me.galtevan.haohushi.patient.PayActivity;
import me.galtevan.haohushi.patient.R;
import me.galtevan.haohushi.patient.global.ImageloaderOptions;
import me.galtevan.haohushi.patient.global.SPContans;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.personal.TimerUtils;
import me.galtevan.haohushi.patient.personal.ToastDialog;
import me.galtevan.haohushi.patient.utils.MethodUtils;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;
import me.galtevan.haohushi.patient.view.CircleView;
import me.galtevan.haohushi.patient.view.MyAlertDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements OnClickListener {
	/**
	 * The detail endpoint takes the order id as the query parameter "id"; the cancel endpoint
	 * takes it as "orderId".
	 */
	protected static final String URL_GET_ORDER_DETAIL = "https://app.care-service.example:443/service/accompany/user/queryOrderDetails";
	protected static final String URL_CANCEL_ORDER = "https://app.care-service.example:443/service/accompany/user/order/cancelOrder";
	private HttpUtils httpUtils;
	private TextView tv_ordernum, tv_ordertime, tv_address, tv_ordertype, mNurseNameTv, mNurseTimeTv, tv_ordertotal,
			tv_orderprivice, tv_ordercount, tv_nursetime, tv_ordermem, tv_introuduce,timerClock;
	private ACProgressFlower dialog;
	private Button bt_confirm, bt_cancelorder, bt_post_order,mToastBtn;
	private ImageView iv_back;
	private BitmapUtils bitmapUtils;
	private CircleView mHeadImg;
	/**
	 * Falls back to 0 when the launching intent has no "orderId" extra, and that 0 is still sent
	 * to the server.
	 */
	private int orderid;
	private MyOrderDetailInfo info;
	/**
	 * Shared between the UI thread and the timer thread: the timer loop runs only while it is
	 * true, so clearing it in onStop ends the loop after its current one-second sleep.
	 */
	private boolean timeFlag=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conmit_order_history);
		orderid = getIntent().getIntExtra("orderId", 0);
		initView();
		getData();
	}
	@Override
	protected void onStop() {
		super.onStop();
		timeFlag=false;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Back in front: the order is fetched again, which starts the timer of an order in service.
		timeFlag=true;
		getData();
	}
	/**
	 * Built on the thread that creates the activity, the main thread, so handleMessage can touch
	 * views even though the timer thread sends the messages; msg.obj holds the formatted elapsed
	 * time.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mNurseTimeTv.setText("陪诊计时:");
			timerClock.setText("陪诊计时:"+msg.obj);
		}
	};
	/**
	 * 获取订单详情
	 */
	private void getData() {
		// A new progress dialog is built on every fetch; touching outside does not close it, and
		// both onSuccess and onFailure dismiss it.
		dialog =new ACProgressFlower.Builder(this).text("正在加载").build();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		RequestParams params = new RequestParams();
		params.addHeader("Content-Type", "application/json");
		// The header value is the stored token type joined directly to the token; when either
		// preference is missing, the literal text "null" takes its place.
		params.addHeader("Authorization",(String) SPutils.get(UIUtils.getContext(),SPContans.TOKENTYPE, "null")+SPutils.get(UIUtils.getContext(),SPContans.TOKEN, "null"));

		// The xUtils callback runs on the main thread, which is why the view updates below can run
		// inside it.
		httpUtils.send(HttpRequest.HttpMethod.GET, URL_GET_ORDER_DETAIL+"?id="+orderid, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {



						Gson gson=new Gson();

						dialog.dismiss();

						// This local info hides the field of the same name, and the listeners
						// created below capture this parsed object.
						final MyOrderDetailInfo info=gson.fromJson(responseInfo.result, MyOrderDetailInfo.class);

						tv_ordernum.setText(info.data.orderNo);
						tv_ordertime.setText(info.data.createTime);
						// Hospital name and address go on two lines; setTextSize(float) reads its
						// value as scale-independent pixels, so this is 13sp.
						tv_address.setText(info.data.hospital.hospitalName  + "\n" + info.data.hospital.address);
						tv_address.setTextSize(13);
						tv_nursetime.setText(info.data.scheduleTime);
						tv_ordermem.setText(info.data.patient.patientName);
						// The unit price is shown per four-hour block, e.g. setAmount 150 shows
						// "150元/4小时".
						tv_orderprivice.setText(info.data.setAmount +"元/4小时");
						tv_ordertotal.setText("¥"+info.data.totalAmount);

						// couponType 1 shows the factor couponValue (0.8) as 8.0折, 2 as an amount off
						// with a leading minus; any other value means no coupon.
						if (info.data.couponType==1) {
							tv_ordercount.setText(info.data.couponValue * 10 + "折");
						}
						else if (info.data.couponType==2) {
							tv_ordercount.setText("-"+info.data.couponValue);
						}else {
							tv_ordercount.setText("暂未使用优惠券");
						}

						/**
						 * 不同阶段不同UI展示
						 */
						goneAllTextView();
						// orderType 0 is a regular order; every other value goes to the
						// special-order branch.
						if (info.data.orderType==0) {
							tv_ordertype.setText("普通陪诊");
							switch (info.data.orderStatus) {
								case 0:// 待接单
									mHeadImg.setImageResource(R.drawable.waitpay);
									bt_confirm.setText("取消订单");
									mToastBtn.setVisibility(View.VISIBLE);
									mToastBtn.setText("等待护士接单");
									bt_confirm.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											// In this dialog the negative button carries the
											// confirming label and sends the cancel; the positive
											// button's handler is empty.
											new MyAlertDialog(UIUtils.getActivity()).builder()
													.setTitle("多次取消，您将无法继续预订，确认取消订单？").setMsg("")
													.setCancelable(false)
													.setNegativeButton("确定取消", new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															sendCancel(info.data.id);
														}
													}).setPositiveButton("再想想", new View.OnClickListener() {
												@Override
												public void onClick(View v) {

												}
											}).show();
										}
									});
									break;
								case 1:// 已接单
									// From status 1 on, the nurse portrait is loaded from a URL in
									// place of the placeholder drawable.
									ImageLoader.getInstance().displayImage(info.data.nurse.nursePortrait,mHeadImg, ImageloaderOptions.fadein_options);
									bt_confirm.setText("联系护士");
									mNurseNameTv.setVisibility(View.VISIBLE);
									mNurseTimeTv.setVisibility(View.VISIBLE);
									// The second button offers cancellation only while the nurse
									// has accepted but the service has not started.
									bt_cancelorder.setVisibility(View.VISIBLE);
									mNurseNameTv.setText(info.data.nurse.nurseName);
									mNurseTimeTv.setText("护士已接单");

									bt_cancelorder.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											new MyAlertDialog(UIUtils.getActivity()).builder()
													.setTitle("多次取消，您将无法继续预订，确认取消订单？").setMsg("")
													.setCancelable(false)
													.setNegativeButton("确定取消", new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															sendCancel(info.data.id);
														}
													}).setPositiveButton("再想想", new View.OnClickListener() {
												@Override
												public void onClick(View v) {

												}
											}).show();
										}
									});

									bt_confirm.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											new ToastDialog(OrderDetailsActivity.this, R.style.ToastDialog,
													"确定拨打电话？", "取消", "确定", new ToastDialog.DialogClickListener() {
												@Override
												public void onRightBtnClick(Dialog dialog) {
													dialog.dismiss();
													// ACTION_CALL places the call directly without
													// opening the dialer, which needs the CALL_PHONE
													// permission on the device.
													Intent telIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + info.data.nurse.nursePhone));
													startActivity(telIntent);
												}
												@Override
												public void onLeftBtnClick(Dialog dialog) {
													dialog.dismiss();
												}
											}).show();
										}
									});
									break;
								case 2:// 陪诊中
									ImageLoader.getInstance().displayImage(info.data.nurse.nursePortrait,mHeadImg,
											ImageloaderOptions.fadein_options);
									bt_confirm.setText("联系护士");
									timerClock.setVisibility(View.VISIBLE);
									// Starts one ticker thread each time a regular in-service
									// order is shown; it stops when onStop clears timeFlag or when
									// it is interrupted.
									new Thread(){
										@Override
										public void run() {
											while (timeFlag){
												Message msg = handler.obtainMessage();
												// The start time is parsed and divided by 1000 like
												// the current time on the next line, so both are in
												// the same unit; e.g. a start of 10:00:00 and a
												// current time of 10:05:30 give 330 seconds, which
												// dealTime then formats.
												long startTime=(TimerUtils.dateToLong(TimerUtils.strToDatemm(info.data.startTime)))/1000;
												long nowTime=(System.currentTimeMillis())/1000;
												msg.obj = TimerUtils.dealTime(nowTime-startTime);
												handler.sendMessage(msg);
												// 每秒刷新一次计时
												try {
													Thread.sleep(1000);
												} catch (InterruptedException e) {
													break;
												}
											}
										}
									}.start();
									bt_confirm.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											new ToastDialog(OrderDetailsActivity.this, R.style.ToastDialog,
													"确定拨打电话？", "取消", "确定", new ToastDialog.DialogClickListener() {
												@Override
												public void onRightBtnClick(Dialog dialog) {
													dialog.dismiss();
													Intent telIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + info.data.nurse.nursePhone));
													startActivity(telIntent);
												}
												@Override
												public void onLeftBtnClick(Dialog dialog) {
													dialog.dismiss();
												}
											}).show();
										}
									});
									break;
								// Status 3 means service is done and payment is due; the confirm
								// button goes to payment.
								case 3:
									ImageLoader.getInstance().displayImage(info.data.nurse.nursePortrait,mHeadImg,
											ImageloaderOptions.fadein_options);
									mToastBtn.setVisibility(View.VISIBLE);
									mToastBtn.setText("等待支付");
									bt_confirm.setText("完成支付");
									bt_confirm.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {

											Intent intent = new Intent(OrderDetailsActivity.this, PayActivity.class);
											// PayActivity gets the id and total as strings, plus
											// the order number; finish() closes this screen, so
											// going back from payment does not return here.
											intent.putExtra("id", info.data.id+"");
											intent.putExtra("value", info.data.totalAmount+"");
											intent.putExtra("NO", info.data.orderNo);
											startActivity(intent);
											finish();
										}});
									break;

								default:
									break;
							}
						}
						else {// 特需陪诊

							tv_ordertype.setText("特需陪诊");
							// Special orders clear the introduction text that regular orders keep.
							tv_introuduce.setText("");

							switch (info.data.orderStatus) {
								case 0:// 待接单
									// payStatus 0 means unpaid; an unpaid special order can be
									// paid or cancelled from here.
									if (info.data.payStatus==0) {// 未支付

										mHeadImg.setImageResource(R.drawable.waitpay);
										mToastBtn.setVisibility(View.VISIBLE);
										mToastBtn.setText("等待支付");
										mToastBtn.setText("等待支付");
										bt_confirm.setText("完成支付");
										bt_cancelorder.setVisibility(View.VISIBLE);
										bt_cancelorder.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// Unlike the regular branch, here the positive "确定"
												// button sends the cancel and the negative one does
												// nothing.
												new MyAlertDialog(UIUtils.getActivity()).builder().setTitle("是否取消订单").setMsg("")
														.setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														sendCancel(info.data.id);
													}
												}).setNegativeButton("取消", new View.OnClickListener() {
													@Override
													public void onClick(View v) {

													}
												}).show();
											}
										});
										bt_confirm.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {

												Intent intent = new Intent(OrderDetailsActivity.this, PayActivity.class);
												intent.putExtra("id", info.data.id+"");
												intent.putExtra("value", info.data.totalAmount+"");
												intent.putExtra("NO", info.data.orderNo);
												startActivity(intent);
												finish();
											}
										});
									} else {// 已支付
										// Already paid and waiting for a nurse, so the confirm
										// button turns into cancel.
										mHeadImg.setImageResource(R.drawable.waitpay);
										bt_confirm.setText("取消订单");
										mToastBtn.setVisibility(View.VISIBLE);
										mToastBtn.setText("等待护士接单");
										bt_confirm.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												new MyAlertDialog(UIUtils.getActivity()).builder().setTitle("是否取消订单").setMsg("")
														.setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														sendCancel(info.data.id);
													}
												}).setNegativeButton("取消", new View.OnClickListener() {
													@Override
													public void onClick(View v) {

													}
												}).show();
											}
										});
									}
									break;
								case 1:// 已接单
									bt_confirm.setText("联系护士");
									mNurseNameTv.setVisibility(View.VISIBLE);
									mNurseTimeTv.setVisibility(View.VISIBLE);
									mNurseNameTv.setText(info.data.nurse.nurseName);
									mNurseTimeTv.setText("护士已接单");
									bt_cancelorder.setVisibility(View.VISIBLE);
									bt_cancelorder.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											new MyAlertDialog(UIUtils.getActivity()).builder().setTitle("是否取消订单").setMsg("")
													.setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													sendCancel(info.data.id);
												}
											}).setNegativeButton("取消", new View.OnClickListener() {
												@Override
												public void onClick(View v) {

												}
											}).show();
										}
									});

									bt_confirm.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											new ToastDialog(OrderDetailsActivity.this, R.style.ToastDialog,
													"确定拨打电话？", "取消", "确定", new ToastDialog.DialogClickListener() {
												@Override
												public void onRightBtnClick(Dialog dialog) {
													dialog.dismiss();
													Intent telIntent = new Intent(Intent.ACTION_CALL,
															Uri.parse("tel:" + info.data.nurse.nursePhone));
													startActivity(telIntent);
												}
												@Override
												public void onLeftBtnClick(Dialog dialog) {
													dialog.dismiss();
												}
											}).show();
										}
									});

									ImageLoader.getInstance().displayImage(
											info.data.nurse.nursePortrait, mHeadImg,ImageloaderOptions.fadein_options);

									break;
								// A special order in service only shows the nurse portrait; no
								// timer starts for it.
								case 2:
									ImageLoader.getInstance().displayImage(
											info.data.nurse.nursePortrait, mHeadImg,ImageloaderOptions.fadein_options);
									break;

								default:
									break;
							}

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only the dialog is dismissed, so the fields keep whatever the
						// layout or a previous load put there.
						dialog.dismiss();
					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Builds the xUtils client with a 60 * 1000 = 60000 ms connection timeout; getData needs
		// it before its first request.
		httpUtils = new HttpUtils(60*1000);
		bt_confirm = (Button) findViewById(R.id.bt_post_order);
		bt_cancelorder = (Button) findViewById(R.id.bt_cancelorder);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_ordertime = (TextView) findViewById(R.id.tv_ordertime);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_nursetime = (TextView) findViewById(R.id.tv_nursetime);
		tv_ordermem = (TextView) findViewById(R.id.tv_ordermem);
		tv_ordertype = (TextView) findViewById(R.id.tv_ordertype);
		tv_orderprivice = (TextView) findViewById(R.id.tv_orderprivice);
		tv_ordercount = (TextView) findViewById(R.id.tv_ordercount);
		timerClock = (TextView) findViewById(R.id.clock_timer);
		tv_introuduce = (TextView) findViewById(R.id.tv_introuduce);
		tv_ordertotal = (TextView) findViewById(R.id.tv_ordertotal);
		// Uses the same view id as bt_confirm, so both fields point to the same button.
		bt_post_order = (Button) findViewById(R.id.bt_post_order);
		mHeadImg = (CircleView) findViewById(R.id.img_head_commit);
		mToastBtn= (Button) findViewById(R.id.btn_toast_state);
		mNurseNameTv= (TextView)findViewById(R.id.tv_nurse_name);
		mNurseTimeTv= (TextView)findViewById(R.id.tv_nurse_time);
		bitmapUtils = new BitmapUtils(this);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Until getData installs listeners for a given state, taps on both buttons reach the
		// activity's onClick, which does nothing.
		bt_confirm.setOnClickListener(this);
		bt_cancelorder.setOnClickListener(this);
	}
	/**
	 * goneAllTextView leaves bt_cancelorder alone, so that button's visibility comes only from the
	 * layout and the branches that show it.
	 */
	private void goneAllTextView(){

		mToastBtn.setVisibility(View.GONE);
		mNurseNameTv.setVisibility(View.GONE);
		mNurseTimeTv.setVisibility(View.GONE);
		timerClock.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
	}


	/**
	 * 取消订单
	 * @param id
	 */
	private void sendCancel(int id) {
		// Sends the cancel as a GET with the order id in the query; the handler's callbacks decide
		// whether this screen closes.
		ApiHttpClient.get(URL_CANCEL_ORDER + "?orderId="+id, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				try {
					// Success requires the "status" field to equal "SUCCESS"; the screen then
					// closes, and any other status shows the server's "message" as a toast.
					if (response.get("status").equals("SUCCESS")) {
						UIUtils.showToastSafe("成功取消订单");
						finish();
					}else {
						UIUtils.showToastSafe(response.getString("message"));
					}

				} catch (JSONException e) {

					// A missing "status" or "message" key ends up here; it is only printed and the
					// screen stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// When the server sent no JSON body, String.valueOf turns the null errorResponse
				// into the text "null" before it is passed on with the action label.
				MethodUtils.getErrorMessage("取消普通订单", String.valueOf(errorResponse));
			}
		});
	}
}
