// Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams): the headers and body of one
// request sent by HttpUtils.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public class RequestParams {

	private final List<Header> headers = new ArrayList<Header>();
	private HttpEntity bodyEntity;

	public void addHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public List<Header> getHeaders() {
		return headers;
	}

	public HttpEntity getEntity() {
		return bodyEntity;
	}
}
