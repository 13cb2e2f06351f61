/*
 * Shows message-center entries as rows holding content text, a time string and a picture. Each row
 * is inflated once and its views are cached in a holder on the tag. Every call then rebinds the
 * text, converts the entry's time with DateUtil.secondToDate, and loads the picture through xUtils
 * BitmapUtils from a fixed base address plus the entry's pic name.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.MessageCenterBean;
import com.ellaza.makoarea.utils.DateUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 描述:消息中心适配器
 */
public class MessageCenterAdapter extends BaseAdapter {

	private Context context;
	private List<MessageCenterBean> messageCenterBeanList;
	private LayoutInflater mInflater;

	public MessageCenterAdapter(Context context,
			List<MessageCenterBean> messageCenterBeanList) {
		this.context = context;
		this.messageCenterBeanList = messageCenterBeanList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return messageCenterBeanList == null ? 0 : messageCenterBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageCenterBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Replaced by the tagged holder when a recycled view is passed in.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.maco_message_center_list_item, null);
			viewHolder.imgViewHeaderImg = (ImageView) convertView
					.findViewById(R.id.imgView_header_img);
			viewHolder.tvBusinessMessage = (TextView) convertView
					.findViewById(R.id.tv_business_message);
			// The time text goes into the view with id tv_business_activite, whose id does not
			// match the holder field's name.
			viewHolder.tvBusinessTime = (TextView) convertView
					.findViewById(R.id.tv_business_activite);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvBusinessMessage.setText(messageCenterBeanList
				.get(position).getContent());
		// Rebound on every call so a recycled row shows this entry's time, not the previous one's.
		viewHolder.tvBusinessTime.setText(DateUtil
				.secondToDate(messageCenterBeanList.get(position).getTime()));
		BitmapUtils mUtils = new BitmapUtils(context);
		mUtils.display(viewHolder.imgViewHeaderImg,
				"http://images.example/" + messageCenterBeanList.get(position).getPic());
		return convertView;
	}

	private class ViewHolder {
		ImageView imgViewHeaderImg;
		TextView tvBusinessMessage;
		TextView tvBusinessTime;
	}
}
