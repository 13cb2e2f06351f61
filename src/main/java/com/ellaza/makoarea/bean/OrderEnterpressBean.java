/*
 * Parcelable enterpress entry of an order, holding enterpress_id, username, header_img, counts,
 * delivery, fee, status, stars and a goods list. It sits inside OrderDataBean and itself holds
 * OrderGoodsBean items, so parcelling an order walks three levels, each through its own CREATOR.
 * Every numeric value is a string, which leaves parsing to the callers.
 */
package com.ellaza.makoarea.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class OrderEnterpressBean implements Parcelable {

    private String enterpress_id;
    private String username;
    private String header_img;
    private String counts;
    private String delivery;
    private String fee;
    private String status;
    private String stars;
    private List<OrderGoodsBean> goods;

    public String getEnterpress_id() {
        return enterpress_id;
    }

    public String getUsername() {
        return username;
    }

    public String getHeader_img() {
        return header_img;
    }

    public String getCounts() {
        return counts;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getFee() {
        return fee;
    }

    public String getStatus() {
        return status;
    }

    public String getStars() {
        return stars;
    }

    public List<OrderGoodsBean> getGoods() {
        return goods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings come first and then the goods list. The Parcel constructor must read them
        // in exactly this order.
        dest.writeString(this.enterpress_id);
        dest.writeString(this.username);
        dest.writeString(this.header_img);
        dest.writeString(this.counts);
        dest.writeString(this.delivery);
        dest.writeString(this.fee);
        dest.writeString(this.status);
        dest.writeString(this.stars);
        dest.writeTypedList(this.goods);
    }

    public OrderEnterpressBean() {
    }

    protected OrderEnterpressBean(Parcel in) {
        this.enterpress_id = in.readString();
        this.username = in.readString();
        this.header_img = in.readString();
        this.counts = in.readString();
        this.delivery = in.readString();
        this.fee = in.readString();
        this.status = in.readString();
        this.stars = in.readString();
        // A null goods list written above reads back as null here, not as an empty list.
        this.goods = in.createTypedArrayList(OrderGoodsBean.CREATOR);
    }

    /**
     * OrderDataBean passes this CREATOR to rebuild its enterpress list.
     */
    public static final Parcelable.Creator<OrderEnterpressBean> CREATOR = new Parcelable.Creator<OrderEnterpressBean>() {
        @Override
        public OrderEnterpressBean createFromParcel(Parcel source) {
            return new OrderEnterpressBean(source);
        }

        @Override
        public OrderEnterpressBean[] newArray(int size) {
            return new OrderEnterpressBean[size];
        }
    };
}
