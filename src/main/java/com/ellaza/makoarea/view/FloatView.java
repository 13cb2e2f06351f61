/*
 * Draggable image that moves its own window by changing the WindowManager params held by
 * MyApplication; a touch that never passes the touch slop counts as a click instead.
 */
package com.ellaza.makoarea.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ellaza.makoarea.MyApplication;

/**
 * 悬浮按钮（购物车），可拖动，点击时执行 OnClickListener
 */
public class FloatView extends ImageView {

	private WindowManager windowManager;
	private float downX, downY;
	private int startX, startY;
	private boolean moved;

	public FloatView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Changed in place, so after a drag these shared params hold the window's new position.
		WindowManager.LayoutParams params = MyApplication.getInstance().getWindowParams();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			startX = params.x;
			startY = params.y;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Once moved is set the window follows every move, even back inside the slop; before
			// that, small finger jitter is ignored.
			if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
				moved = true;
				params.x = startX + (int) dx;
				params.y = startY + (int) dy;
				windowManager.updateViewLayout(this, params);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			break;
		}
		// Returning true keeps MOVE and UP events coming for the whole gesture.
		return true;
	}
}
