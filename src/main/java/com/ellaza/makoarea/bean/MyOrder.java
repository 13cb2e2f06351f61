/*
 * Wraps a list of MyOrderEnterpress entries. The list has no setter and stays null until it is
 * written directly.
 */
package com.ellaza.makoarea.bean;

import java.util.List;

public class MyOrder {

    private List<MyOrderEnterpress> enterpress;

    public List<MyOrderEnterpress> getEnterpress() {
        return enterpress;
    }
}
