/*
 * Collects the details of a common nursing order (address, schedule time, member, coupon) into the
 * shared bean from BaseApplication.getOrderBean() and shows the price. It then posts the bean as
 * JSON to create the order. The base price is the stored SPContans.SETVALUE; a coupon value
 * returned from CountActivity either subtracts from it or multiplies it. The picker screens return
 * through onActivityResult with request code 1 for address, 2 for member and 3 for card. On
 * success ConmitOrderActivity opens with the order number, id and chosen labels, and the bean is
 * cleared both there and in onDestroy.
 */
package me.galtevan.haohushi.patient;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.global.SPContans;
import me.galtevan.haohushi.patient.http.ApiClientHelper;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonNurseOrderActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private ImageView iv_back;
	private RelativeLayout rl_address;
	private TextView tv_address;
	private RelativeLayout rl_time;
	private TextView tv_date;
	private RelativeLayout rl_member;
	private TextView tv_mem;
	private Button bt_confirm_order;
	private boolean flag = false;
	/**
	 * Coupon value as returned by CountActivity. The default "0" means no coupon, so the first
	 * total equals the full price.
	 */
	private String value = "0";
	private ACProgressFlower dialog;
	private StringEntity entity;
	private TextView tv_value;
	private RelativeLayout rl_card;
	private TextView tv_setvalue;
	private TextView tv_order_price;
	private float total;
	private TimePickerView pvTime;
	/**
	 * name and mem are labels taken from the address and member results and passed on to the next
	 * screen. Each stays null if it was never picked.
	 */
	private String name;
	private String mem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_nurse_order);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * When the caller passes hospital extras, the address line and the bean's hospitalId are
	 * filled ahead of time, with no address pick needed.
	 */
	private void initData() {
		if (getIntent().hasExtra("hospitalname")) {
			tv_address.setText(getIntent().getStringExtra("hospitalname") + "\n" + getIntent().getStringExtra("hospitaladdress"));
			tv_address.setTextSize(13);
			BaseApplication.getOrderBean().hospitalId = getIntent().getStringExtra("id");
		}
		rl_address.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		bt_confirm_order.setOnClickListener(this);
		rl_member.setOnClickListener(this);
		rl_card.setOnClickListener(this);
		tv_setvalue.setText("¥" + SPutils.get(UIUtils.getContext(),SPContans.SETVALUE, "") + "/4小时");
		// Requires SETVALUE to hold a numeric string, because it is parsed as a float. For "200"
		// the total is 200 minus 0, shown as "¥200.0".
		total = Float.parseFloat((String) SPutils.get(UIUtils.getContext(),SPContans.SETVALUE, ""))-Float.parseFloat(value);
		tv_order_price.setText("¥" + total);
        BaseApplication.getOrderBean().setId = (String) SPutils.get(UIUtils.getContext(), SPContans.SETID, null);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		tv_address = (TextView) findViewById(R.id.tv_order_address);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		tv_date = (TextView) findViewById(R.id.tv_order_date);
		rl_member = (RelativeLayout) findViewById(R.id.rl_member);
		tv_mem = (TextView) findViewById(R.id.tv_order_mem);
		rl_card = (RelativeLayout) findViewById(R.id.rl_card);
		tv_value = (TextView) findViewById(R.id.tv_count);
		bt_confirm_order = (Button) findViewById(R.id.bt_confirm_order);
		tv_setvalue = (TextView) findViewById(R.id.tv_setvalue);
		tv_order_price = (TextView) findViewById(R.id.tv_ordertotal);
	}

	@Override
	public void onClick(View v) {
		// For the member, card and confirm actions, BaseApplication.is_deadline decides the path:
		// if it is true the action goes ahead, otherwise LoginActivity opens instead.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_member:
			if (BaseApplication.is_deadline) {
				Intent intent = new Intent(UIUtils.getContext(),ChooseMemberActivity.class);
				startActivityForResult(intent, 2);
			}else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.rl_card:
			if (BaseApplication.is_deadline) {
				Intent intent = new Intent(UIUtils.getContext(),CountActivity.class);
				startActivityForResult(intent, 3);
			}else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.bt_confirm_order:
			TCAgent.onEvent(this, "用户点击下单按钮", "用户点击下单按钮");
			if (BaseApplication.is_deadline) {
				// setId is read again before submitting. Concatenating with "" turns whatever
				// SPutils returns into a String; 1000 is the default argument passed.
				BaseApplication.getOrderBean().setId = "" + SPutils.get(UIUtils.getContext(), SPContans.SETID, 1000);
				// Submits only when the bean's checkEmpty returns true. Otherwise a toast is shown
				// and nothing is sent.
				if (BaseApplication.getOrderBean().checkEmpty()) {
						conmitOrder();
				}else {
					UIUtils.showToastSafe("订单信息没填写完整");
					return;
				}
				}else {
					startActivity(new Intent(this, LoginActivity.class));
				}
			break;
		case R.id.rl_address:
			startActivityForResult(new Intent(UIUtils.getContext(),OrderdAddressActivity.class), 1);
			break;
		case R.id.rl_time:
			pvTime = new TimePickerView(UIUtils.getActivity(), TimePickerView.Type.MONTH_DAY_HOUR_MIN);
			pvTime.setTime(new Date());
			pvTime.setCyclic(false);
			pvTime.setCancelable(true);
			pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					// The picker's format has no year, so the current calendar year is put in
					// front. Slashes are used on screen, and the dash form goes into scheduleTime.
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat time = new SimpleDateFormat("MM/dd HH:mm");
					SimpleDateFormat time_post = new SimpleDateFormat("MM-dd HH:mm");
					tv_date.setText(time.format(date));
					String scdate = calendar.get(Calendar.YEAR) + "-" + time_post.format(date);
					BaseApplication.getOrderBean().scheduleTime = scdate;
					Log.i("普通预约时间", scdate);
				}
			});
			pvTime.show();
			break;
		default:
			break;
		}
	}

	private void conmitOrder() {
		// The dialog cannot be dismissed by touching outside it. Only the request callbacks close
		// it.
		dialog = new ACProgressFlower.Builder(UIUtils.getActivity())
				.text("正在下单").build();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Gson gson = new Gson();

		try {
			// The whole shared order bean is sent as the JSON body. If encoding throws, entity
			// keeps its previous value.
			entity = new StringEntity(gson.toJson(BaseApplication.getOrderBean()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHttpClient.postJson("https://app.nursing.example:443/service/accompany/user/order/createCommonOrder", entity,
				new JsonHttpResponseHandler() {
			
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						dialog.dismiss();
						try {
							// Only a status of "SUCCESS" moves on. Any other status shows the
							// server's message and hands the response to
							// ApiClientHelper.showFailMessage.
							if (response.getString("status").equals("SUCCESS")) {
								Intent intent = new Intent(UIUtils.getContext(),ConmitOrderActivity.class);
								try {
									intent.putExtra("orderNo", response.getJSONObject("data").getString("orderNo"));
									// orderId is read as an int for the "id" extra. The log on the
									// next line reads the same field as a string.
									intent.putExtra("id", response.getJSONObject("data").getInt("orderId"));
									intent.putExtra("value", value);
									intent.putExtra("name", name);
									intent.putExtra("mem", mem);
									Log.i("patient", response.getJSONObject("data").getString("orderId"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Reached even when reading the extras failed in the inner catch,
								// so the next screen can open with some extras missing.
								jumpWait(intent);
							} else {
								UIUtils.showToastSafe(response.getString("message"));
								dealUnusedToken(response);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						dialog.dismiss();
						dealFailure(errorResponse);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data intent leaves every field as it was.
		if (data != null) {
			switch (requestCode) {
			case 1:
				name = data.getStringExtra("name");
				tv_address.setText(data.getStringExtra("name")+"\n"+data.getStringExtra("address"));
				tv_address.setTextSize(13);
				break;
			case 2:
				mem = data.getStringExtra("mem");
				tv_mem.setText(data.getStringExtra("mem"));
				break;
			case 3:
				value = data.getStringExtra("value");
				// values above 1 are an amount off, otherwise a discount factor
				if (Float.parseFloat(value) > 1) {
					tv_value.setText("-" + data.getStringExtra("value"));
					// With price "200", a value of "30" gives 170.0, while "250" would go below
					// zero and is clamped to 0.
					if (Float.parseFloat((String) SPutils.get(UIUtils.getContext(), SPContans.SETVALUE,"")) - Float.parseFloat(value)<0) {
						total = 0f;
					}else {
						total = Float.parseFloat((String) SPutils.get(UIUtils.getContext(), SPContans.SETVALUE,"")) - Float.parseFloat(value);
					}
				} else {
					// With price "200" and value "0.8", the label reads "8.0折" and the total is
					// 200 × 0.8 = 160.0.
					tv_value.setText(Float.parseFloat(data.getStringExtra("value")) * 10 + "折");
					total = Float.parseFloat((String) SPutils.get(UIUtils.getContext(), SPContans.SETVALUE,""))* Float.parseFloat(value);
				}
				tv_order_price.setText("¥" + total);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Clears the shared bean before starting the next screen, so a later order starts empty; the
	 * intent already carries everything it needs.
	 */
	private void jumpWait(Intent intent) {
		BaseApplication.getOrderBean().setEmpty();
		UIUtils.startActivity(intent);
		finish();
	}

	/**
	 * Passes a response whose status was not "SUCCESS" to ApiClientHelper.showFailMessage, with
	 * this activity as context.
	 */
	private void dealUnusedToken(JSONObject response) {
		ApiClientHelper.showFailMessage(this, response);
	}

	/**
	 * Passes the HTTP failure's error body to ApiClientHelper.ShowNetUnused.
	 */
	private void dealFailure(JSONObject response) {
		ApiClientHelper.ShowNetUnused(response);
	}
	
	/**
	 * Clears the shared bean whenever this screen is destroyed, so a half-filled order does not
	 * carry over to the next visit.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getOrderBean().setEmpty();
	}


}
