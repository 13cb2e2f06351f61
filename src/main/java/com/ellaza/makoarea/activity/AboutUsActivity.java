/*
 * Static about screen. It sets the header, shows the app name from the string resource and the
 * version name from the package manager, and closes on Back. It is not registered with
 * MyApplication, so exit and forceExit do not finish it.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ellaza.makoarea.R;

/**
 * 关于我们：应用名称与版本号
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_about_us);
		ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_header)).setText("关于我们");
		((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
		// Starts empty, so a failed lookup shows the "版本号：" label with nothing after it.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_version)).setText("版本号：" + versionName);
	}
}
