/*
 * Horizontal scroll view that behaves as a two-state drawer: scroll position 0 shows the menu,
 * menuWidth shows the content, and isOpen records which one it last settled on.
 */
package com.ellaza.makoarea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.ellaza.makoarea.utils.ScreenUtils;

/**
 * 侧滑菜单：唯一的子View是横向LinearLayout，第一个子View是菜单，第二个是内容。
 * 菜单宽度 = 屏幕宽度 - 80dp，初始为关闭状态（显示内容）。
 */
public class MySlidingMenu extends HorizontalScrollView {

	/**
	 * Recomputed on every measure pass from the current screen width.
	 */
	private int menuWidth;
	private boolean isOpen;

	public MySlidingMenu(Context context) {
		super(context);
	}

	public MySlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() > 0) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			int screenWidth = ScreenUtils.getScreenWidth(getContext());
			menuWidth = screenWidth - ScreenUtils.dpToPx(getContext(), 80);
			// The menu gets menuWidth and the content the full screen width, so the scroll range
			// equals menuWidth.
			wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = screenWidth;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// After a layout change the view jumps, without animation, back to the state isOpen
			// records.
			scrollTo(isOpen ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 松手时按滑动距离决定打开或关闭
			isOpen = getScrollX() < menuWidth / 2;
			smoothScrollTo(isOpen ? 0 : menuWidth, 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 打开或关闭菜单
	 */
	public void toggle() {
		// Flips isOpen without reading the current scroll position.
		isOpen = !isOpen;
		smoothScrollTo(isOpen ? 0 : menuWidth, 0);
	}
}
