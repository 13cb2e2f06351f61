/*
 * Stand-in for ShareSDK's Platform (QQ, WeChat sign-in). showUser signs in a local account of the platform:
 * its user id is made once (a random UUID) and kept in the device's SharedPreferences (see PlatformDb); then
 * onComplete(this, ACTION_USER_INFOR, user info) is called off the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		db = new PlatformDb(context, getName());
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Empty here; in ShareSDK, passing true turns off sign-in through the platform's installed
	 * client.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		new Thread() {
			@Override
			public void run() {
				synchronized (db) {
					if (db.getUserId() == null) {
						db.putUser(UUID.randomUUID().toString(), getName() + "用户");
					}
				}
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("userId", db.getUserId());
				res.put("nickname", db.getUserName());
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		}.start();
	}
}
