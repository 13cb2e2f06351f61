/*
 * Feeds a list view of search results from a list of SearchShopBean. getCount reports the list
 * size, or zero when the list is null. getView inflates the row layout only when there is no
 * recycled view, and keeps the child views in a ViewHolder stored as the view's tag. Each call
 * binds the bean at that position: it loads the picture through BitmapUtils and fills in the name,
 * the description and a price range built from the minimum and maximum prices.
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
import com.ellaza.makoarea.bean.SearchShopBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 搜索商品的适配器
 */
public class SearchShopAdapter extends BaseAdapter {
	
	/**
	 * Used by getView to build a BitmapUtils for each bound row.
	 */
	private Context context;
	private List<SearchShopBean> searchShopBeanList;
	private LayoutInflater layoutInflater;
	private BitmapUtils mUtils;
	public SearchShopAdapter(Context context,
			List<SearchShopBean> searchShopBeanList) {
		super();
		this.context = context;
		// Held by reference, so the caller's later edits appear after notifyDataSetChanged.
		this.searchShopBeanList = searchShopBeanList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return searchShopBeanList == null ? 0 : searchShopBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchShopBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		SearchShopBean shopBean = searchShopBeanList.get(position);
		// Inflation and view lookups happen only for new rows; recycled rows reuse the cached
		// holder.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.search_shop_item, null);
			viewHolder.imgVewShopImg = (ImageView) convertView.findViewById(R.id.imgVew_shopname);
			viewHolder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			viewHolder.tvShopDesc = (TextView) convertView.findViewById(R.id.tv_shop_desc);
			viewHolder.tvShopPriceArea = (TextView) convertView.findViewById(R.id.tv_shop_price_area);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mUtils = new BitmapUtils(context);
		// The picture address is a fixed prefix plus the bean's pic value.
		mUtils.display(viewHolder.imgVewShopImg, "http://images.example/"+ shopBean.getPic());
		viewHolder.tvShopName.setText(shopBean.getShop_name());
		viewHolder.tvShopDesc.setText(shopBean.getDescription());
		// The range is built as "￥min~￥max", e.g. min 10 and max 25 give "￥10~￥25".
		viewHolder.tvShopPriceArea.setText("￥" + shopBean.getMinprice() + "~" + "￥"+ shopBean.getMaxprice());
		return convertView;
	}

	/**
	 * Holds one row's image and three text views between recycles.
	 */
	private class ViewHolder{
		ImageView imgVewShopImg;
		TextView tvShopName;
		TextView tvShopDesc;
		TextView tvShopPriceArea;
	}
}
