/*
 * Read-only goods entry holding picname, shop_name, price and num as strings. Callers must parse
 * them before doing any arithmetic.
 */
package com.ellaza.makoarea.bean;

public class MyOrderGoods {

    private String picname;
    private String shop_name;
    private String price;
    private String num;

    public String getPicname() {
        return picname;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }
}
