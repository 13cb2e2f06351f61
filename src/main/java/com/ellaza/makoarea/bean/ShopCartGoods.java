/*
 * Parcelable cart or order line carrying 25 string fields, ranging from identifiers and pricing to
 * payment and trade data. Most fields can only be written, through setters. Getters exist only for
 * id, enterpressId, shopName, num, price, guige and picName. writeToParcel and the protected
 * constructor list all 25 fields in one matching order, so the item survives being passed as an
 * intent list extra, which is how the single-order screen reads it.
 */
package com.ellaza.makoarea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopCartGoods implements Parcelable {

    private String id;
    private String uid;
    /**
     * The single-order screen overwrites this field with the shopper's id for every item it
     * receives.
     */
    private String enterpressId;
    private String tradeNo;
    private String single;
    private String sid;
    private String receiver;
    private String status;
    private String pid;
    private String payTime;
    private String type;
    private String shopName;
    private String buyerEmail;
    /**
     * num and price are strings, so any total must parse them first. For example, "2" and "3.5"
     * must become 2 and 3.5 before they can be multiplied into 7.0.
     */
    private String num;
    private String price;
    private String address;
    private String payType;
    private String orderTime;
    private String orderNum;
    private String totalFee;
    private String payCard;
    private String guige;
    private String picName;
    private String shuXingId;
    private String cid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEnterpressId() {
        return enterpressId;
    }

    public void setEnterpressId(String enterpressId) {
        this.enterpressId = enterpressId;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setSingle(String single) {
        this.single = single;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public String getNum() {
        return num;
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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setPayCard(String payCard) {
        this.payCard = payCard;
    }

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public void setShuXingId(String shuXingId) {
        this.shuXingId = shuXingId;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All 25 fields are written here. A new field must be appended both here and at the same
        // position in the Parcel constructor; otherwise every later field shifts by one when read.
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.enterpressId);
        dest.writeString(this.tradeNo);
        dest.writeString(this.single);
        dest.writeString(this.sid);
        dest.writeString(this.receiver);
        dest.writeString(this.status);
        dest.writeString(this.pid);
        dest.writeString(this.payTime);
        dest.writeString(this.type);
        dest.writeString(this.shopName);
        dest.writeString(this.buyerEmail);
        dest.writeString(this.num);
        dest.writeString(this.price);
        dest.writeString(this.address);
        dest.writeString(this.payType);
        dest.writeString(this.orderTime);
        dest.writeString(this.orderNum);
        dest.writeString(this.totalFee);
        dest.writeString(this.payCard);
        dest.writeString(this.guige);
        dest.writeString(this.picName);
        dest.writeString(this.shuXingId);
        dest.writeString(this.cid);
    }

    /**
     * The no-argument constructor lets callers build an item field by field through the setters.
     */
    public ShopCartGoods() {
    }

    /**
     * The reads follow the writes one for one. A parcel produced with a different field order
     * would load values into the wrong fields.
     */
    protected ShopCartGoods(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.enterpressId = in.readString();
        this.tradeNo = in.readString();
        this.single = in.readString();
        this.sid = in.readString();
        this.receiver = in.readString();
        this.status = in.readString();
        this.pid = in.readString();
        this.payTime = in.readString();
        this.type = in.readString();
        this.shopName = in.readString();
        this.buyerEmail = in.readString();
        this.num = in.readString();
        this.price = in.readString();
        this.address = in.readString();
        this.payType = in.readString();
        this.orderTime = in.readString();
        this.orderNum = in.readString();
        this.totalFee = in.readString();
        this.payCard = in.readString();
        this.guige = in.readString();
        this.picName = in.readString();
        this.shuXingId = in.readString();
        this.cid = in.readString();
    }

    /**
     * getParcelableArrayListExtra rebuilds each item of the list through this creator.
     */
    public static final Parcelable.Creator<ShopCartGoods> CREATOR = new Parcelable.Creator<ShopCartGoods>() {
        @Override
        public ShopCartGoods createFromParcel(Parcel source) {
            return new ShopCartGoods(source);
        }

        @Override
        public ShopCartGoods[] newArray(int size) {
            return new ShopCartGoods[size];
        }
    };
}
