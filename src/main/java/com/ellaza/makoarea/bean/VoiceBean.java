/*
 * Carries one order record as twenty-five string fields, such as trade_no, pay_time, total_fee and
 * a pair of coordinates. It is Parcelable so it can be handed between Android components. Fields
 * move through writeToParcel and the Parcel constructor, which CREATOR invokes, in a single fixed
 * order. That order follows the field declarations, not the order of the accessors below.
 */
package com.ellaza.makoarea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceBean implements Parcelable {

    private String uid;
    private String sid;
    private String enterpress_id;
    private String trade_no;
    private String receiver;
    private String status;
    private String yuyin;
    private String pay_time;
    /**
     * telphone and member_telphone are separate fields at different positions in the parcel, so
     * setting one never changes the other.
     */
    private String telphone;
    private String shop_name;
    private String id;
    private String username;
    private String num;
    private String enterpress_type;
    private String duration;
    /**
     * price, num and total_fee are kept as text, and the class never computes one from the others,
     * so keeping them consistent is up to whoever sets them.
     */
    private String price;
    private String header_img;
    private String address;
    private String pay_type;
    private String order_time;
    private String total_fee;
    private String order_num;
    private String member_telphone;
    /**
     * Coordinates are stored as strings in longitude-then-latitude order, which is also their
     * order in the parcel.
     */
    private String longitude;
    private String latitude;

    /**
     * The telephone accessors come first in the source, but telphone is the ninth value in the
     * parcel, after pay_time. Its position there is fixed by writeToParcel alone.
     */
    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setEnterpress_id(String enterpress_id) {
        this.enterpress_id = enterpress_id;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setYuyin(String yuyin) {
        this.yuyin = yuyin;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setEnterpress_type(String enterpress_type) {
        this.enterpress_type = enterpress_type;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setHeader_img(String header_img) {
        this.header_img = header_img;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setMember_telphone(String member_telphone) {
        this.member_telphone = member_telphone;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public String getEnterpress_id() {
        return enterpress_id;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getStatus() {
        return status;
    }

    public String getYuyin() {
        return yuyin;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNum() {
        return num;
    }

    public String getEnterpress_type() {
        return enterpress_type;
    }

    public String getDuration() {
        return duration;
    }

    public String getPrice() {
        return price;
    }

    public String getHeader_img() {
        return header_img;
    }

    public String getAddress() {
        return address;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getMember_telphone() {
        return member_telphone;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout the constructor reads back positionally. Adding,
        // removing or moving a field on one side only shifts every later value; for example,
        // dropping telphone here would put shop_name's value into telphone on read.
        dest.writeString(this.uid);
        dest.writeString(this.sid);
        dest.writeString(this.enterpress_id);
        dest.writeString(this.trade_no);
        dest.writeString(this.receiver);
        dest.writeString(this.status);
        dest.writeString(this.yuyin);
        dest.writeString(this.pay_time);
        dest.writeString(this.telphone);
        dest.writeString(this.shop_name);
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeString(this.num);
        dest.writeString(this.enterpress_type);
        dest.writeString(this.duration);
        dest.writeString(this.price);
        dest.writeString(this.header_img);
        dest.writeString(this.address);
        dest.writeString(this.pay_type);
        dest.writeString(this.order_time);
        dest.writeString(this.total_fee);
        dest.writeString(this.order_num);
        dest.writeString(this.member_telphone);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
    }

    public VoiceBean() {
    }

    /**
     * Reads each value in the same order writeToParcel wrote it. Strings written as null come back
     * as null, so any field may be null after unmarshalling.
     */
    protected VoiceBean(Parcel in) {
        this.uid = in.readString();
        this.sid = in.readString();
        this.enterpress_id = in.readString();
        this.trade_no = in.readString();
        this.receiver = in.readString();
        this.status = in.readString();
        this.yuyin = in.readString();
        this.pay_time = in.readString();
        this.telphone = in.readString();
        this.shop_name = in.readString();
        this.id = in.readString();
        this.username = in.readString();
        this.num = in.readString();
        this.enterpress_type = in.readString();
        this.duration = in.readString();
        this.price = in.readString();
        this.header_img = in.readString();
        this.address = in.readString();
        this.pay_type = in.readString();
        this.order_time = in.readString();
        this.total_fee = in.readString();
        this.order_num = in.readString();
        this.member_telphone = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
    }

    /**
     * Android resolves this field by name when rebuilding VoiceBean from a Parcel, so it must
     * remain public, static, final and named CREATOR.
     */
    public static final Parcelable.Creator<VoiceBean> CREATOR = new Parcelable.Creator<VoiceBean>() {
        @Override
        public VoiceBean createFromParcel(Parcel source) {
            return new VoiceBean(source);
        }

        @Override
        public VoiceBean[] newArray(int size) {
            // Gives an array of the requested size with every slot null.
            return new VoiceBean[size];
        }
    };
}
