/*
 * Signs a user in with a phone number and a verification code. The code button posts the number to
 * request a code, then locks itself through a one-second Timer countdown. The login button posts
 * the number, prefixed with "U_", together with the code to a register-or-refresh endpoint. Only
 * when that call reports status SUCCESS does getToken exchange the same pair for OAuth tokens,
 * store them with the phone number and code in shared preferences, set BaseApplication.is_deadline
 * and finish. A text watcher on the phone field enables the code button only at exactly eleven
 * characters.
 */
package me.galtevan.haohushi.patient;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.global.SPContans;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.utils.MethodUtils;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener {

	private ApiHttpClient mclient;
	private ACProgressFlower dialog;
	private EditText et_login_name;
	private Button bt_checkcode;
	private EditText et_checkcode;
	private Button bt_login;
	private Timer mTimer;
	/**
	 * Set while the phone field holds 11 or fewer characters and cleared after the over-length
	 * toast, so typing past 11 warns once, and warns again only after the length drops back to 11
	 * or less.
	 */
	public boolean flag = false;
	private JSONObject json;
	private StringEntity entity2;
	private StringEntity entity;
	/**
	 * Becomes true only when the launching intent carries a "flag" extra, whatever its value.
	 */
	public boolean if_finish = false;
	private TextView tv_regist;
	private TextView tv_service;
	private String mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		if (getIntent().hasExtra("flag")) {
			if_finish = true;
		}

		// initView must run first because initData registers listeners on the views it looks up;
		// swapping the two calls would leave those fields null.
		initView();
		initData();

	}

	public void initData() {

		et_login_name.addTextChangedListener(this);
		bt_login.setOnClickListener(this);
		bt_checkcode.setOnClickListener(this);
		tv_service.setOnClickListener(this);
	}

	public void initView() {
		et_login_name = (EditText) findViewById(R.id.et_login_name);
		et_checkcode = (EditText) findViewById(R.id.et_checkcode);
		bt_checkcode = (Button) findViewById(R.id.bt_checkcode);
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_service = (TextView) findViewById(R.id.tv_service);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The watcher is registered only on this field, so its text is the edited text. Example:
		// 11 characters enable the code button, 10 disable it without a toast, and 12 disable it
		// and toast once.
		int length = et_login_name.getText().toString().length();
		if (length == 11) {
			bt_checkcode.setEnabled(true);
			flag = true;
		} else if (length < 11) {
			bt_checkcode
					.setEnabled(false);
			flag = true;
		} else if (length > 11) {
			bt_checkcode
					.setEnabled(false);
			if (flag) {
				// 请输入正确手机号
				UIUtils.showMyToast("请输入正确手机号");
				flag = false;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 登陆
		case R.id.bt_login:
			// 检测手机号
			Pattern p = Pattern.compile("^[1][34578][0-9]{9}$"); // 正则表达式
			Matcher m = p.matcher(et_login_name.getText().toString().trim());
			// The emptiness check comes before the pattern result, so empty input gets its own
			// prompt instead of the wrong-number one.
			if (TextUtils.isEmpty(et_login_name.getText().toString().trim())) {
				UIUtils.showToastSafe("请输入手机号");
				return;
			}
			if (!m.matches()) {
				UIUtils.showToastSafe("请输入正确手机号");
				return;
			}
			if (TextUtils.isEmpty(et_checkcode.getText().toString().trim())) {
				UIUtils.showToastSafe("请输入验证码");
				return;
			}
			this.mPassword = et_checkcode.getText().toString().trim();
			// 登陆
			dialog = new ACProgressFlower.Builder(this).text("正在登录").build();
			// Tapping outside may dismiss the login spinner, unlike the code-request spinner
			// below.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			json = new JSONObject();
			try {
				// The account name sent is the phone number with a "U_" prefix, and the
				// verification code serves as the password; getToken builds the same pair again.
				json.put("username",
						"U_" + et_login_name.getText().toString().trim());
				json.put("password", et_checkcode.getText().toString().trim());
				entity2 = new StringEntity(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The spinner is dismissed first in both callbacks, before any toast or follow-up
			// request.
			ApiHttpClient.postMessageJson(
					"https://app.nurse-app.example:443/nurse/accompany/public/registerOrRefresh", entity2,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							dialog.dismiss();
							super.onSuccess(statusCode, headers, response);
							try {
								// A missing status key throws JSONException, which is only logged,
								// so no toast appears; any status other than SUCCESS is reported
								// as a wrong code.
								if (response.get("status").toString()
										.equals("SUCCESS")) {
									// getToken reads the phone and code fields again, so they must
									// still hold what was just sent.
									getToken();

									TCAgent.onEvent(LoginActivity.this,
											"用户登录/注册成功", "用户登录/注册成功");

								} else {
									UIUtils.showToastSafe("请输入正确验证码");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							dialog.dismiss();
							UIUtils.showToastSafe("请输入正确验证码");
						}

					});
			break;
		// 获取验证码
		case R.id.bt_checkcode:
			Pattern p_checkcode = Pattern.compile("^[1][34578][0-9]{9}$"); // 正则表达式
			Matcher m_checkcode = p_checkcode.matcher(et_login_name.getText()
					.toString().trim());
			if (TextUtils.isEmpty(et_login_name.getText().toString().trim())) {
				UIUtils.showToastSafe("请输入手机号");
				return;
			}
			if (!m_checkcode.matches()) {
				UIUtils.showToastSafe("请输入正确手机号");
				return;
			}
			// 获取验证码 开启线程并且锁死按钮60s
			dialog = new ACProgressFlower.Builder(this).text("正在获取验证码")
					.build();
			// This spinner ignores outside taps and stays until one of the callbacks dismisses it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			mclient = new ApiHttpClient();
			json = new JSONObject();
			try {
				json.put("phoneNumber", et_login_name.getText().toString()
						.trim());
				entity2 = new StringEntity(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ApiHttpClient.postMessageJson(
					"https://app.nurse-app.example:443/nurse/accompany/public/U/messageCode", entity2,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							dialog.dismiss();
							super.onSuccess(statusCode, headers, response);

							try {

								if (response.get("status").toString()
										.equals("SUCCESS")) {
									// Moves input focus to the code field so the code can be typed
									// straight away.
									et_checkcode.setFocusable(true);
									et_checkcode.setFocusableInTouchMode(true);
									et_checkcode.requestFocus();
									UIUtils.showToastSafe("验证码已发送");
									// The countdown starts only on success; a failure leaves the
									// button enabled for another try.
									BeginCount(); // 锁定按钮60s
								} else {
									// 请重试
									UIUtils.showToastSafe("网络不给力，请稍后再试");

								}
								System.out.println(response.get("status"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							dialog.dismiss();
							// 请重试
							UIUtils.showToastSafe("网络不给力，请稍后再试");
						}

					});
			break;
		// 查看服务条款
		case R.id.tv_service:
			Intent intent = new Intent(this, InfomationActivity.class);
			intent.putExtra("html", "2");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 获取Token
	 */
	private void getToken() {
		/**
		 * 需要传递username password ，这样才可以获得token
		 */
		RequestParams parms = new RequestParams();
		// The form parameters follow the OAuth 2 password grant: username, password and
		// grant_type=password.
		parms.put("username", "U_"
				+ et_login_name.getText().toString().trim());
		parms.put("grant_type", "password");
		parms.put("password", et_checkcode.getText().toString().trim());

		ApiHttpClient.postParams("https://app.nurse-app.example:443/oauth/token", parms,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MethodUtils.getErrorMessage("登录token", response);
						// A null body shows a transfer-error toast and keeps the activity open.
						if (response != null) {
							try {
								// 存入sp
								SPutils.put(UIUtils.getContext(), SPContans.TOKEN,
										response.get("access_token"));
								SPutils.put(UIUtils.getContext(),
										SPContans.REFRESHTOKEN,
										response.get("refresh_token"));
								SPutils.put(UIUtils.getContext(), SPContans.TOKENTYPE,
										response.get("token_type"));
								// The stored username is the bare phone number without the "U_"
								// prefix, and the stored password is the verification code.
								SPutils.put(
										UIUtils.getContext(),
										SPContans.USERNAME,
										LoginActivity.this.et_login_name
												.getText().toString().trim());
								SPutils.put(UIUtils.getContext(), SPContans.PASSWORD,
										LoginActivity.this.et_checkcode
												.getText().toString().trim());
								BaseApplication.is_deadline = true;

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Closes the login screen for any non-null token response.
							finish();
						} else {
							UIUtils.showToastSafe("网络传输错误");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// The error is only passed to MethodUtils; no toast is shown and the login
						// screen stays open.
						super.onFailure(statusCode, headers, responseString,
								throwable);
						MethodUtils.getErrorMessage("登录获取TOKEN",
								responseString);

					}
				});
	}

	/* 开始计时 */
	public void BeginCount() {
		// Each call creates a new Timer, which the posted Runnable cancels once the count reaches
		// 60.
		mTimer = new Timer();
		final TimerTask timerTask = new TimerTask() {
			// Tick counter, incremented on the timer thread and read inside the posted Runnable.
			private int mCount_second;

			public void run() {
				mCount_second++;
				// Button changes are posted to the main handler because a TimerTask runs on the
				// Timer's background thread, and views must be changed on the UI thread.
				BaseApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {

						// Example: tick 1 shows "59s" and tick 59 shows "1s"; at tick 60 the
						// button is re-enabled with its original label and the timer stops, so the
						// lock lasts about 60 seconds.
						if (mCount_second < 60) {
							bt_checkcode.setEnabled(false);
							bt_checkcode.setText((60 - mCount_second)
									+ "s" + "后获取");
							bt_checkcode.setTextColor(Color.GRAY);
							bt_checkcode.setTextSize(14);
						} else {
							bt_checkcode.setEnabled(true);
							bt_checkcode.setText("获取验证码");
							bt_checkcode.setTextColor(Color.WHITE);
							mTimer.cancel();
						}
					}
				});
			}
		};
		// There is no initial delay, so the first countdown label appears at once; after that one
		// tick follows every 1000 ms.
		mTimer.schedule(timerTask, 0, 1000);
	}

}
