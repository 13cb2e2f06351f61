/*
 * Receives Baidu push service callbacks. Bind, tag and notification-arrival results are logged,
 * and on bind the channel id the service returns is saved to the private "userinfo" preferences
 * under "channelId" so other code can read it from there. The message, click and unbind callbacks
 * do nothing.
 */
package com.ellaza.makoarea.broadreceiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;

/***
 * 推送广播
 */
public class MyPushBroadReceiver extends PushMessageReceiver{

	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		  // This summary is only logged; errorCode is never checked, so the channel id below is
		  // saved whatever the bind result is.
		  String responseString = "errorCode:" + errorCode + "\nappid:"
		            + appid
		            + "\nuserid" + userId + "\nrequestId:"
		            + requestId + "\nchannelId:"
		            + channelId;
		    Log.i("info", responseString);
		    // Each bind overwrites any earlier "channelId" value in the "userinfo" file.
		    SharedPreferences sharePre = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		    SharedPreferences.Editor edit = sharePre.edit();
		    edit.putString("channelId", channelId);
		    // commit writes to storage before returning, on the thread that delivered the
		    // callback.
		    edit.commit();
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags
	            + " failTags=" + failTags + " requestId=" + requestId
	            ;
	    Log.i("info", responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
	    Log.i("info", responseString);
	    // After the summary log, each tag is also printed to standard output, one per line.
	    for (int i = 0; i < tags.size(); i++) {
	    	System.out.println(tags.get(i));
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void onMessage(Context context, String message, String customContentString) {

	}

	@Override
	public void onNotificationArrived(Context context, String title, String description,
			String customContentString) {
		String messageString = "通知到达 title=" + title
	            + " description=" + description + " customContent="
	            + customContentString;
	    // TAG is not declared in this class, and this line logs at debug level rather than under
	    // the "info" tag used by the other callbacks.
	    Log.d(TAG, messageString);
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContentString) {
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags,
			List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags
	            + " failTags=" + failTags + " requestId=" + requestId
	            ;
	    Log.i("info", responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

}
