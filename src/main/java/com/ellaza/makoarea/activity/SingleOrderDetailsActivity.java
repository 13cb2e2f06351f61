/*
 * Adapts the parent order-confirmation screen to a single buy-now purchase. readExtras wraps the
 * one shopper from the intent in a list and stamps that shopper's id onto every goods item.
 */
package com.ellaza.makoarea.activity;

import com.ellaza.makoarea.bean.ShopCartGoods;
import com.ellaza.makoarea.bean.Shopper;

import java.util.ArrayList;

/**
 * 确认订单（立即购买）：一个商家的一条商品
 */
public class SingleOrderDetailsActivity extends OrderDetailsActivity {

	@Override
	protected void readExtras() {
		Shopper shopper = getIntent().getParcelableExtra("shopper");
		shopperLists = new ArrayList<Shopper>();
		shopperLists.add(shopper);
		shopCartGoods = getIntent().getParcelableArrayListExtra("shopCartGoodsList");
		// 立即购买的商品没有商家id，归到这个商家
		for (ShopCartGoods goods : shopCartGoods) {
			goods.setEnterpressId(shopper.getId());
		}
		addressFlag = "singleShopCart";
	}
}
