/*
 * Renders orders as rows, each showing the first enterprise entry of the order. A row shows the
 * shop name, order time, item count, computed total price, header image, status text and a
 * horizontal strip of its goods. The price is built per row by summing per-item amounts and
 * rounding to cents after each addition, then adding the delivery fee PriceUtil derives from that
 * subtotal. The goods strip gets a fresh HLVAdapter on each call.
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
import com.ellaza.makoarea.bean.OrderDataBean;
import com.ellaza.makoarea.bean.OrderEnterpressBean;
import com.ellaza.makoarea.bean.OrderGoodsBean;
import com.ellaza.makoarea.utils.DateUtil;
import com.ellaza.makoarea.utils.PriceUtil;
import com.ellaza.makoarea.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderEnterpressAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OrderDataBean> orderDataBeanArrayList;

	/**
	 * Overwritten on every getView, so it refers to the goods adapter of whichever row was bound
	 * most recently.
	 */
	private HLVAdapter mAdapter;

	public MyOrderEnterpressAdapter(Context context,
			ArrayList<OrderDataBean> orderDataBeanArrayList) {
		this.context = context;
		this.orderDataBeanArrayList = orderDataBeanArrayList;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.maco_myorder_item, null);
			mHolder.tvOrderTime = (TextView) convertView
					.findViewById(R.id.tvOrderTime);
			mHolder.tvOrderPrice = (TextView) convertView
					.findViewById(R.id.tvOrderPrice);
			mHolder.imgViewShopImage = (ImageView) convertView
					.findViewById(R.id.viewpager_goods_img);
			mHolder.tvOrderStatus = (TextView) convertView
					.findViewById(R.id.tvOrderStatus);
			mHolder.hlvSimpleList = (HorizontalListView) convertView
					.findViewById(R.id.hlvSimpleList);
			mHolder.tvShopCounts = (TextView) convertView
					.findViewById(R.id.tv_shop_counts);
			mHolder.roundImageViewHeaderImage = (RoundImageView) convertView
					.findViewById(R.id.roundImgView_headImg);
			mHolder.tvShoperName = (TextView) convertView
					.findViewById(R.id.tv_order_shopper_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Only the first enterprise of the order is shown. The order must carry at least one
		// enterprise, and that enterprise at least one goods item for the time read below;
		// otherwise get(0) throws IndexOutOfBoundsException.
		OrderEnterpressBean myOrderEnterpress = orderDataBeanArrayList
				.get(position).getEnterpress().get(0);

		mHolder.tvShoperName.setText(myOrderEnterpress.getUsername());
		// The time shown is the order time of the first goods item only.
		mHolder.tvOrderTime.setText(DateUtil
				.secondToDate(myOrderEnterpress.getGoods()
						.get(0).getOrder_time()));
		mHolder.tvShopCounts.setText(myOrderEnterpress.getCounts());
		// 计算总价
		float allprice = 0;
		// The total is the sum of PriceUtil.amount(price, num) over every goods item, kept to cents.
		// PriceUtil.deliveryFee(subtotal, delivery, fee) is then added on top.
		String delivery = myOrderEnterpress.getDelivery();
		String fee = myOrderEnterpress.getFee();
		List<OrderGoodsBean> myOrderGoodses = myOrderEnterpress.getGoods();
		for (int i = 0; i < myOrderGoodses.size(); i++) {
			String price = myOrderGoodses.get(i).getPrice();
			String count = myOrderGoodses.get(i).getNum();
			float amount = PriceUtil.amount(price, count);
			// Rounding happens inside the loop so error cannot build up across items. For example,
			// a running total of 12.346 scales to 1234.6, rounds to 1235, and is stored as 12.35.
			allprice = Math.round((allprice + amount) * 100) / 100f;	//按分取整，免去浮点误差
		}

		float deliveryfee = PriceUtil.deliveryFee(allprice, delivery, fee);
		// The fee is added only after the subtotal is final, and the sum is rounded to cents
		// again. String.valueOf then prints the float as it is, so 12.5 shows as 12.5, not 12.50.
		allprice = Math.round((allprice + deliveryfee) * 100) / 100f;

		mHolder.tvOrderPrice.setText(String.valueOf(allprice));
		BitmapUtils utils = new BitmapUtils(context);
		utils.display(mHolder.roundImageViewHeaderImage, "http://images.example/"
				+ myOrderEnterpress.getHeader_img());

		// Codes 1 to 4 map to unpaid, paid, completed and delivering. Any other value shows no
		// status text.
		String status = myOrderEnterpress.getStatus();
		// Cleared first because the row may be recycled. Without this, an unknown status would
		// keep showing the previous order's text.
		mHolder.tvOrderStatus.setText("");
		if ("1".equals(status)) {
			mHolder.tvOrderStatus.setText("未支付");
		}
		if ("2".equals(status)) {
			mHolder.tvOrderStatus.setText("已支付");
		}
		if ("3".equals(status)) {
			mHolder.tvOrderStatus.setText("已完成");
		}
		if ("4".equals(status)) {
			mHolder.tvOrderStatus.setText("配送中");
		}
		// A new strip adapter is built each call so a recycled row shows this order's goods, not
		// the last ones bound.
		mAdapter = new HLVAdapter(context, myOrderEnterpress.getGoods());
		mHolder.hlvSimpleList.setAdapter(mAdapter);

		return convertView;
	}

	private class ViewHolder {
		RoundImageView roundImageViewHeaderImage;
		ImageView imgViewShopImage;
		TextView tvOrderPrice;
		TextView tvShopCounts;
		TextView tvShoperName;
		TextView tvOrderTime;
		TextView tvOrderStatus;
		HorizontalListView hlvSimpleList;
	}
}
