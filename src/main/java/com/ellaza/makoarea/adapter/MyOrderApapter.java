/*
 * Lists orders as rows that each hold a nested list view. For each position it builds a
 * MyOrderEnterpressAdapter over a one-element list containing only that order, so every row
 * renders one order through the nested adapter. The nested list view comes from a holder cached in
 * the view tag.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.OrderDataBean;
import com.ellaza.makoarea.view.MyListView;

import java.util.ArrayList;

public class MyOrderApapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;

	private ArrayList<OrderDataBean> orderDataBeanArrayList;

	private MyOrderEnterpressAdapter enterpressAdapter;

	public MyOrderApapter(Context context,
			ArrayList<OrderDataBean> orderDataBeanArrayList) {
		this.context = context;
		this.orderDataBeanArrayList = orderDataBeanArrayList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return orderDataBeanArrayList == null ? 0 : orderDataBeanArrayList
				.size();
	}

	@Override
	public Object getItem(int position) {
		return orderDataBeanArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.maco_order_details_listview_linear_item, null);
			mHolder.lstView = (MyListView) convertView
					.findViewById(R.id.listView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// This local adapter hides the field of the same name. It is built over the order at this
		// position only.
		MyOrderEnterpressAdapter enterpressAdapter = new MyOrderEnterpressAdapter(
				context, new ArrayList<OrderDataBean>(orderDataBeanArrayList.subList(position, position + 1)));
		// A new adapter is set on every call, so a recycled row drops the previous order. For
		// position 2, subList(2, 3) copies only the order at index 2 into a new list, giving the
		// nested adapter a count of one.
		mHolder.lstView.setAdapter(enterpressAdapter);
		return convertView;
	}

	private class ViewHolder {
		MyListView lstView;
	}
}
