/*
 * Parcelable record of eighteen string fields, passed between Android components by flattening
 * every field into a Parcel and rebuilding it through CREATOR. writeToParcel and the Parcel
 * constructor are a pair that must walk the fields in one fixed order, because a Parcel keeps
 * values by position and not by name. Setters fill an instance built with the no-argument
 * constructor; six fields have setters but no getters, so their values leave the object only by
 * way of the parcel.
 */
package com.ellaza.makoarea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopperGoods implements Parcelable {

    /**
     * Declaration order here matches the write and read order below; adding, removing or moving a
     * field means changing writeToParcel and the Parcel constructor the same way, or every later
     * field is read into the wrong slot.
     */
    private String uid;
    private String sid;
    private String description;
    private String endtime;
    private String time;
    private String minprice;
    private String picname;
    private String type;
    private String status;
    private String shopname;
    private String month_num;
    private String evaluation_times;
    private String business_id;
    private String business_name;
    private String business_attitude;
    private String business_description_num;
    private String business_speed;
    private String business_header_img;

    /**
     * uid, like endtime, time, type, status and business_id, has no getter here; in this class it
     * is read only by writeToParcel.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMinprice() {
        return minprice;
    }

    public void setMinprice(String minprice) {
        this.minprice = minprice;
    }

    public String getPicname() {
        return picname;
    }

    public void setPicname(String picname) {
        this.picname = picname;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getMonth_num() {
        return month_num;
    }

    public void setMonth_num(String month_num) {
        this.month_num = month_num;
    }

    public String getEvaluation_times() {
        return evaluation_times;
    }

    public void setEvaluation_times(String evaluation_times) {
        this.evaluation_times = evaluation_times;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getBusiness_attitude() {
        return business_attitude;
    }

    public void setBusiness_attitude(String business_attitude) {
        this.business_attitude = business_attitude;
    }

    public String getBusiness_description_num() {
        return business_description_num;
    }

    public void setBusiness_description_num(String business_description_num) {
        this.business_description_num = business_description_num;
    }

    public String getBusiness_speed() {
        return business_speed;
    }

    public void setBusiness_speed(String business_speed) {
        this.business_speed = business_speed;
    }

    public String getBusiness_header_img() {
        return business_header_img;
    }

    public void setBusiness_header_img(String business_header_img) {
        this.business_header_img = business_header_img;
    }

    /**
     * Returns 0 since every field is a String and no file descriptor is written, so no special
     * contents flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all eighteen strings in declaration order; Parcel.writeString accepts null and
     * readString gives null back, so unset fields round-trip as null. The flags argument is unused
     * because no field is itself Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.sid);
        dest.writeString(this.description);
        dest.writeString(this.endtime);
        dest.writeString(this.time);
        dest.writeString(this.minprice);
        dest.writeString(this.picname);
        dest.writeString(this.type);
        dest.writeString(this.status);
        dest.writeString(this.shopname);
        dest.writeString(this.month_num);
        dest.writeString(this.evaluation_times);
        dest.writeString(this.business_id);
        dest.writeString(this.business_name);
        dest.writeString(this.business_attitude);
        dest.writeString(this.business_description_num);
        dest.writeString(this.business_speed);
        dest.writeString(this.business_header_img);
    }

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public ShopperGoods() {
    }

    /**
     * Reads exactly eighteen strings in the order writeToParcel wrote them, so the two lists must
     * change together; a Parcel written by another class would fill these fields with unrelated
     * values.
     */
    protected ShopperGoods(Parcel in) {
        this.uid = in.readString();
        this.sid = in.readString();
        this.description = in.readString();
        this.endtime = in.readString();
        this.time = in.readString();
        this.minprice = in.readString();
        this.picname = in.readString();
        this.type = in.readString();
        this.status = in.readString();
        this.shopname = in.readString();
        this.month_num = in.readString();
        this.evaluation_times = in.readString();
        this.business_id = in.readString();
        this.business_name = in.readString();
        this.business_attitude = in.readString();
        this.business_description_num = in.readString();
        this.business_speed = in.readString();
        this.business_header_img = in.readString();
    }

    /**
     * Android finds this public static final field by its name CREATOR when unparceling, so it
     * must keep that name; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<ShopperGoods> CREATOR = new Parcelable.Creator<ShopperGoods>() {
        @Override
        public ShopperGoods createFromParcel(Parcel source) {
            return new ShopperGoods(source);
        }

        @Override
        public ShopperGoods[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the framework to fill.
            return new ShopperGoods[size];
        }
    };
}
