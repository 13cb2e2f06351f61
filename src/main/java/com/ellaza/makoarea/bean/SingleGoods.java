/*
 * Parcelable record of seven string fields, flattened into a Parcel by writeToParcel and rebuilt
 * by the Parcel constructor through CREATOR. The write and read lists must keep the same order,
 * since a Parcel holds values by position; sid, num, pic and sale have setters but no getters
 * here.
 */
package com.ellaza.makoarea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SingleGoods implements Parcelable {

    private String id;
    private String sid;
    private String num;
    private String price;
    private String pic;
    private String guige;
    private String sale;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order; a null string is written as null and read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.sid);
        dest.writeString(this.num);
        dest.writeString(this.price);
        dest.writeString(this.pic);
        dest.writeString(this.guige);
        dest.writeString(this.sale);
    }

    public SingleGoods() {
    }

    /**
     * Must read the seven strings in the write order above; reordering only one side shifts every
     * later value into the wrong field.
     */
    protected SingleGoods(Parcel in) {
        this.id = in.readString();
        this.sid = in.readString();
        this.num = in.readString();
        this.price = in.readString();
        this.pic = in.readString();
        this.guige = in.readString();
        this.sale = in.readString();
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild single instances and arrays.
     */
    public static final Parcelable.Creator<SingleGoods> CREATOR = new Parcelable.Creator<SingleGoods>() {
        @Override
        public SingleGoods createFromParcel(Parcel source) {
            return new SingleGoods(source);
        }

        @Override
        public SingleGoods[] newArray(int size) {
            return new SingleGoods[size];
        }
    };
}
