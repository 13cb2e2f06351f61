/*
 * Binds voice orders to list rows showing shop_name as the voice text, plus the order time,
 * duration and status. Rows are reused through a ViewHolder kept in the tag. A status of "1" shows
 * the grabbing username line, and any other status hides it.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.VoiceBean;
import com.ellaza.makoarea.utils.DateUtil;

import java.util.List;

/**
 * 语音订单（帮我取货）列表适配器
 */
public class VoiceOrderAdapter extends BaseAdapter {

	private List<VoiceBean> voiceList;
	private LayoutInflater mInflater;

	public VoiceOrderAdapter(Context context, List<VoiceBean> voiceList) {
		this.voiceList = voiceList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return voiceList == null ? 0 : voiceList.size();
	}

	@Override
	public Object getItem(int position) {
		return voiceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.maco_voice_order_item, parent, false);
			holder = new ViewHolder();
			holder.tvText = (TextView) convertView.findViewById(R.id.tv_voice_text);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_voice_time);
			holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_voice_status);
			holder.tvShop = (TextView) convertView.findViewById(R.id.tv_voice_shop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VoiceBean voiceBean = voiceList.get(position);
		// shop_name 是语音识别出的文字
		holder.tvText.setText(voiceBean.getShop_name());
		holder.tvTime.setText(DateUtil.secondToDate(voiceBean.getOrder_time()));
		// The duration gets a seconds suffix, so "15" becomes "15秒".
		holder.tvDuration.setText(voiceBean.getDuration() + "秒");
		// Only the exact string "1" counts as grabbed. A null status or any other value shows the
		// waiting state.
		if ("1".equals(voiceBean.getStatus())) {
			holder.tvStatus.setText("已抢单");
			// username 是抢单商家的名称
			holder.tvShop.setText("抢单商家：" + voiceBean.getUsername());
			holder.tvShop.setVisibility(View.VISIBLE);
		} else {
			holder.tvStatus.setText("等待抢单");
			// The line is hidden explicitly because a recycled row may still show it from a
			// grabbed order.
			holder.tvShop.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvText, tvTime, tvDuration, tvStatus, tvShop;
	}
}
