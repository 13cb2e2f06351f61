/*
 * Expandable list adapter in which each group is one MyOrderEnterpress and its children are that
 * supplier's MyOrderGoods from getGoods(). Group rows show a logo, a name, a status label mapped
 * from a numeric status string, and a total built from price times quantity of every child plus a
 * delivery fee from PriceUtil. Both row kinds reuse inflated views through holders stored as the
 * view's tag.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.MyOrderEnterpress;
import com.ellaza.makoarea.bean.MyOrderGoods;
import com.ellaza.makoarea.utils.PriceUtil;
import com.ellaza.makoarea.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 *账单已完成脚注详情的供货商适配器
 */
public class BillEndDetailsAdapter extends BaseExpandableListAdapter {

	class GroupViewHolder {
		RoundImageView roundImgViewMacoLogo;	//供货商logo
		TextView tvMacoMacoName;	//供货商名字
		TextView tvTradedate;	//交易时间
		TextView tvTotalPrice;	//账单总额
		TextView tvTradeState;	//交易状态
	}

	class ChildeViewHolder {
		ImageView imgViewShopImage;		//商品图片
		TextView tvShopTitle;		//商品标题
		TextView tvShopSinglePrice;	//商品单价
		TextView tvShopCount;	//商品数量
	}
	
	private LayoutInflater mInflater;	
	private Context context;
	private List<MyOrderEnterpress> enterpressList;	//供货商list
	List<MyOrderGoods> myOrderGoodsList;	//消费商品list
	private List<List<MyOrderEnterpress>> myOrderEnterpressLits;	//供货商商品list
	
	public BillEndDetailsAdapter(Context context, List<MyOrderEnterpress> enterpressList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.enterpressList = enterpressList;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return enterpressList.get(groupPosition).getGoods().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent) {
		
		MyOrderGoods goods = enterpressList.get(groupPosition).getGoods().get(childPosition);
		// This fresh holder is discarded when convertView is reused, because the holder stored in
		// the tag replaces it.
		ChildeViewHolder childViewHolder = new ChildeViewHolder();
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.maco_bill_child_list_item, null);
			
			childViewHolder.imgViewShopImage = (ImageView) convertView.findViewById(R.id.imgView_shop_image);
			childViewHolder.tvShopTitle = (TextView) convertView.findViewById(R.id.tv_shop_title);
			childViewHolder.tvShopSinglePrice = (TextView) convertView.findViewById(R.id.tv_shop_single_price);
			childViewHolder.tvShopCount = (TextView) convertView.findViewById(R.id.tv_shop_count);
			
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildeViewHolder) convertView.getTag();
		}
		
		// The image URL is a fixed base address followed by the goods' picture name, and a new
		// BitmapUtils is made for every bind.
		BitmapUtils mUtils = new BitmapUtils(context);
		mUtils.display(childViewHolder.imgViewShopImage, "http://cdn.example/" + goods.getPicname());
		childViewHolder.tvShopTitle.setText(goods.getShop_name());
		childViewHolder.tvShopSinglePrice.setText("价格：" + goods.getPrice());
		childViewHolder.tvShopCount.setText("数量：" + goods.getNum());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		// A supplier whose goods list is null reports zero children, so its group has no rows to
		// expand.
		return enterpressList.get(groupPosition).getGoods() == null ? 0 : enterpressList.get(groupPosition).getGoods().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return enterpressList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return enterpressList == null ? 0 : enterpressList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = new GroupViewHolder();
		MyOrderEnterpress myOrderEnterpress = enterpressList.get(groupPosition);
		
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.maco_bill_group_list_item, null);
			
			groupViewHolder.roundImgViewMacoLogo = (RoundImageView) convertView.findViewById(R.id.roundImgView_maco_logo);
			groupViewHolder.tvMacoMacoName = (TextView) convertView.findViewById(R.id.tv_maco_name);
			groupViewHolder.tvTradedate = (TextView) convertView.findViewById(R.id.tv_trade_date);
			groupViewHolder.tvTotalPrice = (TextView) convertView.findViewById(R.id.tv_total_price);
			groupViewHolder.tvTradeState = (TextView) convertView.findViewById(R.id.tv_trade_state);
			
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		
		BitmapUtils mUtils = new BitmapUtils(context);
		mUtils.display(groupViewHolder.roundImgViewMacoLogo, "http://cdn.example/" + myOrderEnterpress.getHeader_img());
		groupViewHolder.tvMacoMacoName.setText(myOrderEnterpress.getUsername());
		
		// Status must be a numeric string here; Integer.valueOf throws NumberFormatException on
		// anything else.
		int status = Integer.valueOf(myOrderEnterpress.getStatus());
		
		// A status outside 1 to 4 leaves the label blank.
		String ss = "";
		
		switch (status) {
		case 1:
			ss = "未支付";
			break;

		case 2:
			ss = "已支付";
			break;
			
		case 3:
			ss = "已完成";
			break;

		case 4:
			ss = "配送中";
			break;
		}
		// Setting the text on every bind also replaces any label left on a recycled row.
		groupViewHolder.tvTradeState.setText(ss);
		
		float allPrice = 0;
		
		String fee = myOrderEnterpress.getFee();	//消费满多少钱免配送费
		String delivery = myOrderEnterpress.getDelivery();
		
		// The bound comes from getChildrenCount, so a null goods list gives zero iterations
		// instead of a failure.
		for (int i = 0; i < getChildrenCount(groupPosition); i++) {
			MyOrderGoods myGoods = myOrderEnterpress.getGoods().get(i);
			String price = myGoods.getPrice();
			String count = myGoods.getNum();
			// For example, with allPrice at 0 and an amount of 3.456, 345.6 rounds to 346, and 346
			// / 100 gives 3.46.
			allPrice = Math.round((allPrice + PriceUtil.amount(price, count)) * 100) / 100f;	//按分取整，免去浮点误差
		}
		
		// PriceUtil.deliveryFee gets the subtotal that has already been rounded to cents, plus the
		// delivery and fee strings; its result is added and rounded to cents in the same way.
		allPrice = Math.round((allPrice + PriceUtil.deliveryFee(allPrice, delivery, fee)) * 100) / 100f;
		
		groupViewHolder.tvTotalPrice.setText(String.valueOf(allPrice));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Goods rows are display-only and cannot be selected.
		return false;
	}

}
