/*
 * Stand-in for the Baidu push SDK's PushMessageReceiver: turns the push service's broadcasts into callbacks.
 * A broadcast with action ACTION_RECEIVE names the callback in the extra "method" (one of the METHOD_ values)
 * and carries its arguments as extras: errorCode (int), appid, userId, channelId, requestId, message,
 * customContentString, title, description (Strings), tags and failTags (String ArrayLists; empty when absent).
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = "PushMessageReceiver";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String EXTRA_METHOD = "method";
	public static final String METHOD_BIND = "onBind";
	public static final String METHOD_UNBIND = "onUnbind";
	public static final String METHOD_MESSAGE = "onMessage";
	public static final String METHOD_NOTIFICATION_ARRIVED = "onNotificationArrived";
	public static final String METHOD_NOTIFICATION_CLICKED = "onNotificationClicked";
	public static final String METHOD_SET_TAGS = "onSetTags";
	public static final String METHOD_DEL_TAGS = "onDelTags";
	public static final String METHOD_LIST_TAGS = "onListTags";

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!ACTION_RECEIVE.equals(intent.getAction())) {
			return;
		}
		String method = intent.getStringExtra(EXTRA_METHOD);
		int errorCode = intent.getIntExtra("errorCode", 0);
		String requestId = intent.getStringExtra("requestId");
		String custom = intent.getStringExtra("customContentString");
		String title = intent.getStringExtra("title");
		String description = intent.getStringExtra("description");
		if (METHOD_BIND.equals(method)) {
			onBind(context, errorCode, intent.getStringExtra("appid"), intent.getStringExtra("userId"),
					intent.getStringExtra("channelId"), requestId);
		} else if (METHOD_UNBIND.equals(method)) {
			onUnbind(context, errorCode, requestId);
		} else if (METHOD_MESSAGE.equals(method)) {
			onMessage(context, intent.getStringExtra("message"), custom);
		} else if (METHOD_NOTIFICATION_ARRIVED.equals(method)) {
			onNotificationArrived(context, title, description, custom);
		} else if (METHOD_NOTIFICATION_CLICKED.equals(method)) {
			onNotificationClicked(context, title, description, custom);
		} else if (METHOD_SET_TAGS.equals(method)) {
			onSetTags(context, errorCode, tags(intent, "tags"), tags(intent, "failTags"), requestId);
		} else if (METHOD_DEL_TAGS.equals(method)) {
			onDelTags(context, errorCode, tags(intent, "tags"), tags(intent, "failTags"), requestId);
		} else if (METHOD_LIST_TAGS.equals(method)) {
			onListTags(context, errorCode, tags(intent, "tags"), requestId);
		}
	}

	private static List<String> tags(Intent intent, String name) {
		ArrayList<String> tags = intent.getStringArrayListExtra(name);
		return tags != null ? tags : new ArrayList<String>();
	}
}
