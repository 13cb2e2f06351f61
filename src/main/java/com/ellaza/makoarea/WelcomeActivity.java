/*
 * Launch router with no layout of its own. It reads two preference files, starts the guide, home
 * or login screen, and finishes itself so Back does not return here.
 */
package com.ellaza.makoarea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ellaza.makoarea.activity.GuideActivity;
import com.ellaza.makoarea.activity.LoginActivity;
import com.ellaza.makoarea.activity.MainActivity;

/**
 * 启动页：首次使用进入引导页，已登录进入首页，否则进入登录页
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent;
		// "isFristUse" defaults to true, so the guide keeps appearing until something stores false
		// in "userlogin".
		if (getSharedPreferences("userlogin", MODE_PRIVATE).getBoolean("isFristUse", true)) {
			mIntent = new Intent(this, GuideActivity.class);
		} else if (!TextUtils.isEmpty(getSharedPreferences("userinfo", MODE_PRIVATE).getString("id", ""))) {
			mIntent = new Intent(this, MainActivity.class);
		} else {
			mIntent = new Intent(this, LoginActivity.class);
		}
		startActivity(mIntent);
		finish();
	}
}
