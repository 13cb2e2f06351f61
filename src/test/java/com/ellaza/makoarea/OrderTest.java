/*
 * Exercises checkout from the cart and from buy-now, the tabbed order list and its details, order
 * comments, the address book and the bills screen. Assertions check both the views and the
 * server's stored data. pickAddressAndSubmit opens the address book from an order screen, delivers
 * the picked address back as an activity result and submits. openOrders builds the order list
 * through a controller kept in opened, so the After method can tear it down. shownOrders and
 * billRows wait for a tab's reply before reading rows, and every server read takes the server's
 * lock.
 */
package com.ellaza.makoarea;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ellaza.makoarea.activity.AddConsignessAdressActivity;
import com.ellaza.makoarea.activity.AddressDetailActivity;
import com.ellaza.makoarea.activity.BillDetailsActivity;
import com.ellaza.makoarea.activity.MyAddressActivity;
import com.ellaza.makoarea.activity.MyOrderDetailsActivity;
import com.ellaza.makoarea.activity.MyOrderListActivity;
import com.ellaza.makoarea.activity.OrderCommentActivity;
import com.ellaza.makoarea.activity.OrderDetailsActivity;
import com.ellaza.makoarea.activity.ShopCartActivity;
import com.ellaza.makoarea.activity.ShopDetailsActivity;
import com.ellaza.makoarea.activity.SingleOrderDetailsActivity;
import com.ellaza.makoarea.adapter.MyOrderApapter;
import com.ellaza.makoarea.bean.MyAddress;
import com.ellaza.makoarea.bean.OrderDataBean;
import com.ellaza.makoarea.bean.ShopperGoods;
import com.ellaza.makoarea.bean.SingleGoods;
import com.ellaza.makoarea.utils.PriceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout, my orders, addresses and bills, and the price rules they rest on. */
public class OrderTest extends AppTestBase {
	private static final String ADDRESS = "北京市东城区东单北大街5号楼201";
	/**
	 * Every order list built by openOrders, in opening order. Screens opened through start() are
	 * not in it and are not torn down here.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** My orders keeps its tab fragments in static fields: leave each screen as the back key would. */
	@After
	public void closeOrderScreens() {
		for (ActivityController<?> c : opened) {
			// Runs pause, stop and destroy in lifecycle order, so each screen's teardown code runs
			// before the next test.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void cartCheckoutCreatesOrdersListedInProgress() throws Exception {
		signIn();
		final ShopCartActivity cart = start(ShopCartActivity.class);
		// Checkout needs the cart's contents, so the click waits until the shop list has an
		// adapter.
		waitUntil(() -> ((ExpandableListView) cart.findViewById(R.id.lstView_shop)).getExpandableListAdapter() != null);
		click(cart, R.id.ll_go_to_pay);
		OrderDetailsActivity order = start(OrderDetailsActivity.class, next(cart));
		assertEquals(2, ((ListView) order.findViewById(R.id.lstView_order_goods)).getAdapter().getCount());
		// The goods of both shops sum to 20.5. With the 11.0 delivery below, that gives the 31.5
		// total.
		assertEquals("20.5", text(order, R.id.tv_goods_price));
		assertEquals("11.0", text(order, R.id.tv_delivery_fee)); // 5 + 6: neither shop reaches its free delivery
		assertEquals("31.5", text(order, R.id.tv_all_price));

		// The cart path passes the flag shopCart to the address book; the buy-now path passes
		// singleShopCart.
		Intent listed = pickAddressAndSubmit(order, "shopCart");
		List<String> made = newOrders();
		assertEquals(2, made.size()); // one per shop
		synchronized (server) {
			// Checking out the whole cart leaves the server's cart empty.
			assertEquals(0, server.data().getAsJsonArray("cart").size());
		}
		MyOrderListActivity orders = openOrders(listed);
		List<String> doing = shownOrders(orders);
		// The in-progress tab now holds the 2 new orders ahead of the 3 seeded in-progress ones.
		assertEquals(5, doing.size());
		assertEquals(made, doing.subList(0, 2));
	}

	@Test
	public void buyNowCheckoutCreatesTheOrder() throws Exception {
		signIn();
		ShopperGoods apple = new ShopperGoods();
		apple.setShopname("红富士苹果");
		ArrayList<SingleGoods> specs = new ArrayList<SingleGoods>();
		specs.add(spec("401", "1斤", "6.5"));
		specs.add(spec("402", "5斤装", "29.9"));
		Intent intent = new Intent(context, ShopDetailsActivity.class).putExtra("goods", apple).putExtra("flag", "buyItNow")
				.putStringArrayListExtra("listGoodsImge", new ArrayList<String>(Arrays.asList("apple.png")))
				.putParcelableArrayListExtra("listSingleGoods", specs);
		final ShopDetailsActivity details = start(ShopDetailsActivity.class, intent);
		// One tap on add takes the amount from 1 to 2. With the first spec at 6.5, goods come to
		// 13.0, and the 5.0 fee makes a total of 18.0.
		click(details, R.id.imgBtn_add);
		click(details, R.id.btn_add_shopping_cart);
		// The order screen is started only after an asynchronous step, so this polls for it
		// instead of reading next() at once.
		waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
		Intent buy = next(details);
		assertEquals(SingleOrderDetailsActivity.class.getName(), buy.getComponent().getClassName());
		SingleOrderDetailsActivity order = start(SingleOrderDetailsActivity.class, buy);
		assertEquals("13.0", text(order, R.id.tv_goods_price));
		assertEquals("5.0", text(order, R.id.tv_delivery_fee));
		assertEquals("18.0", text(order, R.id.tv_all_price));

		pickAddressAndSubmit(order, "singleShopCart");
		// The new order must record shop 101, the picked address, and one line with the first
		// spec's id and the amount 2.
		JsonObject made = order(newOrders().get(0));
		assertEquals("101", made.get("enterpress_id").getAsString());
		assertEquals(ADDRESS, made.get("address").getAsString());
		JsonObject line = made.getAsJsonArray("lines").get(0).getAsJsonObject();
		assertEquals("401", line.get("spec").getAsString());
		assertEquals("2", line.get("num").getAsString());
	}

	@Test
	public void myOrdersListsByStateShowsTotalsAndConfirmsReceipt() throws Exception {
		signIn();
		MyOrderListActivity orders = openOrders(new Intent(context, MyOrderListActivity.class));
		// Each tab lists its own orders, newest order number first.
		assertEquals(Arrays.asList("20240603100001", "20240602100001", "20240601100001"), shownOrders(orders));
		click(orders, R.id.rdoBtn_myorder_ending);
		assertEquals(Arrays.asList("20240520100001"), shownOrders(orders));
		click(orders, R.id.rdoBtn_myorder_cancel);
		assertEquals(Arrays.asList("20240515100001"), shownOrders(orders));
		click(orders, R.id.rdoBtn_myorder_doing);
		assertEquals("20240601100001", shownOrders(orders).get(2));
		assertEquals("未支付", text(openOrder(orders, 1), R.id.tv_order_status)); // cash on delivery, not paid yet

		MyOrderDetailsActivity details = openOrder(orders, 2);
		assertEquals("24.4", text(details, R.id.tv_order_goods_all_price));
		assertEquals("0.0", text(details, R.id.tv_order_fee)); // 24.4 reaches the free delivery of 20
		assertEquals("24.4", text(details, R.id.tv_order_all_price));
		assertEquals("确认收货", text(details, R.id.btn_order));
		click(details, R.id.btn_order);
		// Presses the confirm dialog's positive button; the server must then hold status 3 for
		// that order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("确认收货成功");
		assertEquals("3", order("20240601100001").get("status").getAsString());
	}

	@Test
	public void doneOrderTakesACommentWithRatings() throws Exception {
		signIn();
		MyOrderListActivity orders = openOrders(new Intent(context, MyOrderListActivity.class));
		shownOrders(orders); // the in-progress tab has loaded
		click(orders, R.id.rdoBtn_myorder_ending);
		assertEquals(Arrays.asList("20240520100001"), shownOrders(orders));
		MyOrderDetailsActivity details = openOrder(orders, 0);
		assertEquals("41.9", text(details, R.id.tv_order_all_price));
		assertEquals("评论", text(details, R.id.btn_order));
		click(details, R.id.btn_order);
		OrderCommentActivity comment = start(OrderCommentActivity.class, next(details));
		type(comment, R.id.et_comment_content, "橙汁很新鲜");
		((RatingBar) comment.findViewById(R.id.rb_desc)).setRating(5);
		((RatingBar) comment.findViewById(R.id.rb_speed)).setRating(4);
		((RatingBar) comment.findViewById(R.id.rb_attribute)).setRating(3);
		click(comment, R.id.btn_submit_comment);
		waitForToast("评价成功");
		assertTrue(comment.isFinishing());
		synchronized (server) {
			JsonObject kept = server.data().getAsJsonArray("comments").get(0).getAsJsonObject();
			assertEquals("20240520100001", kept.get("order_num").getAsString());
			assertEquals("橙汁很新鲜", kept.get("content").getAsString());
			assertEquals(1.0, kept.get("desc").getAsDouble(), 1e-6);
			assertEquals(0.8, kept.get("speed").getAsDouble(), 1e-6);
			assertEquals(0.6, kept.get("attitude").getAsDouble(), 1e-6);
		}
	}

	@Test
	public void addressesListAddViewAndEdit() throws Exception {
		signIn();
		// Opens the book once its one seeded address is listed. Child 0 is the pull header, so
		// that address is child 1.
		MyAddressActivity book = openAddresses(new Intent(context, MyAddressActivity.class), 1);
		ZrcListView list = (ZrcListView) book.findViewById(R.id.lstView_address);
		assertEquals("小明", text(list.getChildAt(1), R.id.tv_address_name));
		assertEquals(ADDRESS, text(list.getChildAt(1), R.id.tv_address_detail));

		click(book, R.id.btn_add_new_address);
		AddConsignessAdressActivity add = start(AddConsignessAdressActivity.class, next(book));
		type(add, R.id.et_receiver_person, "小李");
		type(add, R.id.et_receiver_telphone, "13700137000");
		type(add, R.id.et_receiver_address, "北京市西城区");
		type(add, R.id.et_receiver_xaddress, "金融街1号");
		click(add, R.id.btn_save_address);
		waitForToast("添加成功");
		// The new address gets id 2 on the server. Saving starts the list again, which now waits
		// for two rows.
		assertEquals("小李", address("2").get("receiver_person").getAsString());
		book = openAddresses(next(add), 2);
		list = (ZrcListView) book.findViewById(R.id.lstView_address);

		// Child 1 still holds address 1. The edit screen shows only its street part, without the
		// district prefix.
		list.performItemClick(list.getChildAt(1), 1, 0);
		AddressDetailActivity edit = start(AddressDetailActivity.class, next(book));
		assertEquals("东单北大街5号楼201", text(edit, R.id.et_receiver_xaddress));
		type(edit, R.id.et_receiver_xaddress, "东单北大街6号楼302");
		click(edit, R.id.btn_save_address);
		waitForToast("修改成功");
		assertTrue(edit.isFinishing());
		assertEquals("东单北大街6号楼302", address("1").get("receiver_xaddress").getAsString());
		Intent back = next(edit); // back to the list below, which opens anew: one list screen
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		list = (ZrcListView) openAddresses(back, 2).findViewById(R.id.lstView_address);
		// The list row joins the two parts: 北京市东城区 plus the edited 东单北大街6号楼302.
		assertEquals("北京市东城区东单北大街6号楼302", text(list.getChildAt(1), R.id.tv_address_detail));
	}

	@Test
	public void addressReloadThatFailsKeepsTheListShownAndTappable() throws Exception {
		signIn();
		MyAddressActivity book = openAddresses(new Intent(context, MyAddressActivity.class), 1);
		ZrcListView list = (ZrcListView) book.findViewById(R.id.lstView_address);
		// The fault comes after the first load, so only the pull-to-refresh fails. The row loaded
		// earlier must stay and still hand its address to the next screen.
		server.fault("member/address_index", 500, SERVER_ERROR);
		pull(list);
		waitForToast("网络异常，稍后再试");
		assertEquals("加载失败", headerText(list));
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("小明", ((MyAddress) next(book).getParcelableExtra("address")).getUsername());
	}

	@Test
	public void billsShowEachShopsTotalInProgressAndDone() throws Exception {
		signIn();
		final BillDetailsActivity bills = start(BillDetailsActivity.class);
		// Each row reads shop name, total and trade state. The in-progress tab has three rows and
		// the ended tab one.
		assertEquals(Arrays.asList("鲜果坊 22.0 已支付", "便民超市 13.5 未支付", "鲜果坊 24.4 配送中"), billRows(bills));
		click(bills, R.id.rdoBtn_myorder_ending);
		assertEquals(Arrays.asList("鲜果坊 41.9 已完成"), billRows(bills));
	}

	/** Amount is price times count; the delivery fee is charged below the free-delivery sum, not at or above it. */
	@Test
	public void pricesAndDeliveryFee() {
		// 6.5 × 2 = 13. A count of 0 gives 0 whatever the price.
		assertEquals(13f, PriceUtil.amount("6.5", "2"), 0f);
		assertEquals(0f, PriceUtil.amount("29.9", "0"), 0f);
		// 19.9 is under the free-delivery sum of 20, so the fee of 5 is charged. At 20 and 20.5 it
		// is not.
		assertEquals(5f, PriceUtil.deliveryFee(19.9f, "20", "5"), 0f);
		assertEquals(0f, PriceUtil.deliveryFee(20f, "20", "5"), 0f);
		assertEquals(0f, PriceUtil.deliveryFee(20.5f, "20", "5"), 0f);
	}

	/** A tab left before its reply, a server failing with a JSON body, a shop entry with no goods: the screens
	 *  stay up and each loading dialog ends. */
	@Test
	public void ordersAndBillsBearAQuickSwitchAFailingServerAndNoGoods() throws Exception {
		signIn();
		MyOrderListActivity orders;
		synchronized (server) { // the in-progress tab's reply comes after the switch
			orders = openOrders(new Intent(context, MyOrderListActivity.class));
			// Opening and switching inside the lock makes the switch land before the first tab's
			// reply. The ended tab must then show only its own order, not the late in-progress
			// ones.
			click(orders, R.id.rdoBtn_myorder_ending);
		}
		assertEquals(Arrays.asList("20240520100001"), shownOrders(orders));
		click(orders, R.id.rdoBtn_myorder_doing);
		shownOrders(orders);
		MyOrderDetailsActivity details = openOrder(orders, 2);
		server.fault("member/confirm_order", 503, "{}"); // a JSON body: the JSONObject failure overload
		click(details, R.id.btn_order);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm request fails, yet its loading dialog must still close.
		loaded();
		// This failure hits the ended tab's reload.
		server.fault("shopping/shop_order", 503, "{}");
		click(orders, R.id.rdoBtn_myorder_ending);
		loaded();

		BillDetailsActivity bills;
		synchronized (server) {
			// The same race on the bills screen: the ended tab is chosen before the first reply
			// arrives.
			bills = start(BillDetailsActivity.class);
			click(bills, R.id.rdoBtn_myorder_ending);
		}
		assertEquals(Arrays.asList("鲜果坊 41.9 已完成"), billRows(bills));
		// A success reply whose shop entry carries no goods list. The row must still show the shop
		// name.
		server.fault("member/records", 200, "{\"code\":\"1\",\"msg\":\"获取成功\",\"data\":[{\"enterpress\":"
				+ "[{\"username\":\"鲜果坊\",\"status\":\"4\",\"delivery\":\"20\",\"fee\":\"5\"}]}]}");
		click(bills, R.id.rdoBtn_myorder_doing);
		assertEquals("鲜果坊", billRows(bills).get(0).split(" ")[0]);
		server.fault("member/records", 503, "{}");
		click(bills, R.id.rdoBtn_myorder_doing);
		loaded();
	}

	/** Goods at decimal prices add up to cents (2 x 6.5 + 3 x 9.9 is 42.7) in the list, a row's nested list,
	 *  the details and the bills. */
	@Test
	public void decimalPricesAddUpToCents() throws Exception {
		signIn();
		synchronized (server) {
			// Changes the second line of the first seeded order before any screen loads, so every
			// screen reads the new price.
			server.data().getAsJsonArray("orders").get(0).getAsJsonObject().getAsJsonArray("lines").get(1)
					.getAsJsonObject().addProperty("price", "9.9");
		}
		MyOrderListActivity orders = openOrders(new Intent(context, MyOrderListActivity.class));
		shownOrders(orders);
		ListView list = (ListView) orders.findViewById(R.id.lstView_myorder_list);
		// Child header + 2 is the third in-progress order, the one whose line was changed. 2 × 6.5
		// + 3 × 9.9 = 13 + 29.7 must show as 42.7, rounded to cents.
		assertEquals("42.7", text(list.getChildAt(list.getHeaderViewsCount() + 2), R.id.tvOrderPrice));
		ArrayList<OrderDataBean> all = new ArrayList<OrderDataBean>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			all.add((OrderDataBean) list.getItemAtPosition(i));
		}
		// Builds a fresh adapter over the shown items, so row 2's nested list can be read whether
		// or not that row is laid out. The nested list holds the order's single shop entry.
		ListView nested = (ListView) new MyOrderApapter(orders, all).getView(2, null, list).findViewById(R.id.listView);
		assertEquals(1, nested.getAdapter().getCount());
		assertEquals("42.7", text(nested.getAdapter().getView(0, null, nested), R.id.tvOrderPrice));
		assertEquals("42.7", text(openOrder(orders, 2), R.id.tv_order_all_price));
		assertEquals(Arrays.asList("鲜果坊 22.0 已支付", "便民超市 13.5 未支付", "鲜果坊 42.7 配送中"),
				billRows(start(BillDetailsActivity.class)));
	}

	private static void loaded() throws Exception {
		// Waits for the most recent dialog to be dismissed, so a dialog must already have been
		// shown before this is called.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Picks the seeded address in MyAddressActivity, feeds it back, submits, and returns the started screen. */
	private Intent pickAddressAndSubmit(OrderDetailsActivity order, String flag) throws Exception {
		click(order, R.id.ll_select_address);
		Intent pick = next(order);
		// This flag tells the address book which checkout opened it.
		assertEquals(flag, pick.getStringExtra("flag"));
		MyAddressActivity book = openAddresses(pick, 1);
		ZrcListView list = (ZrcListView) book.findViewById(R.id.lstView_address);
		list.performItemClick(list.getChildAt(1), 1, 0);
		// In checkout mode, picking a row ends the book with a result instead of opening the edit
		// screen.
		assertTrue(book.isFinishing());
		// The book's result intent is delivered to the order screen by hand, as the reply to the
		// pick request.
		shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(book).getResultIntent());
		assertEquals("小明", text(order, R.id.tv_receiver));
		assertEquals(ADDRESS, text(order, R.id.tv_receiver_address));
		click(order, R.id.btn_submit_order);
		waitForToast("下单成功");
		Intent listed = next(order);
		assertEquals(MyOrderListActivity.class.getName(), listed.getComponent().getClassName());
		return listed;
	}

	private MyAddressActivity openAddresses(Intent intent, int count) throws Exception {
		MyAddressActivity book = start(MyAddressActivity.class, intent);
		final ZrcListView list = (ZrcListView) book.findViewById(R.id.lstView_address);
		waitUntil(() -> list.getCount() == count + 2); // with the pull header and the "add" footer
		return book;
	}

	private MyOrderListActivity openOrders(Intent intent) {
		// setup() runs create, start and resume and makes the screen visible. idle() then lets
		// queued work run before the activity is returned.
		ActivityController<MyOrderListActivity> c = Robolectric.buildActivity(MyOrderListActivity.class, intent).setup();
		opened.add(c);
		idle();
		return c.get();
	}

	/** Order numbers the shown tab lists, once its reply is in. */
	private static List<String> shownOrders(final Activity orders) throws Exception {
		waitUntil(() -> ((ListView) orders.findViewById(R.id.lstView_myorder_list)).getAdapter() != null);
		ListView list = (ListView) orders.findViewById(R.id.lstView_myorder_list);
		List<String> nums = new ArrayList<String>();
		// Skips header and footer views, so only order items are read.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			nums.add(((OrderDataBean) list.getItemAtPosition(i)).getOrder_num());
		}
		return nums;
	}

	private MyOrderDetailsActivity openOrder(Activity orders, int index) {
		ZrcListView list = (ZrcListView) orders.findViewById(R.id.lstView_myorder_list);
		// Positions count the header views, so index 0 is the first order. The id passed equals
		// the position.
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position), position, position);
		return start(MyOrderDetailsActivity.class, next(orders));
	}

	/** "shop total state" of each bill row, once the shown tab's reply is in. */
	private static List<String> billRows(final Activity bills) throws Exception {
		waitUntil(() -> {
			ExpandableListView list = (ExpandableListView) bills.findViewById(R.id.expanlstView_doing_list);
			return list.getExpandableListAdapter() != null && list.getChildCount() > 0;
		});
		ExpandableListView list = (ExpandableListView) bills.findViewById(R.id.expanlstView_doing_list);
		List<String> rows = new ArrayList<String>();
		// Only rows laid out as children are read, so rows off screen would be left out.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.tv_maco_name) + " " + text(row, R.id.tv_total_price) + " " + text(row, R.id.tv_trade_state));
		}
		return rows;
	}

	/** Numbers of the orders made in this test (the server appends them after the five seeded ones). */
	private List<String> newOrders() {
		List<String> nums = new ArrayList<String>();
		synchronized (server) {
			JsonArray all = server.data().getAsJsonArray("orders");
			// Index 5 skips the five seeded orders. New orders are appended in creation order.
			for (int i = 5; i < all.size(); i++) {
				nums.add(all.get(i).getAsJsonObject().get("order_num").getAsString());
			}
		}
		return nums;
	}

	private JsonObject order(String num) {
		return stored("orders", "order_num", num);
	}

	private JsonObject address(String id) {
		return stored("addresses", "id", id);
	}

	private JsonObject stored(String table, String key, String value) {
		synchronized (server) {
			for (JsonElement e : server.data().getAsJsonArray(table)) {
				if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
					// The deep copy lets callers read the row after the lock is released without
					// seeing later server changes.
					return e.getAsJsonObject().deepCopy();
				}
			}
		}
		// Reached only when no row matches, so the failure names the table and value looked for.
		throw new AssertionError("no " + table + " " + value);
	}

	private static SingleGoods spec(String id, String guige, String price) {
		SingleGoods spec = new SingleGoods();
		spec.setId(id);
		spec.setGuige(guige);
		spec.setPrice(price);
		return spec;
	}
}
