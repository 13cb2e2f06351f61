/* Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update server, so the app is always up to date. */
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

public class UmengUpdateAgent {
	/**
	 * update does nothing and forceUpdate only toasts that the app is current, whereas Umeng's
	 * agent asks its server for a newer version.
	 */
	public static void update(Context context) {
	}

	public static void forceUpdate(Context context) {
		Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
	}
}
