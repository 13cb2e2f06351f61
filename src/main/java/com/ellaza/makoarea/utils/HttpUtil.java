package com.ellaza.makoarea.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 所有get方法实际均以POST方式发送请求
 */
public class HttpUtil extends AsyncHttpClient {

	/**
	 * One client is shared by the whole app, so the 11000 ms timeout set below applies to every
	 * request.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	static {
		// 设置请求超时时间
		client.setTimeout(11000);
	}
	
	/**
	 * Every get overload sends a POST, so parameters travel in the request body, not in the URL.
	 */
	public static void get(String urlString, AsyncHttpResponseHandler resHandler) {
		client.post(urlString, resHandler);
	}
	
	public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler resHandler) {
		client.post(urlString, params, resHandler);
	}
	
	public static void get(String urlString, RequestParams params, TextHttpResponseHandler textHandler) {
		client.post(urlString, params, textHandler);
	}
	
	public static void get(String urlStirng, JsonHttpResponseHandler jsonResHandler) {
		client.post(urlStirng, jsonResHandler);
	}
	
	public static void get(String urlString, RequestParams params, JsonHttpResponseHandler jsonResHandler) {
		client.post(urlString, params, jsonResHandler);
	}
	
	public static void get(String urlStirng, BinaryHttpResponseHandler binResHandler) {
		client.post(urlStirng, binResHandler);
	}
	
	
	/**
	 * Returns the shared client itself, so settings changed on it affect every later call.
	 */
	public static AsyncHttpClient getClient() {
		return client;
	}
}
