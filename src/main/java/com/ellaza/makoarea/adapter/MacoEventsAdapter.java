/*
 * Binds a list of Business objects to event tiles, one per entry, each showing the business's
 * username, slogan and header image. getView reuses inflated rows through a holder kept in the
 * view tag. It then loads the image with xUtils BitmapUtils from a fixed base address joined to
 * the image name.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.Business;
import com.ellaza.makoarea.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 描述:商家活动适配器
 */
public class MacoEventsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;

	private List<Business> businessList;

	public MacoEventsAdapter(Context context, List<Business> businessList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.businessList = businessList;

	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the grid shows nothing instead of failing here.
		return businessList == null ? 0 : businessList.size();
	}

	@Override
	public Object getItem(int position) {
		return businessList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is discarded when a recycled view supplies its own from the tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.maco_index_maco_events_item, null);
			viewHolder.tvBusinessName = (TextView) convertView
					.findViewById(R.id.tv_business_name);
			viewHolder.tvActiviteSlogan = (TextView) convertView
					.findViewById(R.id.tv_activite_slogan);
			viewHolder.roundImgViewBusinessHeadermg = (RoundImageView) convertView
					.findViewById(R.id.roundImg_business_header_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Text is set on every call, not only on inflate, so a recycled tile never keeps the
		// previous business's slogan or name.
		viewHolder.tvActiviteSlogan.setText(businessList.get(position)
				.getSlogan());
		viewHolder.tvBusinessName.setText(businessList.get(position)
				.getUsername());
		BitmapUtils utils = new BitmapUtils(context);
		utils.display(viewHolder.roundImgViewBusinessHeadermg,
				"http://images.example/" + businessList.get(position).getHeader_img());

		return convertView;
	}

	private class ViewHolder {
		RoundImageView roundImgViewBusinessHeadermg;
		TextView tvBusinessName;
		TextView tvActiviteSlogan;

	}
}
