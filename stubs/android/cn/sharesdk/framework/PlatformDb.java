/*
 * Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform, kept in the device's
 * SharedPreferences "sharesdk_<platform name>" (keys "userId", "userName").
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
	private final SharedPreferences prefs;

	PlatformDb(Context context, String platformName) {
		prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return prefs.getString("userId", null);
	}

	public String getUserName() {
		return prefs.getString("userName", null);
	}

	void putUser(String userId, String userName) {
		prefs.edit().putString("userId", userId).putString("userName", userName).commit();
	}
}
