/*
 * View subclass with only the two standard constructors; it adds no drawing, state or behaviour of
 * its own.
 */
package com.ellaza.makoarea.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件（本包的监听接口以它为参数）
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
