/*
 * Reads width, height and density from the context's display metrics, all in pixels.
 */
package com.ellaza.makoarea.utils;

import android.content.Context;

public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 is 4.5, giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
