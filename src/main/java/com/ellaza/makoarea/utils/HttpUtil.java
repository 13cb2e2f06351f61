/*
 * Wraps one shared AsyncHttpClient behind static POST helpers, and the client is configured once
 * with an 11-second timeout. Each overload forwards the URL, the optional RequestParams and a
 * response handler to that client. getClient exposes the same instance for other settings or
 * request types.
 */
package com.ellaza.makoarea.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 所有方法均以POST方式发送请求
 */
public class HttpUtil extends AsyncHttpClient {

	/**
	 * Created at class load and shared by all callers, so the timeout set below and any change
	 * made through getClient apply to every request.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	static {
		// 设置请求超时时间
		client.setTimeout(11000);
	}
	
	/**
	 * Parameters travel in the request body, not in the URL.
	 */
	public static void post(String urlString, AsyncHttpResponseHandler resHandler) {
		client.post(urlString, resHandler);
	}
	
	public static void post(String urlString, RequestParams params, AsyncHttpResponseHandler resHandler) {
		client.post(urlString, params, resHandler);
	}
	
	/**
	 * The overloads differ only in handler type; Text and Json handlers extend
	 * AsyncHttpResponseHandler, so the compiler picks the most specific overload.
	 */
	public static void post(String urlString, RequestParams params, TextHttpResponseHandler textHandler) {
		client.post(urlString, params, textHandler);
	}
	
	public static void post(String urlString, JsonHttpResponseHandler jsonResHandler) {
		client.post(urlString, jsonResHandler);
	}
	
	public static void post(String urlString, RequestParams params, JsonHttpResponseHandler jsonResHandler) {
		client.post(urlString, params, jsonResHandler);
	}
	
	public static void post(String urlString, BinaryHttpResponseHandler binResHandler) {
		client.post(urlString, binResHandler);
	}
	
	
	public static AsyncHttpClient getClient() {
		return client;
	}
}
