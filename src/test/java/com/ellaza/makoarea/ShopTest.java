/*
 * Covers finding shops and goods: the nearby list and its larger map, keyword search for shops and
 * for goods, the shop page with its category tabs and follow button, the goods page and its menu,
 * and the spec screen that adds to the cart or buys at once. The device position comes from a
 * simulated GPS location. tapMap turns coordinates into touch positions, and texts reads rows by
 * building each one from the list's adapter. Most tests start from nearby or from goodsPage, which
 * passes the entry item the shop grid would give.
 */
package com.ellaza.makoarea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.ellaza.makoarea.activity.NearMacoLargerActivity;
import com.ellaza.makoarea.activity.NearMacoSmallActivity;
import com.ellaza.makoarea.activity.SearchBusinessActivity;
import com.ellaza.makoarea.activity.SearchShopListActivity;
import com.ellaza.makoarea.activity.ShopDetailsActivity;
import com.ellaza.makoarea.activity.ShopStroeActivity;
import com.ellaza.makoarea.activity.SingleGoodsActivity;
import com.ellaza.makoarea.activity.SingleOrderDetailsActivity;
import com.ellaza.makoarea.bean.ShopCartGoods;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.bean.ShopperGoods;
import com.ellaza.makoarea.bean.SingleGoods;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby shops and their map, goods search, the shop page, the goods page, spec and amount. */
public class ShopTest extends AppTestBase {

	@Test
	public void nearbyShopsListByDistanceSearchAndShowTheTappedMarkersCard() throws Exception {
		NearMacoSmallActivity near = nearby();
		ListView list = (ListView) near.findViewById(R.id.lstView_near_maco);
		assertEquals(Arrays.asList("鲜果坊", "便民超市"), texts(list, R.id.tv_shopper_name));
		List<String> metres = texts(list, R.id.tv_shopper_distance);
		// Distances are whole metres, and the nearer shop comes first.
		assertTrue(Long.parseLong(metres.get(0)) < Long.parseLong(metres.get(1)));

		type(near, R.id.et_search_content, "超市");
		click(near, R.id.imgBtn_seach_business);
		// The search screen receives 超市 and must list only the shop whose name contains it.
		SearchBusinessActivity search = start(SearchBusinessActivity.class, next(near));
		final ListView found = (ListView) search.findViewById(R.id.lstView_voice_order);
		waitUntil(() -> found.getAdapter() != null);
		assertEquals(Arrays.asList("便民超市"), texts(found, R.id.tv_shopper_name));

		click(near, R.id.btn_maco_near_larger);
		NearMacoLargerActivity map = start(NearMacoLargerActivity.class, next(near));
		// Taps at 鲜果坊's position. Its card must then show name, address and the same distance as
		// the list.
		tapMap(map, 39.905, 116.41);
		assertEquals("鲜果坊", text(map, R.id.tv_shopper_name));
		assertEquals("北京市东城区东单北大街1号", text(map, R.id.tv_shopper_address));
		assertEquals(metres.get(0), text(map, R.id.tv_shopper_distance));
		click(map, R.id.ll_shop);
		Intent shop = next(map);
		assertEquals(ShopStroeActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("101", ((Shopper) shop.getParcelableExtra("shopper")).getId());
	}

	/** An empty keyword starts no search; a tap on the map beside every marker shows no card. */
	@Test
	public void emptyKeywordAndTapBesideMarkersDoNothing() throws Exception {
		NearMacoSmallActivity near = nearby();
		click(near, R.id.imgBtn_seach_business);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// With no keyword there is only a toast; no screen is started.
		assertNull(next(near));
		click(near, R.id.btn_maco_near_larger);
		NearMacoLargerActivity map = start(NearMacoLargerActivity.class, next(near));
		// 0.05 degrees from the centre on each axis is about 146 pixels at tapMap's scale, beside
		// every marker.
		tapMap(map, 39.85, 116.35);
		assertEquals("", text(map, R.id.tv_shopper_name));
		click(map, R.id.ll_shop);
		assertNull(next(map));
	}

	/** 大地图 before any location fix opens the larger map with no shops on it. */
	@Test
	public void largerMapBeforeAFixOpensWithNoShops() throws Exception {
		signIn();
		NearMacoSmallActivity near = start(NearMacoSmallActivity.class);
		click(near, R.id.btn_maco_near_larger);
		NearMacoLargerActivity map = start(NearMacoLargerActivity.class, next(near));
		// No GPS position was simulated, so the map has no markers and a tap at the centre leaves
		// the card empty.
		tapMap(map, 39.9, 116.4);
		assertEquals("", text(map, R.id.tv_shopper_name));
	}

	/** Nearby shops with a server error (500 with a JSON body) say so and take the loading dialog away. */
	@Test
	public void nearbyShopsWithAServerErrorSayNetworkError() throws Exception {
		// The fault and the position are set before the screen starts, so the very first search
		// fails.
		server.fault("shopping/search_enterpress", 500, "{\"code\":\"0\",\"msg\":\"服务器错误\"}");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		signIn();
		start(NearMacoSmallActivity.class);
		waitForToast("网络异常，稍后再试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void typingInGoodsSearchListsMatchingGoods() throws Exception {
		signIn();
		SearchShopListActivity search = start(SearchShopListActivity.class);
		((SearchView) search.findViewById(R.id.search_shop)).setQuery("苹果", false);
		final ListView list = (ListView) search.findViewById(R.id.lstVew_search);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("红富士苹果"), texts(list, R.id.tv_shop_name));
		assertEquals(Arrays.asList("￥6.5~￥29.9"), texts(list, R.id.tv_shop_price_area));
	}

	@Test
	public void shopPageShowsNameAndCategoryTabsAndFollowsAndUnfollows() throws Exception {
		signIn();
		Shopper followed = new Shopper();
		followed.setId("101");
		followed.setShopperName("鲜果坊");
		followed.setHead_img("shop1.png");
		final ShopStroeActivity shop = start(ShopStroeActivity.class,
				new Intent(context, ShopStroeActivity.class).putExtra("shopper", followed));
		waitUntil(() -> "鲜果坊".equals(text(shop, R.id.tv_shopper_name)));
		// Shop 101 starts as followed, so the button shows the followed text.
		assertEquals("已收养", text(shop, R.id.btn_adopt));
		// The indicator's first child holds one view per tab, so two children mean two categories.
		ViewGroup tabs = (ViewGroup) ((TabPageIndicator) shop.findViewById(R.id.tpCtr_sort_title)).getChildAt(0);
		assertEquals(2, tabs.getChildCount());
		assertEquals("水果果汁", "" + ((TextView) tabs.getChildAt(0)).getText() + ((TextView) tabs.getChildAt(1)).getText());
		// FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>. Position 0
		// is the first tab's page.
		Fragment page = shop.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vpgr_sort_content + ":0");
		GridView goods = (GridView) page.getView().findViewById(R.id.grdView_goods_details);
		assertEquals(Arrays.asList("红富士苹果", "海南香蕉"), texts(goods, R.id.tv_goods_name));
		// Clicks the inner layout of a freshly built first row. This must open the goods page for
		// sid 301.
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.linLayout_shop_goods_details).performClick();
		Intent goodsPage = next(shop);
		assertEquals(SingleGoodsActivity.class.getName(), goodsPage.getComponent().getClassName());
		assertEquals("301", ((ShopperGoods) goodsPage.getParcelableExtra("shoppGoods")).getSid());

		// Each tap toggles the follow state, and the server's follow rows change with it.
		click(shop, R.id.btn_adopt);
		waitUntil(() -> "未收养".equals(text(shop, R.id.btn_adopt)));
		assertFalse(follows("101"));
		click(shop, R.id.btn_adopt);
		waitUntil(() -> "已收养".equals(text(shop, R.id.btn_adopt)));
		assertTrue(follows("101"));
	}

	@Test
	public void goodsPageShowsDetailsAndPicturesItsMenuWorksAndAddToCartOpensSpecs() throws Exception {
		SingleGoodsActivity page = goodsPage();
		assertEquals("山东烟台红富士，脆甜多汁", text(page, R.id.tv_goods_desc));
		assertEquals("鲜果坊", text(page, R.id.tv_business_name));
		assertEquals("12", text(page, R.id.tv_evaluation_times));
		assertEquals("47", text(page, R.id.tv_month_num));
		assertEquals(2, ((ViewPager) page.findViewById(R.id.viewpager_goods_img)).getAdapter().getCount());

		click(page, R.id.imgBtn_dropmenu);
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		PopupMenu.OnMenuItemClickListener items = shadowOf(menu).getOnMenuItemClickListener();
		// Calls the popup's listener directly with each item, as choosing that item in the shown
		// menu would.
		items.onMenuItemClick(menu.getMenu().findItem(R.id.main));
		assertEquals("首页", ShadowToast.getTextOfLatestToast());
		items.onMenuItemClick(menu.getMenu().findItem(R.id.share));
		Intent chooser = next(page);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share starts a chooser that wraps an ACTION_SEND intent carrying the text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("麻雀社区上线了"));
		items.onMenuItemClick(menu.getMenu().findItem(R.id.kefu));
		assertEquals("客服", ShadowToast.getTextOfLatestToast());

		click(page, R.id.btn_addShoppingCart);
		Intent specs = next(page);
		assertEquals(ShopDetailsActivity.class.getName(), specs.getComponent().getClassName());
		assertEquals("addShoppingCart", specs.getStringExtra("flag"));
		ArrayList<SingleGoods> listed = specs.getParcelableArrayListExtra("listSingleGoods");
		assertEquals("5斤装", listed.get(1).getGuige());
		assertEquals(Arrays.asList("apple.png", "apple2.png"), specs.getStringArrayListExtra("listGoodsImge"));
		// Opening the spec screen finishes the goods page.
		assertTrue(page.isFinishing());
	}

	@Test
	public void specAndAmountGoIntoTheCartAndBuyNowOpensTheOrder() throws Exception {
		SingleGoodsActivity page = goodsPage();
		click(page, R.id.btn_addShoppingCart);
		final ShopDetailsActivity cart = start(ShopDetailsActivity.class, next(page));
		assertEquals("6.5", text(cart, R.id.tv_addShoppingCart_goodsPrice));
		GridView specs = (GridView) cart.findViewById(R.id.grdView_goods_sort);
		// Selects the second spec, 5斤装, which changes the shown price to 29.9.
		specs.performItemClick(null, 1, 1);
		assertEquals("29.9", text(cart, R.id.tv_addShoppingCart_goodsPrice));
		click(cart, R.id.imgBtn_add);
		click(cart, R.id.imgBtn_add);
		// Starting from 1: add to 2, add to 3, minus back to 2.
		click(cart, R.id.imgBtn_minus);
		assertEquals("2", text(cart, R.id.ed_goods_amount));
		click(cart, R.id.btn_add_shopping_cart);
		waitUntil(() -> cart.isFinishing());
		// The match ends with buy and a closing brace, so buy must be the last field of the stored
		// row.
		assertTrue(cartRows().contains(
				"\"member\":\"1\",\"spec\":\"402\",\"num\":\"2\",\"buy\":\"0\"}"));

		page = goodsPage();
		click(page, R.id.btn_buy_it_now);
		Intent buy = next(page);
		assertEquals("buyItNow", buy.getStringExtra("flag"));
		final ShopDetailsActivity now = start(ShopDetailsActivity.class, buy);
		// One add on the default first spec makes 2 of 1斤 at 6.5.
		click(now, R.id.imgBtn_add);
		click(now, R.id.btn_add_shopping_cart);
		waitUntil(() -> shadowOf(now).peekNextStartedActivity() != null);
		Intent order = next(now);
		assertEquals(SingleOrderDetailsActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("101", ((Shopper) order.getParcelableExtra("shopper")).getId());
		ShopCartGoods line = order.<ShopCartGoods>getParcelableArrayListExtra("shopCartGoodsList").get(0);
		assertEquals(Arrays.asList("1斤", "6.5", "2"), Arrays.asList(line.getGuige(), line.getPrice(), line.getNum()));
	}

	/** The shop page rebuilt by the system (a rotation) still lists the goods of its first tab. */
	@Test
	public void rebuiltShopPageStillListsItsGoods() throws Exception {
		signIn();
		Shopper shopper = new Shopper();
		shopper.setId("101");
		ActivityController<ShopStroeActivity> controller = Robolectric.buildActivity(ShopStroeActivity.class,
				new Intent(context, ShopStroeActivity.class).putExtra("shopper", shopper)).setup();
		waitUntil(() -> "鲜果坊".equals(text(controller.get(), R.id.tv_shopper_name)));
		// recreate() destroys the activity and builds a new one from saved state. The new instance
		// must load again and fill its first tab.
		final ShopStroeActivity shop = controller.recreate().get();
		waitUntil(() -> "鲜果坊".equals(text(shop, R.id.tv_shopper_name)));
		Fragment page = shop.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vpgr_sort_content + ":0");
		GridView goods = (GridView) page.getView().findViewById(R.id.grdView_goods_details);
		assertEquals(Arrays.asList("红富士苹果", "海南香蕉"), texts(goods, R.id.tv_goods_name));
	}

	/** A refused add to cart shows the server's words and keeps the screen; buy now with the server down says so. */
	@Test
	public void specScreenShowsAFailedAddOrBuyAndStaysOpen() throws Exception {
		SingleGoodsActivity page = goodsPage();
		click(page, R.id.btn_addShoppingCart);
		Intent specs = next(page);
		ShopDetailsActivity cart = start(ShopDetailsActivity.class, specs);
		// A 200 reply whose code is not success. Its message is shown as a toast and the screen
		// stays open.
		server.fault("shopping/addcart", 200, "{\"code\":\"2\",\"msg\":\"库存不足\"}");
		click(cart, R.id.btn_add_shopping_cart);
		waitForToast("库存不足");
		assertFalse(cart.isFinishing());
		server.fault("shopping/immediate_buy", 500, "{}");
		// Copies the spec intent with its extras and overrides only the flag.
		ShopDetailsActivity now = start(ShopDetailsActivity.class, new Intent(specs).putExtra("flag", "buyItNow"));
		click(now, R.id.btn_add_shopping_cart);
		waitForToast("网络异常，稍后再试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The amount never drops below one. */
	@Test
	public void amountStaysAtLeastOne() throws Exception {
		SingleGoodsActivity page = goodsPage();
		click(page, R.id.btn_addShoppingCart);
		ShopDetailsActivity cart = start(ShopDetailsActivity.class, next(page));
		click(cart, R.id.imgBtn_minus);
		// Minus at 1 leaves 1.
		assertEquals("1", text(cart, R.id.ed_goods_amount));
		click(cart, R.id.imgBtn_add);
		click(cart, R.id.imgBtn_minus);
		// Add to 2, then minus twice: the second minus would reach 0 and is held at 1.
		click(cart, R.id.imgBtn_minus);
		assertEquals("1", text(cart, R.id.tv_goods_amount));
	}

	/** Signs in, gives the device a fix near both shops and opens nearby shops until they are listed. */
	private NearMacoSmallActivity nearby() throws Exception {
		signIn();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setAccuracy(20);
		// The position is set before the screen opens, so its first search already has
		// coordinates.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		NearMacoSmallActivity near = start(NearMacoSmallActivity.class);
		final ListView list = (ListView) near.findViewById(R.id.lstView_near_maco);
		waitUntil(() -> list.getAdapter() != null);
		return near;
	}

	/** Signs in and opens the goods page of 红富士苹果 with the item the shop page's grid gives. */
	private SingleGoodsActivity goodsPage() throws Exception {
		signIn();
		ShopperGoods listed = new ShopperGoods();
		listed.setSid("301");
		listed.setUid("101");
		listed.setShopname("红富士苹果");
		listed.setMinprice("6.5");
		final SingleGoodsActivity page = start(SingleGoodsActivity.class,
				new Intent(context, SingleGoodsActivity.class).putExtra("shoppGoods", listed));
		// Waits until the goods details have loaded and filled the name.
		waitUntil(() -> "红富士苹果".equals(text(page, R.id.tv_goods_name)));
		return page;
	}

	/** A tap (DOWN+UP) just above the given position, where a marker's icon stands (MapView stand-in projection). */
	private static void tapMap(Activity map, double latitude, double longitude) {
		MapView view = (MapView) map.findViewById(R.id.bdMapView);
		// A linear projection centred on 39.9, 116.4 at 256 × 2^12 / 360, about 2912.7 pixels per
		// degree on both axes.
		double scale = 256 * Math.pow(2, 12) / 360;
		float x = (float) (view.getWidth() / 2 + (longitude - 116.4) * scale);
		// Screen y grows downwards, so north is subtracted, and the extra 5 pixels move the tap
		// onto the icon above the position. For 39.905, 116.41 the tap lands about 29.1 px right
		// of centre and 19.6 px above it.
		float y = (float) (view.getHeight() / 2 - (latitude - 39.9) * scale) - 5;
		// A DOWN then an UP at one point makes a tap. Each event is recycled after dispatch, and
		// idle() then runs whatever the tap posted.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
	}

	private boolean follows(String shop) {
		synchronized (server) {
			String rows = server.data().getAsJsonArray("follows").toString();
			// Matches the serialised row as text, so the stored object must hold exactly member
			// then shop.
			return rows.contains("{\"member\":\"1\",\"shop\":\"" + shop + "\"}");
		}
	}

	private String cartRows() {
		synchronized (server) {
			return server.data().getAsJsonArray("cart").toString();
		}
	}

	/** The texts a list's rows show (rows made by its adapter). */
	private static List<String> texts(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with no recycled view, so every adapter position is read, on
			// screen or not.
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}
}
