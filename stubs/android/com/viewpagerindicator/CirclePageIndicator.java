/* Stand-in for ViewPagerIndicator's CirclePageIndicator: a small replacement written from its callers.
 * Draws one dot per page of the ViewPager, centred in a row; the current page's dot is filled. */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager pager;
	private int current;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fixed 3dp grey dots; unlike the library's indicator, this one reads no XML attributes or
		// styles.
		radius = 3 * context.getResources().getDisplayMetrics().density;
		paint.setColor(0xff999999);
		paint.setStrokeWidth(radius / 3);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.setOnPageChangeListener(this);
		current = pager.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				resolveSize((int) (radius * 4) + getPaddingTop() + getPaddingBottom(), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		float step = radius * 4;
		float x = (getWidth() - step * (count - 1)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x + i * step, y, radius, paint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
	}

	/**
	 * Empty here; the library moves the dot during a swipe and forwards events to its own
	 * listener.
	 */
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
