/*
 * Mutable delivery-address record that can travel between components as a Parcelable. Setters fill
 * its six strings. writeToParcel flattens them in a fixed order, and the protected constructor,
 * reached through CREATOR, reads them back in that same order. The adapter joins address and
 * addressDetails for display.
 */
package com.ellaza.makoarea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyAddress implements Parcelable {

    private String id;
    private String username;
    private String phone;
    private String status;
    private String address;
    private String addressDetails;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetails() {
        return addressDetails;
    }

    public void setAddressDetails(String addressDetails) {
        this.addressDetails = addressDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly. Swapping two writes would silently
        // swap those fields on the receiving side. Null strings come back as null.
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeString(this.phone);
        dest.writeString(this.status);
        dest.writeString(this.address);
        dest.writeString(this.addressDetails);
    }

    /**
     * The no-argument constructor lets callers build an instance through the setters.
     */
    public MyAddress() {
    }

    protected MyAddress(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        this.phone = in.readString();
        this.status = in.readString();
        this.address = in.readString();
        this.addressDetails = in.readString();
    }

    /**
     * Android looks up this exact static CREATOR field to rebuild instances from a Parcel,
     * including arrays through newArray.
     */
    public static final Parcelable.Creator<MyAddress> CREATOR = new Parcelable.Creator<MyAddress>() {
        @Override
        public MyAddress createFromParcel(Parcel source) {
            return new MyAddress(source);
        }

        @Override
        public MyAddress[] newArray(int size) {
            return new MyAddress[size];
        }
    };
}
