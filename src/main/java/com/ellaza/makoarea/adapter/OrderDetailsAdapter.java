/*
 * Lists shopping-cart goods on an order detail screen, one row per item showing image, name, spec
 * text, price and quantity. Rows are inflated once, their views are cached in a holder on the tag,
 * and they are rebound from shopCartGoodsArrayList on every call. The image loads through xUtils
 * BitmapUtils from a fixed base address plus the item's picture name.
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
import com.ellaza.makoarea.bean.ShopCartGoods;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class OrderDetailsAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater mInflater;

	private ArrayList<ShopCartGoods> shopCartGoodsArrayList;

	public OrderDetailsAdapter(Context context,
			ArrayList<ShopCartGoods> shopCartGoodsArrayList) {
		this.context = context;
		this.shopCartGoodsArrayList = shopCartGoodsArrayList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return shopCartGoodsArrayList == null ? 0 : shopCartGoodsArrayList
				.size();
	}

	@Override
	public Object getItem(int position) {
		return shopCartGoodsArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Replaced by the tagged holder when a recycled view is passed in.
		ViewHolder mHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.maco_order_goods_contents,
					null);
			mHolder.imgViewShopImg = (ImageView) convertView
					.findViewById(R.id.imgView_order_shop_img);
			mHolder.tvShopName = (TextView) convertView
					.findViewById(R.id.tv_order_shop_name);
			mHolder.tvShopGuige = (TextView) convertView
					.findViewById(R.id.tv_order_shop_guige);
			mHolder.tvShopPrice = (TextView) convertView
					.findViewById(R.id.tv_order_shop_price);
			mHolder.tvShopNum = (TextView) convertView
					.findViewById(R.id.tv_order_shop_num);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// All five views are bound on every call, so a recycled row fully reflects the current
		// item.
		mHolder.tvShopName.setText(shopCartGoodsArrayList.get(position)
				.getShopName());
		mHolder.tvShopGuige.setText(shopCartGoodsArrayList.get(position)
				.getGuige());
		// Price and quantity are shown as the raw values stored on the item. No formatting is
		// applied and no total is computed here.
		mHolder.tvShopPrice.setText(shopCartGoodsArrayList.get(position)
				.getPrice());
		mHolder.tvShopNum.setText(shopCartGoodsArrayList.get(position).getNum());
		BitmapUtils mUtils = new BitmapUtils(context);
		mUtils.display(mHolder.imgViewShopImg, "http://images.example/"
				+ shopCartGoodsArrayList.get(position).getPicName());
		return convertView;
	}

	private class ViewHolder {
		ImageView imgViewShopImg;
		TextView tvShopName;
		TextView tvShopGuige;
		TextView tvShopPrice;
		TextView tvShopNum;
	}

}
