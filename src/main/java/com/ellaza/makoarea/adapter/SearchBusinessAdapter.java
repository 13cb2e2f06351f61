/*
 * Feeds a list view of businesses from a list of SearchBusinessBean. getCount reports the list
 * size, or zero when the list is null. getView inflates the row layout only when no recycled view
 * is passed in, and stores the row's child views in a ViewHolder kept as the view's tag. Every
 * call then binds the bean at that position: it loads the head image with BitmapUtils and sets the
 * name, address and distance.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.SearchBusinessBean;
import com.ellaza.makoarea.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 搜索商家的适配器
 */
public class SearchBusinessAdapter extends BaseAdapter {
	
	/**
	 * Kept so that getView can build a BitmapUtils for each row it binds.
	 */
	private Context context;
	private List<SearchBusinessBean> searchBusinessBeanList;
	private LayoutInflater mInfalter;
	private BitmapUtils mUtils;
	public SearchBusinessAdapter(Context context,
			List<SearchBusinessBean> searchBusinessBeanList) {
		super();
		this.context = context;
		// Stored by reference, so later changes to the caller's list show on the next redraw once
		// notifyDataSetChanged is called.
		this.searchBusinessBeanList = searchBusinessBeanList;
		mInfalter = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return searchBusinessBeanList == null ? 0 : searchBusinessBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchBusinessBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		SearchBusinessBean mBean = searchBusinessBeanList.get(position);
		// A fresh row is inflated and each child is looked up once; a recycled row reuses the
		// holder from its tag and skips findViewById.
		if(convertView == null){
			convertView = mInfalter.inflate(R.layout.maco_near_maco_item, null);
			viewHolder.roundImgViewHead = (RoundImageView) convertView.findViewById(R.id.roundImgView_headImg);
			viewHolder.tvMacoName = (TextView) convertView.findViewById(R.id.tv_shopper_name);
			viewHolder.tvMacoAddress = (TextView) convertView.findViewById(R.id.tv_shopper_address);
			viewHolder.tvShopperDistance = (TextView) convertView.findViewById(R.id.tv_shopper_distance);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mUtils = new BitmapUtils(context);
		// The image address is a fixed prefix joined with header_img, e.g. "a.jpg" becomes the
		// prefix followed by "a.jpg".
		mUtils.display(viewHolder.roundImgViewHead, "http://images.example/" + mBean.getHeader_img());
		viewHolder.tvMacoName.setText(mBean.getUsername());
		// Distance is shown with the 米 (metres) suffix, e.g. 350 becomes "350米".
		viewHolder.tvShopperDistance.setText(mBean.getDistance() + "米");
		viewHolder.tvMacoAddress.setText(mBean.getAddress());
		return convertView;
	}

	/**
	 * Caches the four child views of one row so that rebinding only sets their content.
	 */
	private class ViewHolder{
		RoundImageView roundImgViewHead;
		TextView tvMacoName;
		TextView tvMacoAddress;
		TextView tvShopperDistance;
	};
}
