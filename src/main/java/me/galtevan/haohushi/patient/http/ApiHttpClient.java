/*
 * Sends every request through the shared AsyncHttpClient from BaseApplication, using the
 * application context. The public methods differ only in body type and in whether an Authorization
 * header is added. JSON posts all pass through postEntity and form posts through postForm. The
 * header is rebuilt from SharedPreferences on each call, so a newly saved token applies to the
 * next request without a restart.
 */
package me.galtevan.haohushi.patient.http;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import me.galtevan.haohushi.patient.application.BaseApplication;
import me.galtevan.haohushi.patient.global.SPContans;
import me.galtevan.haohushi.patient.utils.SPutils;
import me.galtevan.haohushi.patient.utils.UIUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * 网络请求都从这里经 BaseApplication 的 AsyncHttpClient 发出。
 * 带 token 的请求加上 Authorization 头（保存的 tokentype 与 token 直接相连），
 * 名字里有 WithoutToken / Message 的用于 public 接口，不带这个头。
 */
public class ApiHttpClient {

	private static final String JSON = "application/json";

	/**
	 * GET，带 token
	 */
	public static void get(String url, ResponseHandlerInterface handler) {
		// The null argument is the request params, so any query string must already be part of
		// url.
		BaseApplication.getHttpCliennt().get(UIUtils.getContext(), url, tokenHeaders(), null, handler);
	}

	/**
	 * POST JSON 请求体，带 token
	 */
	public static void postJson(String url, HttpEntity entity, ResponseHandlerInterface handler) {
		postEntity(url, entity, handler, true);
	}

	/**
	 * POST JSON 请求体，不带 token
	 */
	public static void postJsonWithoutToken(String url, HttpEntity entity, ResponseHandlerInterface handler) {
		postEntity(url, entity, handler, false);
	}

	/**
	 * POST JSON 请求体，不带 token（短信验证码、注册登录）
	 */
	public static void postMessageJson(String url, HttpEntity entity, ResponseHandlerInterface handler) {
		// This behaves exactly like postJsonWithoutToken. Only the name differs.
		postEntity(url, entity, handler, false);
	}

	/**
	 * POST 表单参数，不带 token（/oauth/token 换取 token）
	 */
	public static void postParams(String url, RequestParams params, ResponseHandlerInterface handler) {
		// This behaves exactly like postParamsWithoutToken.
		postForm(url, params, handler, false);
	}

	/**
	 * POST 表单参数（可为 null），带 token
	 */
	public static void postParamsWithToken(String url, RequestParams params, ResponseHandlerInterface handler) {
		postForm(url, params, handler, true);
	}

	/**
	 * POST 表单参数（可为 null），不带 token
	 */
	public static void postParamsWithoutToken(String url, RequestParams params, ResponseHandlerInterface handler) {
		postForm(url, params, handler, false);
	}

	private static void postEntity(String url, HttpEntity entity, ResponseHandlerInterface handler, boolean withToken) {
		// StringEntity 自带 text/plain，这里用请求头写明 JSON，HttpClient 就不再加实体自己的类型
		Header type = new BasicHeader("Content-Type", JSON);
		// The Content-Type header always goes first. With a token, Authorization follows it.
		Header[] headers = withToken ? new Header[]{type, authorization()} : new Header[]{type};
		// The null content type argument leaves the type to the explicit header above.
		BaseApplication.getHttpCliennt().post(UIUtils.getContext(), url, headers, entity, null, handler);
	}

	private static void postForm(String url, RequestParams params, ResponseHandlerInterface handler, boolean withToken) {
		// Form posts without a token pass no headers at all. The form encoding then sets its own
		// content type.
		Header[] headers = withToken ? tokenHeaders() : null;
		BaseApplication.getHttpCliennt().post(UIUtils.getContext(), url, headers, params, null, handler);
	}

	private static Header[] tokenHeaders() {
		return new Header[]{authorization()};
	}

	private static Header authorization() {
		// Nothing is inserted between type and token, so any separator must already be in the
		// saved type. With nothing saved, the header value is "nullnull".
		return new BasicHeader("Authorization",
				(String) SPutils.get(UIUtils.getContext(), SPContans.TOKENTYPE, "null")
						+ SPutils.get(UIUtils.getContext(), SPContans.TOKEN, "null"));
	}
}
