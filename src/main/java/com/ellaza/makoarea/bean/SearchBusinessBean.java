/*
 * Parcelable search result holding id, username, header_img, distance and address, readable only
 * through getters. The five strings are written in a fixed order, and the protected constructor
 * reads them back in that order. Because distance is a string, callers must parse it before
 * sorting or doing arithmetic.
 */
package com.ellaza.makoarea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchBusinessBean implements Parcelable {

    private String id;
    private String username;
    private String header_img;
    private String distance;
    private String address;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getHeader_img() {
        return header_img;
    }

    public String getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeString(this.header_img);
        dest.writeString(this.distance);
        dest.writeString(this.address);
    }

    public SearchBusinessBean() {
    }

    protected SearchBusinessBean(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        this.header_img = in.readString();
        this.distance = in.readString();
        this.address = in.readString();
    }

    /**
     * This is the creator Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SearchBusinessBean> CREATOR = new Parcelable.Creator<SearchBusinessBean>() {
        @Override
        public SearchBusinessBean createFromParcel(Parcel source) {
            return new SearchBusinessBean(source);
        }

        @Override
        public SearchBusinessBean[] newArray(int size) {
            return new SearchBusinessBean[size];
        }
    };
}
