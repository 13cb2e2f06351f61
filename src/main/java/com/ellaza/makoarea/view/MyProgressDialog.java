/*
 * Keeps at most one loading dialog app-wide in a static field; any thread can close it through
 * mHandler, which runs dismissDialog on the main looper.
 */
package com.ellaza.makoarea.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 全局唯一的加载框
 */
public class MyProgressDialog extends ProgressDialog {

	private static MyProgressDialog dialog;

	// 其他线程发送 153 关闭加载框
	public static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 153) {
				dismissDialog();
			}
		}
	};

	private MyProgressDialog(Context context) {
		super(context);
	}

	public static void createDialog(Context context) {
		// Closing any previous dialog first keeps only one on screen.
		dismissDialog();
		dialog = new MyProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 所属页面已关闭，窗口已不存在
			}
			// Cleared even when dismiss threw, so the next call starts fresh.
			dialog = null;
		}
	}
}
