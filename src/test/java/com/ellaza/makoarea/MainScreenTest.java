/*
 * Drives MainActivity against the stub server: its side menu, tab fragments, scan round trip and
 * exit, then the home tab's followed shops and activities, the floating cart button and
 * pull-to-refresh. scan runs the CaptureActivity that the main screen starts and feeds its result
 * back. The picture path it reads is passed in the makoarea.scan property, from qrPicture or from
 * a blank file. The home list is read through texts and grid, which build fresh row views from the
 * wrapped adapter instead of reading the views on screen. Touch helpers dispatch raw motion events
 * and idle the main looper so handlers and posted work have run.
 */
package com.ellaza.makoarea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ellaza.makoarea.activity.MainActivity;
import com.ellaza.makoarea.activity.NearMacoSmallActivity;
import com.ellaza.makoarea.activity.ShopCartActivity;
import com.ellaza.makoarea.activity.ShopStroeActivity;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.view.FloatView;
import com.ellaza.makoarea.view.MySlidingMenu;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen (side menu, tabs, scan, exit) and its home tab. Scanning decodes a real picture: NATIVE graphics. */
public class MainScreenTest extends AppTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mainScreenTogglesMenuSwitchesTabsShowsScanAndExits() throws Exception {
		signIn();
		MainActivity main = start(MainActivity.class);
		// A second activity is open so exit can be shown to finish it as well.
		NearMacoSmallActivity other = start(NearMacoSmallActivity.class);
		final MySlidingMenu menu = (MySlidingMenu) main.findViewById(R.id.slgMenu_personMenu);
		// Closed, the menu is scrolled right by a positive amount; open, its scrollX is 0.
		final int closed = menu.getScrollX();
		assertTrue(closed > 0);
		click(main, R.id.imgBtn_personMenu);
		// The menu slides by animation, so frames must pass before it gets there.
		settle(() -> menu.getScrollX() == 0);
		click(main, R.id.imgBtn_personMenu);
		settle(() -> menu.getScrollX() == closed);

		FragmentManager fm = main.getSupportFragmentManager();
		// Both tab fragments live in the layout; switching tabs hides one and shows the other.
		Fragment home = fm.findFragmentById(R.id.farment_main), order = fm.findFragmentById(R.id.farment_order);
		assertFalse(home.isHidden());
		assertTrue(order.isHidden());
		click(main, R.id.rdoBtn_order);
		assertTrue(home.isHidden());
		assertFalse(order.isHidden());
		click(main, R.id.rdoBtn_index);
		assertFalse(home.isHidden());

		// The picture path goes in the makoarea.scan property, and the decoded text is expected as
		// a toast.
		System.setProperty("makoarea.scan", qrPicture("makoarea:shop:101"));
		scan(main);
		assertEquals("makoarea:shop:101", ShadowToast.getTextOfLatestToast());

		click(main, R.id.btn_exit);
		// Exit finishes both open activities, not only the main one.
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void homeTabListsFollowsAndActivitiesOpensShopsCartAndReloads() throws Exception {
		signIn();
		MainActivity main = start(MainActivity.class);
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.farment_main);
		final ZrcListView list = (ZrcListView) home.getView().findViewById(R.id.lstView_content_index);
		// Row 0 is the followed-shops grid and row 1 the activities grid; the followed grid ends
		// with a cell whose name is empty.
		waitUntil(() -> texts(list, 0, R.id.grdView_my_maco, R.id.txtView_maco_name).equals(Arrays.asList("鲜果坊", ""))
				&& texts(list, 1, R.id.grdView_near_maco_events, R.id.tv_activite_slogan)
						.equals(Arrays.asList("满20元免配送费", "新鲜草莓今日上市", "日用品全场八折")));

		GridView shops = grid(list, 0, R.id.grdView_my_maco);
		// Cell 0 is the followed shop, opened with its Shopper.
		shops.performItemClick(null, 0, 0);
		Intent shop = next(main);
		assertEquals(ShopStroeActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("101", ((Shopper) shop.getParcelableExtra("shopper")).getId());
		// The trailing cell with the empty name opens the nearby shops screen.
		shops.performItemClick(null, 1, 1);
		assertEquals(NearMacoSmallActivity.class.getName(), next(main).getComponent().getClassName());
		// Activity cell 2 opens shop 102.
		grid(list, 1, R.id.grdView_near_maco_events).performItemClick(null, 2, 2);
		assertEquals("102", ((Shopper) next(main).getParcelableExtra("shopper")).getId());

		FloatView cart = null;
		// The floating cart is added straight to the window manager, so it is looked up among that
		// manager's views; the last FloatView found wins.
		ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
		for (View v : windows.getViews()) {
			cart = v instanceof FloatView ? (FloatView) v : cart;
		}
		// Down and up at the same spot make a tap, which opens the cart.
		touch(cart, MotionEvent.ACTION_DOWN, 5, 5);
		touch(cart, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(ShopCartActivity.class.getName(), next(main).getComponent().getClassName());

		// Shop 102 is followed at the server first, so the refresh has a new shop to show.
		auth("member/add_adopt", "badopt_id", "102");
		// A drag from y 50 to 400 in 50 px steps pulls the header down, as pull does in larger
		// steps.
		touch(list, MotionEvent.ACTION_DOWN, 100, 50);
		for (int y = 100; y <= 400; y += 50) {
			touch(list, MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(list, MotionEvent.ACTION_UP, 100, 400);
		// Lets the screen's 2 s refresh delay pass on the looper clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The newly followed shop shows after the first, before the trailing cell.
		waitUntil(() -> texts(list, 0, R.id.grdView_my_maco, R.id.txtView_maco_name)
				.equals(Arrays.asList("鲜果坊", "便民超市", "")));
	}

	@Test
	public void homeTabRefreshThatFailsSaysSoAndKeepsTheShops() throws Exception {
		signIn();
		MainActivity main = start(MainActivity.class);
		final ZrcListView list = (ZrcListView) main.getSupportFragmentManager().findFragmentById(R.id.farment_main)
				.getView().findViewById(R.id.lstView_content_index);
		waitUntil(() -> texts(list, 0, R.id.grdView_my_maco, R.id.txtView_maco_name).equals(Arrays.asList("鲜果坊", "")));
		// The follow list now answers 500 with a JSON error body, so the failure arrives as a
		// parsed reply.
		server.fault("member/adopt", 500, SERVER_ERROR);
		pull(list);
		waitForToast("网络异常，稍后再试");
		waitUntil(() -> "加载失败".equals(headerText(list)));
		// The shops loaded before the failed refresh are still shown.
		assertEquals(Arrays.asList("鲜果坊", ""), texts(list, 0, R.id.grdView_my_maco, R.id.txtView_maco_name));
	}

	/** The user leaves the main screen before the home tab's replies are in: they change nothing, crash nothing. */
	@Test
	public void homeTabRepliesAfterTheMainScreenClosedAreDropped() throws Exception {
		signIn();
		server.fault("public/enterpresstype", 503, ""); // the order tab's reply: not this tab's
		synchronized (server) { // the server answers once the screen is gone
			// The activity is created, paused, stopped and destroyed while the server's lock is
			// held.
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		}
		// About a second of idling lets late replies reach the main looper; the test passes if
		// none of them throws.
		for (int i = 0; i < 100; i++) {
			idle();
			Thread.sleep(10);
		}
	}

	/** A scan that finds no code (cancelled) shows nothing on the main screen. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cancelledScanShowsNothing() throws Exception {
		signIn();
		MainActivity main = start(MainActivity.class);
		// A plain white 60 x 60 picture holds no code, so the scanner finds nothing.
		File blank = File.createTempFile("blank", ".png");
		Bitmap white = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		white.eraseColor(0xFFFFFFFF);
		try (FileOutputStream out = new FileOutputStream(blank)) {
			white.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty("makoarea.scan", blank.getPath());
		// Clearing earlier toasts makes null mean that the scan showed none.
		ShadowToast.reset();
		scan(main);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Taps scan, runs the scanner stand-in with the intent the main screen started and hands its result back. */
	private static void scan(MainActivity main) {
		click(main, R.id.imgBtn_scan);
		// The main screen started the scanner for a result; the request is taken off the queue so
		// it can be replayed.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		// Running the scanner with that intent lets it decode the picture and set its result.
		Activity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		// Hands the scanner's result code and data back to the main screen as its activity result.
		shadowOf(main).receiveResult(started.intent, shadowOf(capture).getResultCode(),
				shadowOf(capture).getResultIntent());
		idle();
	}

	private static String qrPicture(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// Set bits become black pixels and all others white, and the picture is written as a
		// lossless PNG to a temp file whose path is returned.
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				picture.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		File file = File.createTempFile("scan", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** Lets animations run (frames) until the condition holds. */
	private static void settle(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// At most 50 steps of 50 ms, 2.5 s of looper time, after which the condition must hold.
		for (int i = 0; i < 50 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(condition.call());
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are 0 and there is no meta state; the event is recycled after
		// dispatch.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	private static GridView grid(ZrcListView list, int row, int gridId) {
		// The list wraps its rows together with the pull header, so the wrapped adapter is used to
		// index content rows from 0.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A null convertView builds a new row view bound to the current data.
		return (GridView) rows.getView(row, null, list).findViewById(gridId);
	}

	/** The texts one home-list row's grid shows in its cells (empty while the list has no adapter). */
	private static List<String> texts(ZrcListView list, int row, int gridId, int textId) {
		List<String> texts = new ArrayList<String>();
		// Before the adapter is set, the empty result only makes a waitUntil condition false.
		if (list.getAdapter() == null) {
			return texts;
		}
		GridView grid = grid(list, row, gridId);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			texts.add(((TextView) cell.findViewById(textId)).getText().toString());
		}
		return texts;
	}
}
