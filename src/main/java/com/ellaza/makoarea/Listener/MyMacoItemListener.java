/*
 * Click handler for the home screen's shopper grid. The last position opens the nearby-shopper
 * screen, and every other position opens that shopper's store page with the matching Shopper
 * passed as the "shopper" extra.
 */
package com.ellaza.makoarea.Listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ellaza.makoarea.activity.NearMacoSmallActivity;
import com.ellaza.makoarea.activity.ShopStroeActivity;
import com.ellaza.makoarea.bean.Shopper;

import java.util.List;

/**
 * 首页"我的码头"点击：已认领的商家进入店铺，最后一个"+"进入附近商家
 */
public class MyMacoItemListener implements AdapterView.OnItemClickListener {

	private Context context;
	private List<Shopper> shopperList;

	public MyMacoItemListener(Context context, List<Shopper> shopperList) {
		this.context = context;
		this.shopperList = shopperList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// The list passed to the constructor must end with one extra element that stands for the
		// "+" slot, because that final index never reaches shopperList.get().
		if (position == shopperList.size() - 1) {
			intent = new Intent(context, NearMacoSmallActivity.class);
		} else {
			intent = new Intent(context, ShopStroeActivity.class);
			intent.putExtra("shopper", shopperList.get(position));
		}
		context.startActivity(intent);
	}
}
