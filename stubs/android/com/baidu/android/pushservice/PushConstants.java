/* Stand-in for the Baidu push SDK's PushConstants: the one constant the app uses, binding with the app's API key. */
package com.baidu.android.pushservice;

public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;
}
