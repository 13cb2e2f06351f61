/*
 * List adapter that shows each ShopperGoods as an image, a name and its minimum price, and opens
 * SingleGoodsActivity for that item when its details layout is tapped. Rows reuse inflated views
 * through a holder stored as the view's tag.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.activity.SingleGoodsActivity;
import com.ellaza.makoarea.bean.ShopperGoods;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class GoodsDetailsAdapter extends BaseAdapter{

	private Context context;
	private List<ShopperGoods> listShopperGoods;
	
	private LayoutInflater mInflater;	
	
	public GoodsDetailsAdapter(Context context,List<ShopperGoods> listShopperGoods) {
		this.context = context;
		this.listShopperGoods = listShopperGoods;
		
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return listShopperGoods == null ? 0 : listShopperGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return listShopperGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Declared final so the click listener below can capture the item for this position.
		final ShopperGoods shopperGoods = listShopperGoods.get(position);
		// This fresh holder is thrown away when a recycled view supplies its own through the tag.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.maco_shop_list_item, null);
			
			viewHolder.imgViewGoodsImage = (ImageView) convertView.findViewById(R.id.imgView_goods_image);
			viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			viewHolder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
			viewHolder.linLayoutShopGoodsDetails = (LinearLayout) convertView.findViewById(R.id.linLayout_shop_goods_details);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		// The image URL is a fixed base address followed by the picture name, and a new
		// BitmapUtils is made on every bind.
		bitmapUtils.display(viewHolder.imgViewGoodsImage, "http://cdn.example/"+shopperGoods.getPicname());
		viewHolder.tvGoodsName.setText(shopperGoods.getShopname());
		// The minimum price is shown exactly as the text it holds, with no formatting.
		viewHolder.tvGoodsPrice.setText(shopperGoods.getMinprice());
		
		// The listener is set again on every bind, so a recycled row always opens the goods for
		// its current position rather than an earlier one.
		viewHolder.linLayoutShopGoodsDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(context.getApplicationContext(), SingleGoodsActivity.class);
				intent.putExtra("shoppGoods", shopperGoods);
				// The activity is started on the adapter's context, while the intent's component
				// is resolved through the application context.
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	
	private class ViewHolder {
		private ImageView imgViewGoodsImage;
		private TextView tvGoodsName;
		private TextView tvGoodsPrice;
		private LinearLayout linLayoutShopGoodsDetails;	//商品详情
	}
}
