/*
 * Binds saved delivery addresses to list rows showing name, phone and full address. Each row is
 * inflated once and reused through a ViewHolder kept in the view's tag, so view lookups run only
 * for new rows. Every call to getView rebinds all three fields, so recycled rows never show stale
 * data.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.MyAddress;

import java.util.List;

/**
 * 我的收货地址适配器
 */
public class MyAddressAdapter extends BaseAdapter {

	private List<MyAddress> addressList;
	private LayoutInflater mInflater;

	public MyAddressAdapter(Context context, List<MyAddress> addressList) {
		this.addressList = addressList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of crashing.
		return addressList == null ? 0 : addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the parent's layout params
			// without attaching the row yet.
			convertView = mInflater.inflate(R.layout.maco_my_address_item, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_address_name);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_address_phone);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyAddress address = addressList.get(position);
		holder.tvName.setText(address.getUsername());
		holder.tvPhone.setText(address.getPhone());
		// The two parts are joined with no separator, so "Main St" and "No. 5" give "Main StNo.
		// 5". A null part prints as "null".
		holder.tvAddress.setText(address.getAddress() + address.getAddressDetails());
		return convertView;
	}

	private class ViewHolder {
		TextView tvName, tvPhone, tvAddress;
	}
}
