package com.ellaza.makoarea.bean;

public class ShopSort {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
