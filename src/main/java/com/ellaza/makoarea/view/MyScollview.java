/*
 * A ScrollView that intercepts touches only when the gesture is mainly vertical, leaving
 * horizontal drags to its children. Interception requires both the ScrollView's own decision and a
 * GestureDetector result. The detector's listener latches canScroll to false on the first
 * horizontal-dominant scroll, and ACTION_UP resets it.
 */
package com.ellaza.makoarea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScollview extends ScrollView {
	private GestureDetector mGestureDetector;
	/**
	 * Once false it stays false until the finger lifts, because onScroll only re-evaluates while
	 * it is true.
	 */
	private boolean canScroll=true;
	public MyScollview(Context context,AttributeSet attrs) {
		super(context,attrs);
		mGestureDetector=new GestureDetector(new XScrollDetector());
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		 if(event.getAction()==MotionEvent.ACTION_UP){
			 canScroll=true;
		 }
		// 只有以纵向为主的滑动才由ScrollView拦截
		return super.onInterceptTouchEvent(event)&&mGestureDetector.onTouchEvent(event);
	}
	
	class XScrollDetector extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
			if(canScroll){
				// Ties count as vertical: distanceX 5 and distanceY 5 keep canScroll true.
				if (Math.abs(distanceY)>=Math.abs(distanceX)) {
					canScroll=true;
				}else{
					canScroll=false;
				}
			}
			return canScroll;
		}
	}
}
