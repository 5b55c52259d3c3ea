// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils): the HTTP client the order screens use,
// handing each request on to loopj's AsyncHttpClient.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class HttpUtils {

	private final AsyncHttpClient client;

	/** connTimeout: connection timeout in ms. */
	public HttpUtils(int connTimeout) {
		// Plain HTTP URLs without a port go to 8080 here, where xUtils uses 80; HTTPS keeps 443.
		client = new AsyncHttpClient(false, 8080, 443);
		client.setConnectTimeout(connTimeout);
	}

	/**
	 * Sends the request with the params' headers and, for POST, its body. Callbacks come on the
	 * calling (main) thread's looper.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<String> callBack) {
		// Returns nothing, where xUtils' send returns an HttpHandler that can cancel the request;
		// only the params' headers and body entity are sent.
		if (params == null) {
			params = new RequestParams();
		}
		TextHttpResponseHandler handler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				callBack.onSuccess(new ResponseInfo<String>(responseString));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				String msg = throwable != null && throwable.getMessage() != null ? throwable.getMessage() : responseString;
				callBack.onFailure(new HttpException(statusCode + " " + msg, throwable), msg);
			}
		};
		// The params' headers go on the request as they are, so their Content-Type wins over the
		// body entity's own.
		List<Header> list = params.getHeaders();
		Header[] headers = list.toArray(new Header[list.size()]);
		if (method == HttpRequest.HttpMethod.POST) {
			client.post(null, url, headers, params.getEntity(), null, handler);
		} else {
			// loopj sends a GET without a body; the server reads none there.
			client.get(null, url, headers, null, handler);
		}
	}
}
