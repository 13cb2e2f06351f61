/*
 * Describes one shopper with eleven string fields, among them distance, fee and coordinates,
 * behind plain getters and setters. It is Parcelable so instances can cross Android components.
 * writeToParcel and the Parcel constructor, which CREATOR calls, handle the fields in one shared
 * order.
 */
package com.ellaza.makoarea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Shopper implements Parcelable {

    private String id;
    /**
     * Distance, fee and delivery are stored as text like everything else, so any arithmetic on
     * them needs parsing by the caller.
     */
    private String distance;
    private String head_img;
    private String address;
    private String shopperName;
    /**
     * The spellings shpoperPosition and shoperLongitude differ from shopperName and
     * shopperLatitude, and the accessor names repeat each spelling. When changing one, search for
     * its exact form.
     */
    private String shpoperPosition;
    private String shoperLongitude;
    private String shopperLatitude;
    private String adopt;
    private String fee;
    private String delivery;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getShopperName() {
        return shopperName;
    }

    public void setShopperName(String shopperName) {
        this.shopperName = shopperName;
    }

    public String getShpoperPosition() {
        return shpoperPosition;
    }

    public void setShpoperPosition(String shpoperPosition) {
        this.shpoperPosition = shpoperPosition;
    }

    public String getShoperLongitude() {
        return shoperLongitude;
    }

    public void setShoperLongitude(String shoperLongitude) {
        this.shoperLongitude = shoperLongitude;
    }

    public String getShopperLatitude() {
        return shopperLatitude;
    }

    public void setShopperLatitude(String shopperLatitude) {
        this.shopperLatitude = shopperLatitude;
    }

    public String getAdopt() {
        return adopt;
    }

    public void setAdopt(String adopt) {
        this.adopt = adopt;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    @Override
    public int describeContents() {
        // Zero, as only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order, and the constructor reads them positionally in
        // that same order. Both lists must change together, or values land in the wrong fields. A
        // null field is written and read back as null.
        dest.writeString(this.id);
        dest.writeString(this.distance);
        dest.writeString(this.head_img);
        dest.writeString(this.address);
        dest.writeString(this.shopperName);
        dest.writeString(this.shpoperPosition);
        dest.writeString(this.shoperLongitude);
        dest.writeString(this.shopperLatitude);
        dest.writeString(this.adopt);
        dest.writeString(this.fee);
        dest.writeString(this.delivery);
    }

    public Shopper() {
    }

    /**
     * Mirrors writeToParcel, with one read for each write.
     */
    protected Shopper(Parcel in) {
        this.id = in.readString();
        this.distance = in.readString();
        this.head_img = in.readString();
        this.address = in.readString();
        this.shopperName = in.readString();
        this.shpoperPosition = in.readString();
        this.shoperLongitude = in.readString();
        this.shopperLatitude = in.readString();
        this.adopt = in.readString();
        this.fee = in.readString();
        this.delivery = in.readString();
    }

    /**
     * Must remain public, static, final and named CREATOR, because Android locates it by that name
     * to rebuild Shopper objects from a Parcel.
     */
    public static final Parcelable.Creator<Shopper> CREATOR = new Parcelable.Creator<Shopper>() {
        @Override
        public Shopper createFromParcel(Parcel source) {
            return new Shopper(source);
        }

        @Override
        public Shopper[] newArray(int size) {
            return new Shopper[size];
        }
    };
}
