/*
 * Serializable pair of id and title strings with getters only; nothing in this class assigns
 * either field.
 */
package com.ellaza.makoarea.bean;

import java.io.Serializable;

public class ShopSort implements Serializable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
