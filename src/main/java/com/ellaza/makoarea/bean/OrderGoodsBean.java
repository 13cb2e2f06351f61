/*
 * Parcelable leaf item of an order, holding shop_name, guige, price, num, picname and order_time.
 * The six strings are written and read back in one matching order. OrderEnterpressBean rebuilds
 * its goods list through this class's CREATOR.
 */
package com.ellaza.makoarea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderGoodsBean implements Parcelable {

    private String shop_name;
    private String guige;
    private String price;
    private String num;
    private String picname;
    private String order_time;

    public String getShop_name() {
        return shop_name;
    }

    public String getGuige() {
        return guige;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getPicname() {
        return picname;
    }

    public String getOrder_time() {
        return order_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order fixes the read order in the Parcel constructor below.
        dest.writeString(this.shop_name);
        dest.writeString(this.guige);
        dest.writeString(this.price);
        dest.writeString(this.num);
        dest.writeString(this.picname);
        dest.writeString(this.order_time);
    }

    public OrderGoodsBean() {
    }

    protected OrderGoodsBean(Parcel in) {
        this.shop_name = in.readString();
        this.guige = in.readString();
        this.price = in.readString();
        this.num = in.readString();
        this.picname = in.readString();
        this.order_time = in.readString();
    }

    /**
     * Used when OrderEnterpressBean reads its typed goods list.
     */
    public static final Parcelable.Creator<OrderGoodsBean> CREATOR = new Parcelable.Creator<OrderGoodsBean>() {
        @Override
        public OrderGoodsBean createFromParcel(Parcel source) {
            return new OrderGoodsBean(source);
        }

        @Override
        public OrderGoodsBean[] newArray(int size) {
            return new OrderGoodsBean[size];
        }
    };
}
