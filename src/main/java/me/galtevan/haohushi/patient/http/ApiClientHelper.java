/*
 * Builds the app's user-agent string and reacts to auth-related server responses. getToken posts
 * the stored username (prefixed with "U_") and password as a password grant to the token endpoint.
 * On success it saves access_token, refresh_token and token_type to shared preferences and sets
 * BaseApplication.is_deadline. ShowNetUnused reads an error response: invalid_token calls
 * getToken, while any other error opens LoginActivity with a toast. showFailMessage shows a
 * response's message as a toast.
 */
package me.galtevan.haohushi.patient.http;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import me.galtevan.haohushi.patient.LoginActivity;
import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.global.SPContans;
import me.galtevan.haohushi.patient.utils.PackageUtils;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClientHelper {


	/**
	 * 获取应用的user-agent
	 * 
	 * @return
	 */
	public static String getUserAgent() {
		// Slash-separated segments: a fixed prefix, versionName_versionCode, the platform, the OS
		// release and the device model, e.g. prefix/1.2_12/Android/9/Pixel.
		StringBuilder ua = new StringBuilder("OSChina.NET");
		ua.append('/' + PackageUtils.getVersionName() + '_'
				+ PackageUtils.getVersionCode());// app版本信息
		ua.append("/Android");// 手机系统平台
		ua.append("/" + Build.VERSION.RELEASE);// 手机系统版本
		ua.append("/" + Build.MODEL); // 手机型号
		return ua.toString();
	}

	/**
	 * 获取Token
	 */
	public static void getToken() {
		// 获取用户保存的账号密码
		RequestParams parms = new RequestParams();
		// Credentials come from shared preferences and default to "0" when nothing is stored.
		parms.put("username", "U_"+SPutils.get(UIUtils.getContext(), SPContans.USERNAME, "0"));
		parms.put("grant_type", "password");
		parms.put("password", SPutils.get(UIUtils.getContext(), SPContans.PASSWORD, "0"));
		ApiHttpClient.postParams(HttpInterface.GETTOKEN, parms, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if(response.get("access_token")!=null){
						//保存token
						try {
							// All three fields are read inside this inner try. If refresh_token or
							// token_type is missing, the JSONException is caught here after
							// access_token is already saved, and is_deadline is still set.
							SPutils.put(UIUtils.getContext(), SPContans.TOKEN,response.get("access_token")); 
							SPutils.put(UIUtils.getContext(), SPContans.REFRESHTOKEN,response.get("refresh_token")); 
							SPutils.put(UIUtils.getContext(), SPContans.TOKENTYPE,response.get("token_type")); 
						} catch (JSONException e) {
							e.printStackTrace();
						}
						BaseApplication.is_deadline=true;
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }

	        @Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject response) {
				super.onFailure(statusCode, headers, throwable, response);
			}
		});
	}
	
	
	/**
	 * 显示操作失败的提示信息
	 * @param act
	 * @param obj
	 */
	public static void showFailMessage(Activity act, JSONObject obj){
		try {
			if(obj.get("message")!=null){
				UIUtils.showToastSafe(obj.get("message").toString());
			}
			else{
				UIUtils.showToastSafe("操作失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void ShowNetUnused(JSONObject response){
		if(response!=null){
			try {
				// If the response has no "error" key, getString throws. The exception is only
				// printed, so no token request, toast or navigation happens.
				if(response.getString("error").equals("invalid_token")){
					getToken();

				}else if(response.getString("error").equals("invalid_grant")){
					//跳转到登录页面重新登陆
					UIUtils.startActivity(new Intent(UIUtils.getContext(),LoginActivity.class));
					UIUtils.showToastSafe("您的登陆已过期，请重新登陆");
				}else{
					UIUtils.startActivity(new Intent(UIUtils.getContext(),LoginActivity.class));
					UIUtils.showToastSafe("网络连接异常");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			// A null response counts as no connectivity and only shows a toast, without opening
			// the login page.
			UIUtils.showToastSafe("网络连接异常,请检查网络");
		}
		
	}
}
