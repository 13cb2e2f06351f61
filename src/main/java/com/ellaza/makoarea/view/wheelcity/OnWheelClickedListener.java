package com.ellaza.makoarea.view.wheelcity;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked 
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 滚轮item点击时的监听类 
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
