/*
 * Shows shopping cart goods with a checkbox per row and tracks each row's checked state in a
 * SparseBooleanArray keyed by position. The constructor marks every row as checked. getView binds
 * a row and then attaches a fresh checkbox listener. That listener writes the new state into the
 * array and sends UPDATAVIEW_CODE to ShopCartActivity's static handler. selectAll and selectNoAll
 * overwrite the stored flags and request a redraw, and getSelectShop collects the goods whose
 * flags are true.
 */
package com.ellaza.makoarea.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.activity.ShopCartActivity;
import com.ellaza.makoarea.bean.ShopCartGoods;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车商品的适配器
 */
public class ShopCartAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and to build a BitmapUtils for each bound row.
	 */
	private Context context;
	/**存储所有商品加入购物车实体类的集合*/
	private List<ShopCartGoods> shopCartGoodsList;
	/**
	 * Holds the holder of the row most recently bound; it is reassigned on every getView call.
	 */
	private ShopCartViewHolder mHolder;
	/**
	 * 存储CheckBox选择状态的ParseArray集合
	 */
	private SparseBooleanArray selectShop; 
	
	/**
	 * The constructor reads the list's size, so it needs a non-null list, whereas getCount
	 * tolerates null.
	 */
	public ShopCartAdapter(Context context,List<ShopCartGoods> shopCartGoodsList) {
		super();
		this.context = context;
		selectShop = new SparseBooleanArray(shopCartGoodsList.size());
		this.shopCartGoodsList = shopCartGoodsList;
		//设置所有的商品全部为选中状态
		for(int i = 0; i < shopCartGoodsList.size(); i++){
			// Inserts keys 0 to n-1, so selectShop.size() equals the list size and index i in
			// later loops is the same as key i; e.g. three goods give keys 0, 1 and 2, all true.
			selectShop.put(i, true);
		}
	}

	@Override
	public int getCount() {
		return shopCartGoodsList == null ? 0 : shopCartGoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return shopCartGoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 统计选中商品的数量
	 */
	private static final int UPDATAVIEW_CODE = 2;
	/**
	 * Built without a Looper argument, so it runs on the thread that created the adapter; for code
	 * 2 it counts the true flags, e.g. true, false, true gives 2.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATAVIEW_CODE:
				//记录选中商品的数量
				int amount = 0;
				for(int i = 0; i < selectShop.size(); i++){
					if(selectShop.get(i)){
						amount ++;
					}
				}
				break;
			}
		}
	};

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		mHolder = new ShopCartViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.maco_shop_cart_item, null);
			mHolder.imgViewShopImage = (ImageView) convertView.findViewById(R.id.imgView_shop_image);
			mHolder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			mHolder.tvShopGuige = (TextView) convertView.findViewById(R.id.tv_shop_type);
			mHolder.tvShopNum = (TextView) convertView.findViewById(R.id.tv_shop_num);
			mHolder.tvShopPrice = (TextView) convertView.findViewById(R.id.tv_shop_price);
			mHolder.cekBoxShop = (CheckBox) convertView.findViewById(R.id.cekBox_shop);
			convertView.setTag(mHolder);
		}
		else{
			mHolder = (ShopCartViewHolder) convertView.getTag();
		}
		//更新view
		mHolder.cekBoxShop.setOnCheckedChangeListener(null);
		// A missing key reads as false, so a position absent from the array shows unchecked.
		mHolder.cekBoxShop.setChecked(selectShop.get(position));//设置是否被选中
		mHolder.tvShopName.setText(shopCartGoodsList.get(position).getShopName());//商品名称
		mHolder.tvShopGuige.setText(shopCartGoodsList.get(position).getGuige());//商品规格
		mHolder.tvShopNum.setText(shopCartGoodsList.get(position).getNum());//商品数量
		mHolder.tvShopPrice.setText(shopCartGoodsList.get(position).getPrice());//商品价格
		//加载商品照片
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		// The photo address is a fixed prefix joined with the item's picture name.
		bitmapUtils.display(mHolder.imgViewShopImage, "http://images.example/"+shopCartGoodsList.get(position).getPicName());
		//商品选择按钮的监听事件
		mHolder.cekBoxShop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				buttonView.setChecked(isChecked);//设置是否被选中
				selectShop.put(position, isChecked);//更新购物车
				// Uses the activity's static handler with the same code value 2, so the activity
				// can react to every change of a checkbox.
				ShopCartActivity.mHandler.sendEmptyMessage(UPDATAVIEW_CODE);//更新界面
			}
		});
		
		return convertView;
	}
		
	/**
	 * 商品全选操作
	 */
	public void selectAll(){
		// Rewrites only keys that already exist; notifyDataSetChanged makes getView run again and
		// redraw each checkbox from the new flags.
		for(int i = 0; i < selectShop.size(); i++){
			selectShop.put(i, true);
		}
		notifyDataSetChanged(); 
	}
	
	/**
	 * 商品全不选操作
	 */
	public void selectNoAll(){
		// Same pass as selectAll, with false for each stored key.
		for(int i = 0; i < selectShop.size(); i++){
			selectShop.put(i, false);
		}
		notifyDataSetChanged(); 
	}
	
	/**
	 * 得到购物车种所有选中的商品
	 * @return 返回购物车种所有被选中商品的集合
	 */
	public List<ShopCartGoods> getSelectShop(){
		// Builds a new list in position order, e.g. flags true, false, true over goods A, B, C
		// give [A, C]; the list is empty when nothing is checked.
		List<ShopCartGoods> temp = new ArrayList<ShopCartGoods>();
		for(int i = 0; i < selectShop.size(); i++){
			if(selectShop.get(i)){
				temp.add(shopCartGoodsList.get(i));
			}
		}
		return temp;
	}

	/**
	 * Caches the checkbox, the image and the four text views of one cart row.
	 */
	private class ShopCartViewHolder{
		CheckBox cekBoxShop;
		ImageView imgViewShopImage;
		TextView tvShopGuige;
		TextView tvShopName;
		TextView tvShopNum;
		TextView tvShopPrice;
	}
}
