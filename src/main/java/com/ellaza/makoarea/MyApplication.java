/*
 * Application singleton that holds app-wide state. onCreate starts the push service and publishes
 * the instance. Screens register themselves with addActivity so that exit and forceExit can finish
 * every one of them. A single WindowManager.LayoutParams object is handed out to every caller, so
 * changes made by one caller are seen by the others. getInstance returns null until onCreate has
 * run.
 */
package com.ellaza.makoarea;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.ellaza.makoarea.activity.LoginActivity;
import com.ellaza.makoarea.bean.SharePreStringValue;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * Assigned in onCreate, which runs before any activity is created, so activities can call
	 * getInstance safely.
	 */
	private static MyApplication instance;
	// 打开的Activity
	private List<Activity> activityList = new ArrayList<Activity>();
	// 悬浮购物车按钮的窗口参数，FloatView 拖动时修改同一个对象
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 启动推送服务：绑定后 MyPushBroadReceiver.onBind 保存 channelId
		try {
			// The push API key is read from the application's manifest meta-data under "api_key".
			// Only NameNotFoundException is caught, and it is just logged, so the app keeps
			// starting without push.
			PushManager.startWork(this, PushConstants.LOGIN_TYPE_API_KEY, getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("api_key"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Activities are never removed one by one; the list is emptied only by finishAll.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes every registered activity, then clears the list so a later call does not finish
	 * them again.
	 */
	private void finishAll() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * 退出应用
	 */
	public void exit(Activity activity) {
		finishAll();
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * 强制下线（token无效）：清除登录信息，关闭所有页面，回到登录页；已下线时不再处理
	 */
	public void forceExit(Activity activity) {
		SharedPreferences sharePre = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// With no stored user id the user is already logged out. Several requests that all get
		// code "100" therefore trigger only one jump to the login page.
		if (!sharePre.contains(SharePreStringValue.userinfo_id)) {
			return;
		}
		SharedPreferences.Editor editor = sharePre.edit();
		editor.remove(SharePreStringValue.userinfo_id);
		editor.remove(SharePreStringValue.userinfo_token);
		editor.commit();

		// With no activity the application context is used. Starting an activity from a
		// non-activity context requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that
		// case.
		Context context = activity != null ? activity : getApplicationContext();
		Intent intent = new Intent(context, LoginActivity.class);
		if (activity == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// The login page is started first, and only then are the registered screens and the
		// calling screen finished.
		context.startActivity(intent);
		finishAll();
		if (activity != null) {
			activity.finish();
		}
	}

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}
}
