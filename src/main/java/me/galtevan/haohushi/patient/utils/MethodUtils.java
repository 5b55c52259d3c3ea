/*
 * Static helpers shared across screens: an asynchronous token check, logging of failed responses,
 * and one app-wide loading dialog. checkToken posts the stored username and password. On the
 * response it either saves the new access, refresh and token-type values or records failure in the
 * FLAG preference. Both response paths log through getErrorMessage. showLoadingDialog keeps its
 * dialog in a static field, so a later call can dismiss the dialog an earlier call opened.
 */
package me.galtevan.haohushi.patient.utils;

import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import me.galtevan.haohushi.patient.global.SPContans;
import me.galtevan.haohushi.patient.http.ApiHttpClient;
import me.galtevan.haohushi.patient.view.MyAlertDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MethodUtils {

	/**
	 * Shared by every showLoadingDialog call and kept after dismissal, so a later dismiss call
	 * acts on the same instance.
	 */
	static ACProgressFlower dialog;
	/**
	 * check if the user authentication is available
	 */
	public static boolean checkToken() {
		// create a object of RequestParams
		RequestParams parms = new RequestParams();
		// assembling RequestParams
		parms.put("username", "U_" + SPutils.get(UIUtils.getContext(), SPContans.USERNAME, "0"));
		// The username gets a U_ prefix; a missing username or password falls back to the string
		// 0.
		parms.put("grant_type", "password");
		parms.put("password", SPutils.get(UIUtils.getContext(), SPContans.PASSWORD, "0"));

		ApiHttpClient.postParams("https://api.example:443/oauth/token", parms,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MethodUtils.getErrorMessage("验证检测刷新token", response);
						try {
							// A response without a status key throws here and is caught below,
							// leaving FLAG unchanged.
							if (response.getString("status").equals("SUCCESS")) {
								// 设置新的token
								try {
									// If one of these keys is missing, the inner catch swallows it
									// and FLAG is still set to true afterwards.
									SPutils.put(UIUtils.getContext(), SPContans.TOKEN, response.get("access_token"));
									SPutils.put(UIUtils.getContext(), SPContans.REFRESHTOKEN, response.get("refresh_token"));
									SPutils.put(UIUtils.getContext(), SPContans.TOKENTYPE, response.get("token_type"));
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// 为flag赋值为true
								SPutils.put(UIUtils.getContext(), SPContans.FLAG, true);
							} else {
								UIUtils.showToastSafe("网络传输错误");
								SPutils.put(UIUtils.getContext(), SPContans.FLAG, false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						MethodUtils.getErrorMessage("验证检测刷新token", responseString);
						// A non-cancelable dialog is shown on failure; the button's own listener
						// does nothing.
						new MyAlertDialog(UIUtils.getActivity()).builder().setTitle("网络连接失败").setMsg("")
								.setCancelable(false)
								.setPositiveButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
						SPutils.put(UIUtils.getContext(), SPContans.FLAG, false);
					}
				});
		// the request is asynchronous, so this returns the flag stored by the previous check
		return (boolean) SPutils.get(UIUtils.getContext(), SPContans.FLAG, false);
	}
	public static void getErrorMessage(String message, JSONObject response) {
		try {
			// Without a message key the lookup throws and nothing is logged.
			LogUtils.logYe(message + response.get("message"), "数据传输异常");
		} catch (JSONException ee) {
			ee.printStackTrace();
		}
	}
	public static void getErrorMessage(String message, String response) {
		LogUtils.logYe(message + response, "服务器连接失败");
	}public static void showLoadingDialog(boolean flag) {
		// True replaces any open dialog with a new one; false only dismisses the current one, if
		// there is one.
		if (flag) {
			// A dialog still shown is closed before the new one takes its place.
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = new ACProgressFlower.Builder(UIUtils.getActivity()).text("正在加载").build();

			// Tapping outside the dialog closes it.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (dialog != null) {
			dialog.dismiss();
		}
	}
}
