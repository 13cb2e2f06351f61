/*
 * Read-only record holding header_img, username, status, fee, delivery and a goods list. All
 * values are strings except the list, and all are reached through getters only.
 */
package com.ellaza.makoarea.bean;

import java.util.List;

public class MyOrderEnterpress {

    private String header_img;
    private String username;
    private String status;
    private String fee;
    private String delivery;
    private List<MyOrderGoods> goods;

    public String getHeader_img() {
        return header_img;
    }

    public String getUsername() {
        return username;
    }

    public String getStatus() {
        return status;
    }

    public String getFee() {
        return fee;
    }

    public String getDelivery() {
        return delivery;
    }

    public List<MyOrderGoods> getGoods() {
        return goods;
    }
}
