/*
 * Stand-in for the Baidu push SDK's PushManager: there is no push server, so startWork binds this device itself.
 * The app id, channel id and user id are made once and kept on the device; each start sends the push service's bind
 * broadcast (PushMessageReceiver.ACTION_RECEIVE, method onBind) to the app's own receiver.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public class PushManager {
	/**
	 * loginType and apiKey go unused here; the Baidu SDK binds with this API key and reports the
	 * outcome through onBind.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences device = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
		Intent bind = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
		bind.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
		bind.putExtra("errorCode", 0);
		bind.putExtra("appid", kept(device, "appid"));
		bind.putExtra("userId", kept(device, "userId"));
		bind.putExtra("channelId", kept(device, "channelId"));
		bind.putExtra("requestId", String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(bind);
	}

	/** The id kept under this name, made of 19 digits the first time. */
	private static String kept(SharedPreferences device, String name) {
		String id = device.getString(name, null);
		if (id == null) {
			id = String.valueOf(1000000000000000000L + (new Random().nextLong() & Long.MAX_VALUE) % 8000000000000000000L);
			device.edit().putString(name, id).commit();
		}
		return id;
	}
}
