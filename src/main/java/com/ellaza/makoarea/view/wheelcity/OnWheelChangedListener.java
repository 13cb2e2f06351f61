package com.ellaza.makoarea.view.wheelcity;

/**
 * Wheel changed listener interface. <br>
 * The onChanged() method is called whenever current wheel positions is changed: <br>
 * - New Wheel position is set <br>
 * - Wheel view is scrolled <br>
 * 滚轮滑动页面时的监听类 
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
