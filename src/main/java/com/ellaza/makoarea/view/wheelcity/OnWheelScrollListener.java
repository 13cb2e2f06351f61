package com.ellaza.makoarea.view.wheelcity;

/**
 * Wheel scrolled listener interface. 
 * <br>onScrollingStarted() method is called when wheel view scrolling is started
 * <br>onScrollingFinished() method is called when wheel view scrolling is ended
 * <p>滚轮滑动开始以及结束时的监听类 
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * 滚轮滑动开始时执行
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * 滚轮滑动结束时执行
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
