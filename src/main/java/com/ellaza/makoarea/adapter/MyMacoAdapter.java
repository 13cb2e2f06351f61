/*
 * Fills the followed-shopper grid: each cell shows a shopper's name and head image from
 * shopperList, and the final cell is turned into an add tile. Views are inflated once per cell,
 * cached in a holder stored in the tag, and rebound on every call.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 描述:我的地盘适配器(用于显示跟随的商家以及加号)
 */
public class MyMacoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;

	private List<Shopper> shopperList;
	private User user;

	public MyMacoAdapter(Context context, List<Shopper> shopperList) {
		this.context = context;
		this.shopperList = shopperList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Counts each shopper. The last shopper's cell becomes the add tile rather than an extra
		// cell being appended.
		return shopperList == null ? 0 : shopperList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopperList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.maco_my_maco_item, null);
			holder.imgViewMacoImg = (RoundImageView) convertView
					.findViewById(R.id.imgView_maco_img);
			holder.txtViewMacoName = (TextView) convertView
					.findViewById(R.id.txtView_maco_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and image are set for every position first, so the last cell still receives its
		// shopper's name.
		holder.txtViewMacoName.setText(shopperList.get(position)
				.getShopperName());
		BitmapUtils mUitls = new BitmapUtils(context);
		mUitls.display(holder.imgViewMacoImg, "http://images.example/"
				+ shopperList.get(position).getHead_img());
		// With 5 shoppers, position 4 is last: its head image request is followed by the fixed
		// plus image, and its name view is forced visible. Other positions leave visibility as the
		// layout or a recycled view had it.
		if (position == this.getCount() - 1) {
			holder.txtViewMacoName.setVisibility(View.VISIBLE);
			mUitls.display(holder.imgViewMacoImg,
					"http://static.example/jiahao.png");
		}

		return convertView;
	}

	public static class ViewHolder {
		RoundImageView imgViewMacoImg;
		TextView txtViewMacoName;
	}

}
