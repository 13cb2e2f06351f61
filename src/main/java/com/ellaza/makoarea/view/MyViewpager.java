/*
 * A ViewPager that never intercepts touches from its children and asks its parent not to intercept
 * while it handles its own moves, so pages and nested lists keep scrolling. The down point is
 * stored in sp and each move is compared against it. At the first or last page, when the finger
 * moves outward, the parent may still take over.
 */
package com.ellaza.makoarea.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 扩展自带的Viewpager 这里主要是使Item里面的listview可以继续滑动
 */
public class MyViewpager extends ViewPager {
	private PointF sp = new PointF();
	MyViewpager viewpager;
	private int size = -1;

	public MyViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Returning false lets children receive every touch; the pager only swipes on events that
		// reach onTouchEvent.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			sp = new PointF(ev.getX(), ev.getY());
			break;

		case MotionEvent.ACTION_MOVE:
			PointF ep = new PointF(ev.getX(), ev.getY());

			// Positive when the finger moved left toward the next page, e.g. down at 200 and now
			// at 150 gives 50.
			float move_x = sp.x - ep.x;

			if ((move_x < 0 && getCurrentItem() == 0)
					|| (getParent() == null)
					|| (move_x > 0 && getCurrentItem() == (getAdapter()
							.getCount() - 1))) {
				break;
			}

			// Tests the down position rather than the distance moved, so a touch starting within
			// 50 px of the left edge leaves the parent free to intercept.
			if (sp.x > 50) {
				Log.i("DEBUG", "intercept move event");
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			break;
		}
		return super.onTouchEvent(ev);
	}
}
