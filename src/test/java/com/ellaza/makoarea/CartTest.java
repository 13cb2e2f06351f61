/*
 * Drives ShopCartActivity against the member's cart from the stub server and checks what its
 * expandable list, totals and pay intent show. Each test signs in, may add goods through auth, and
 * then opens the cart with openCart, which waits for the cart reply to fill the list. After every
 * change, rows are found again by name through row. tap and scroll run the looper, so rebinding is
 * done before the next assertion. Payment is checked on the intent handed to OrderDetailsActivity.
 */
package com.ellaza.makoarea;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ellaza.makoarea.activity.OrderDetailsActivity;
import com.ellaza.makoarea.activity.ShopCartActivity;
import com.ellaza.makoarea.bean.ShopCartGoods;
import com.ellaza.makoarea.bean.Shopper;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** The cart groups goods by shop, selects, counts and totals them, and pays; and its selection rules. */
@Config(qualifiers = "h1000dp") // room for every cart row
public class CartTest extends AppTestBase {

	@Test
	public void cartGroupsByShopSelectsCountsAndPays() throws Exception {
		signIn();
		ShopCartActivity cart = openCart();
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.lstView_shop);
		// Two shop header rows, each with one goods row under it.
		assertEquals(4, list.getChildCount());
		assertEquals("免送价:20元", text(row(list, "鲜果坊"), R.id.tv_fee));
		assertEquals("1", text(row(list, "乐事薯片"), R.id.tv_shop_num));
		// Everything is selected at first: 2 x 6.5 for 红富士苹果 plus 7.5 for 乐事薯片.
		assertEquals("20.5", text(cart, R.id.tv_shop_all_price));
		// The amount is 2, the number of checked goods lines; counting pieces would give 3.
		assertEquals("2", text(cart, R.id.tv_shop_amount));

		tap(cart.findViewById(R.id.cekBox_all_shop)); // select none
		assertEquals("0.0", text(cart, R.id.tv_shop_all_price));
		tap(row(list, "鲜果坊").findViewById(R.id.cekBox_shopper)); // the whole shop
		// Checking the shop header selects its only item, 13.0.
		assertEquals("13.0", text(cart, R.id.tv_shop_all_price));
		tap(row(list, "乐事薯片").findViewById(R.id.cekBox_shop)); // one item
		assertEquals("20.5", text(cart, R.id.tv_shop_all_price));
		tap(row(list, "乐事薯片").findViewById(R.id.imgBtn_add_num));
		assertEquals("2", text(row(list, "乐事薯片"), R.id.tv_shop_num));
		// Raising the chips to 2 pieces adds another 7.5: 13 + 15.
		assertEquals("28.0", text(cart, R.id.tv_shop_all_price));

		click(cart, R.id.ll_go_to_pay);
		Intent pay = next(cart);
		assertEquals(OrderDetailsActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("28.0", pay.getStringExtra("allprice"));
		// Both shops have a checked item, so both are sent.
		assertEquals(2, pay.<Shopper>getParcelableArrayListExtra("shopperLists").size());
		ArrayList<ShopCartGoods> goods = pay.getParcelableArrayListExtra("shopCartGoods");
		// Goods follow shop order, so the second entry is the chips with their raised amount.
		assertEquals("乐事薯片", goods.get(1).getShopName());
		assertEquals("2", goods.get(1).getNum());
	}

	/**
	 * A shop is paid for once when only its own items are checked, and not at all when none of its items is;
	 * +/- keeps the new amount on the tapped item (two taps move it by two) and on its row, the total follows,
	 * and the amount never drops below 1.
	 */
	@Test
	public void cartSelectsShopsByTheirOwnItemsAndKeepsAmounts() throws Exception {
		signIn();
		auth("shopping/addcart", "format_id", "404", "num", "1"); // a second item of shop 101: 鲜榨橙汁 ¥12
		ShopCartActivity cart = openCart();
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.lstView_shop);
		// The new goods row joins the first shop: two headers plus three goods rows.
		assertEquals(5, list.getChildCount());

		tap(row(list, "红富士苹果").findViewById(R.id.imgBtn_add_num));
		tap(row(list, "红富士苹果").findViewById(R.id.imgBtn_add_num));
		// The apples start at 2 pieces, so two taps give 4.
		assertEquals("4", text(row(list, "红富士苹果"), R.id.tv_shop_num));
		assertEquals("1", text(row(list, "乐事薯片"), R.id.tv_shop_num));
		assertEquals("45.5", text(cart, R.id.tv_shop_all_price)); // 4 x 6.5 + 12 + 7.5
		tap(row(list, "乐事薯片").findViewById(R.id.imgBtn_mimus_num));
		// Minus at 1 leaves it at 1 and leaves the total unchanged.
		assertEquals("1", text(row(list, "乐事薯片"), R.id.tv_shop_num));
		assertEquals("45.5", text(cart, R.id.tv_shop_all_price));

		tap(cart.findViewById(R.id.cekBox_all_shop)); // select none, then both items of 鲜果坊 one by one
		tap(row(list, "红富士苹果").findViewById(R.id.cekBox_shop));
		tap(row(list, "鲜榨橙汁").findViewById(R.id.cekBox_shop));
		// 4 x 6.5 + 12: both goods of the first shop, with the chips left out.
		assertEquals("38.0", text(cart, R.id.tv_shop_all_price));
		click(cart, R.id.ll_go_to_pay);
		Intent pay = next(cart);
		ArrayList<Shopper> shops = pay.getParcelableArrayListExtra("shopperLists");
		// Only the shop with checked goods is sent, and only once, though two of its rows are
		// checked.
		assertEquals(1, shops.size());
		assertEquals("鲜果坊", shops.get(0).getShopperName());
		ArrayList<ShopCartGoods> goods = pay.getParcelableArrayListExtra("shopCartGoods");
		assertEquals(2, goods.size());
		// The amount raised by the taps travels with the item to checkout.
		assertEquals("4", goods.get(0).getNum());
	}

	/** Scrolling reuses one shop's row for the other: the items the user checked one by one stay checked. */
	@Test
	@Config(qualifiers = "h300dp") // room for two rows
	public void scrollingTheCartKeepsTheCheckedItems() throws Exception {
		signIn();
		auth("shopping/addcart", "format_id", "404", "num", "1");
		ShopCartActivity cart = openCart();
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.lstView_shop);
		tap(cart.findViewById(R.id.cekBox_all_shop)); // select none, then 鲜果坊 and 乐事薯片
		tap(row(list, "鲜果坊").findViewById(R.id.cekBox_shopper));
		// On the short screen the chips row is below view, so it is scrolled in before the tap,
		// and the rows are rebound on the way back and forth.
		scroll(list, 150);
		tap(row(list, "乐事薯片").findViewById(R.id.cekBox_shop));
		scroll(list, -150);
		scroll(list, 150);
		// 13 + 12 for the whole first shop plus 7.5 for the chips; a selection lost on rebinding
		// would change this sum.
		assertEquals("32.5", text(cart, R.id.tv_shop_all_price));
	}

	/** A cart the server fails to give says so and offers nothing to select or pay, not the cart seen before. */
	@Test
	public void cartThatFailsToLoadOffersNothingToPay() throws Exception {
		signIn();
		// A first cart is opened and fully loaded, so there is an earlier cart the failing one
		// could show.
		ActivityController<ShopCartActivity> seen = Robolectric.buildActivity(ShopCartActivity.class).setup();
		ExpandableListView list = (ExpandableListView) seen.get().findViewById(R.id.lstView_shop);
		waitUntil(() -> list.getExpandableListAdapter() != null);
		seen.pause().stop().destroy(); // back
		// The next cart request answers 500 with an empty JSON object.
		server.fault("shopping/mycart", 500, "{}");
		ShopCartActivity cart = start(ShopCartActivity.class);
		waitForToast("网络异常，稍后再试");
		// Toggling select-all on the empty cart must still lead to no pay intent.
		tap(cart.findViewById(R.id.cekBox_all_shop));
		click(cart, R.id.ll_go_to_pay);
		// click already asserted that the pay button has a listener; here it starts nothing.
		assertNull(next(cart));
	}

	/** Decimal prices add up to cents in the cart and at checkout, with no stray digits (3 x 9.9 + 2 x 6.5 + 7.5). */
	@Test
	public void decimalPricesAddUpToCentsInTheCartAndAtCheckout() throws Exception {
		signIn();
		auth("shopping/addcart", "format_id", "408", "num", "3"); // 奥利奥饼干 ¥9.9 of 便民超市
		ShopCartActivity cart = openCart();
		assertEquals("50.2", text(cart, R.id.tv_shop_all_price));
		click(cart, R.id.ll_go_to_pay);
		// The checkout screen is started with the exact intent the cart sent.
		OrderDetailsActivity order = start(OrderDetailsActivity.class, next(cart));
		assertEquals("50.2", text(order, R.id.tv_goods_price));
		assertEquals("55.2", text(order, R.id.tv_all_price)); // 鲜果坊's 13 is below its free delivery: 5
	}

	private ShopCartActivity openCart() throws Exception {
		final ShopCartActivity cart = start(ShopCartActivity.class);
		final ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.lstView_shop);
		// The cart reply comes from the server thread, so wait for both the adapter and its first
		// rows.
		waitUntil(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
		return cart;
	}

	/** The list row showing this shop or goods name (rows are rebound after each change, so look again). */
	private static View row(ExpandableListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Goods rows carry tv_shop_name and shop header rows carry tv_shopper_name, so both
			// are tried.
			TextView label = (TextView) row.findViewById(R.id.tv_shop_name);
			if (label == null) {
				label = (TextView) row.findViewById(R.id.tv_shopper_name);
			}
			if (name.contentEquals(label.getText())) {
				return row;
			}
		}
		// fail throws, so the null return is never reached.
		fail("no row " + name);
		return null;
	}

	private static void scroll(ExpandableListView list, int dy) {
		// Four steps of dy pixels, idling after each so the list lays out and rebinds rows as it
		// moves; dy 150 moves 600 px in all.
		for (int i = 0; i < 4; i++) {
			list.scrollListBy(dy);
			idle();
		}
	}

	/** Clicks a row's check box or +/- button (a check box has no click listener, so no result to check). */
	private static void tap(View view) {
		view.performClick();
		idle();
	}
}
