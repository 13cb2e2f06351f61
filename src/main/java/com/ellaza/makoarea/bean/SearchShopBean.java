/*
 * Carries one shop search result as thirteen string fields behind plain accessors, and is
 * Parcelable so Android can pass it between components. writeToParcel emits the fields in a fixed
 * order, and the Parcel constructor, which CREATOR calls, reads them back in that same order, so
 * the two must change together.
 */
package com.ellaza.makoarea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchShopBean implements Parcelable {

	private String uid;
	private String endtime;
	private String sid;
	private String time;
	private String des;
	private String status;
	private String description;
	private String evaluation_times;
	/**
	 * minprice and maxprice are strings like every other field; the class never parses or compares
	 * them, so any numeric handling is left to callers.
	 */
	private String minprice;
	private String pic;
	private String type;
	private String maxprice;
	private String shop_name;
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEvaluation_times(String evaluation_times) {
		this.evaluation_times = evaluation_times;
	}
	public void setMinprice(String minprice) {
		this.minprice = minprice;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setMaxprice(String maxprice) {
		this.maxprice = maxprice;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getUid() {
		return uid;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getSid() {
		return sid;
	}
	public String getTime() {
		return time;
	}
	public String getDes() {
		return des;
	}
	public String getStatus() {
		return status;
	}
	public String getDescription() {
		return description;
	}
	public String getEvaluation_times() {
		return evaluation_times;
	}
	public String getMinprice() {
		return minprice;
	}
	public String getPic() {
		return pic;
	}
	public String getType() {
		return type;
	}
	public String getMaxprice() {
		return maxprice;
	}
	public String getShop_name() {
		return shop_name;
	}

	@Override
	public int describeContents() {
		// Zero, because only strings are written and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel format is positional. Dropping or moving a write here without the matching
		// read shifts every later value; for example, omitting sid would load time's value into
		// sid. Null fields are written and come back as null.
		dest.writeString(uid);
		dest.writeString(endtime);
		dest.writeString(sid);
		dest.writeString(time);
		dest.writeString(des);
		dest.writeString(status);
		dest.writeString(description);
		dest.writeString(evaluation_times);
		dest.writeString(minprice);
		dest.writeString(pic);
		dest.writeString(type);
		dest.writeString(maxprice);
		dest.writeString(shop_name);
	}
	public SearchShopBean() {
	}

	/**
	 * Protected, so code outside the package and its subclasses gets instances from a parcel
	 * through CREATOR.
	 */
	protected SearchShopBean(Parcel in) {
		this.uid = in.readString();
		this.endtime = in.readString();
		this.sid = in.readString();
		this.time = in.readString();
		this.des = in.readString();
		this.status = in.readString();
		this.description = in.readString();
		this.evaluation_times = in.readString();
		this.minprice = in.readString();
		this.pic = in.readString();
		this.type = in.readString();
		this.maxprice = in.readString();
		this.shop_name = in.readString();
	}

	/**
	 * Android finds this field by name when unmarshalling, so it must stay public, static and
	 * called CREATOR.
	 */
	public static final Parcelable.Creator<SearchShopBean> CREATOR = new Parcelable.Creator<SearchShopBean>() {
		@Override
		public SearchShopBean createFromParcel(Parcel source) {
			return new SearchShopBean(source);
		}

		@Override
		public SearchShopBean[] newArray(int size) {
			// Returns an array of the given size with every slot null.
			return new SearchShopBean[size];
		}
	};
}
