/*
 * Parcelable order record holding receiver, contact, address, order number, time, pay_type, status
 * and type, plus a nested enterpress list. writeToParcel writes the eight strings and then the
 * list. The protected constructor reads them back in the same order and rebuilds each entry
 * through OrderEnterpressBean.CREATOR, which in turn rebuilds its goods. There are no setters, so
 * values come only from a parcel or from direct field writes.
 */
package com.ellaza.makoarea.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class OrderDataBean implements Parcelable {

    private String receiver;
    private String telphone;
    private String address;
    private String order_num;
    private String order_time;
    private String pay_type;
    private String status;
    private String type;
    private List<OrderEnterpressBean> enterpress;

    public String getReceiver() {
        return receiver;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getAddress() {
        return address;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public List<OrderEnterpressBean> getEnterpress() {
        return enterpress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.receiver);
        dest.writeString(this.telphone);
        dest.writeString(this.address);
        dest.writeString(this.order_num);
        dest.writeString(this.order_time);
        dest.writeString(this.pay_type);
        dest.writeString(this.status);
        dest.writeString(this.type);
        // writeTypedList flattens each element with that element's own writeToParcel. A null list
        // is written as a marker, so it reads back as null rather than as an empty list.
        dest.writeTypedList(this.enterpress);
    }

    public OrderDataBean() {
    }

    /**
     * The reads mirror writeToParcel field for field; any mismatch shifts every later field.
     */
    protected OrderDataBean(Parcel in) {
        this.receiver = in.readString();
        this.telphone = in.readString();
        this.address = in.readString();
        this.order_num = in.readString();
        this.order_time = in.readString();
        this.pay_type = in.readString();
        this.status = in.readString();
        this.type = in.readString();
        // The list is read at the same position it was written, using the element type's CREATOR.
        this.enterpress = in.createTypedArrayList(OrderEnterpressBean.CREATOR);
    }

    public static final Parcelable.Creator<OrderDataBean> CREATOR = new Parcelable.Creator<OrderDataBean>() {
        @Override
        public OrderDataBean createFromParcel(Parcel source) {
            return new OrderDataBean(source);
        }

        @Override
        public OrderDataBean[] newArray(int size) {
            return new OrderDataBean[size];
        }
    };
}
