/*
 * Holds the details of one shop: scalar fields as strings, plus two lists of nested entities. It
 * is Parcelable so it can travel between Android components. writeToParcel writes the strings and
 * the two lists in one fixed sequence, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same sequence. The nested DataEntity and PicEntity types are Serializable
 * rather than Parcelable, so the lists travel inside the parcel through Java serialization.
 */
package com.ellaza.makoarea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopDetailsBean implements Parcelable {

	private String endtime;
	private String uid;
	private String sid;
	private String des;
	private String month_num;
	private String newsshop;
	private String speed;
	private String status;
	private String allshop;
	/**
	 * setData stores the list it is given without copying, and getData hands back that same list,
	 * so changes made through either reference show up here.
	 */
	private List<DataEntity> data;
	private List<PicEntity> pic;
	private String type;
	private String description_num;
	private String shop_name;
	private String id;
	private String attitude;
	private String time;
	private String username;
	private String header_img;
	private String description;
	private String adopt;
	private String evaluation_times;
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public void setMonth_num(String month_num) {
		this.month_num = month_num;
	}
	public void setNewsshop(String newsshop) {
		this.newsshop = newsshop;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setAllshop(String allshop) {
		this.allshop = allshop;
	}
	public void setData(List<DataEntity> data) {
		this.data = data;
	}
	public void setPic(List<PicEntity> pic) {
		this.pic = pic;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setDescription_num(String description_num) {
		this.description_num = description_num;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setAttitude(String attitude) {
		this.attitude = attitude;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setHeader_img(String header_img) {
		this.header_img = header_img;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setAdopt(String adopt) {
		this.adopt = adopt;
	}
	public void setEvaluation_times(String evaluation_times) {
		this.evaluation_times = evaluation_times;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getUid() {
		return uid;
	}
	public String getSid() {
		return sid;
	}
	public String getDes() {
		return des;
	}
	public String getMonth_num() {
		return month_num;
	}
	public String getNewsshop() {
		return newsshop;
	}
	public String getSpeed() {
		return speed;
	}
	public String getStatus() {
		return status;
	}
	public String getAllshop() {
		return allshop;
	}
	public List<DataEntity> getData() {
		return data;
	}
	public List<PicEntity> getPic() {
		return pic;
	}
	public String getType() {
		return type;
	}
	public String getDescription_num() {
		return description_num;
	}
	public String getShop_name() {
		return shop_name;
	}
	public String getId() {
		return id;
	}
	public String getAttitude() {
		return attitude;
	}
	public String getTime() {
		return time;
	}
	public String getUsername() {
		return username;
	}
	public String getHeader_img() {
		return header_img;
	}
	public String getDescription() {
		return description;
	}
	public String getAdopt() {
		return adopt;
	}
	public String getEvaluation_times() {
		return evaluation_times;
	}

	@Override
	public int describeContents() {
		// Zero, because only strings and lists are written, never file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the layout the constructor reads positionally. A field added or moved
		// here must move the same way there, or every later field receives another field's value.
		dest.writeString(endtime);
		dest.writeString(uid);
		dest.writeString(sid);
		dest.writeString(des);
		dest.writeString(month_num);
		dest.writeString(newsshop);
		dest.writeString(speed);
		dest.writeString(status);
		dest.writeString(allshop);
		// writeList handles each element by its runtime type. Since DataEntity and PicEntity
		// implement Serializable and not Parcelable, each entry is written through Java
		// serialization.
		dest.writeList(data);
		dest.writeList(pic);
		dest.writeString(type);
		dest.writeString(description_num);
		dest.writeString(shop_name);
		dest.writeString(id);
		dest.writeString(attitude);
		dest.writeString(time);
		dest.writeString(username);
		dest.writeString(header_img);
		dest.writeString(description);
		dest.writeString(adopt);
		dest.writeString(evaluation_times);
	}
	public ShopDetailsBean() {
	}

	protected ShopDetailsBean(Parcel in) {
		this.endtime = in.readString();
		this.uid = in.readString();
		this.sid = in.readString();
		this.des = in.readString();
		this.month_num = in.readString();
		this.newsshop = in.readString();
		this.speed = in.readString();
		this.status = in.readString();
		this.allshop = in.readString();
		// A fresh list is created before readList fills it, so after unmarshalling data and pic
		// are never null. A bean built with the no-arg constructor keeps them null until they are
		// set.
		this.data = new ArrayList<DataEntity>();
		// DataEntity's class loader is passed so its serialized instances can be resolved when
		// they are read back.
		in.readList(this.data, DataEntity.class.getClassLoader());
		this.pic = new ArrayList<PicEntity>();
		in.readList(this.pic, PicEntity.class.getClassLoader());
		this.type = in.readString();
		this.description_num = in.readString();
		this.shop_name = in.readString();
		this.id = in.readString();
		this.attitude = in.readString();
		this.time = in.readString();
		this.username = in.readString();
		this.header_img = in.readString();
		this.description = in.readString();
		this.adopt = in.readString();
		this.evaluation_times = in.readString();
	}

	/**
	 * Android finds this field by name when unmarshalling, so it must stay public, static and
	 * named CREATOR.
	 */
	public static final Parcelable.Creator<ShopDetailsBean> CREATOR = new Parcelable.Creator<ShopDetailsBean>() {
		@Override
		public ShopDetailsBean createFromParcel(Parcel source) {
			return new ShopDetailsBean(source);
		}

		@Override
		public ShopDetailsBean[] newArray(int size) {
			return new ShopDetailsBean[size];
		}
	};

	/**
	 * One entry of the data list: seven string fields, including price and sales, all kept as text
	 * for callers to parse. Being Serializable is what lets it ride inside the parcel through
	 * writeList.
	 */
	public static class DataEntity implements Serializable {
		private String id;
		private String sid;
		private String num;
		private String price;
		private String sales;
		private String pic;
		private String guige;
		public void setId(String id) {
			this.id = id;
		}
		public void setSid(String sid) {
			this.sid = sid;
		}
		public void setNum(String num) {
			this.num = num;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public void setSales(String sales) {
			this.sales = sales;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		public void setGuige(String guige) {
			this.guige = guige;
		}
		public String getId() {
			return id;
		}
		public String getSid() {
			return sid;
		}
		public String getNum() {
			return num;
		}
		public String getPrice() {
			return price;
		}
		public String getSales() {
			return sales;
		}
		public String getPic() {
			return pic;
		}
		public String getGuige() {
			return guige;
		}

	}

	/**
	 * One entry of the pic list, holding a single picture-name string. It is Serializable for the
	 * same reason as DataEntity.
	 */
	public static class PicEntity implements Serializable {
		private String picname;
		public void setPicname(String picname) {
			this.picname = picname;
		}
		public String getPicname() {
			return picname;
		}

	}
}
