/*
 * Drives voice ordering from the order tab against the in-process test server. The system property
 * "makoarea.speech" gives the words to be recognised, ShadowMediaPlayer is told the recording's
 * length, and the test reads back the server's JSON "voice" array to see what was sent. Work runs
 * off the main thread, so the test polls with waitUntil, and holding the server's lock keeps
 * replies back while it taps. Voice order screens are registered in opened so that @After destroys
 * them. WavWriter's header and JsonParser.parseIatResult are checked directly.
 */
package com.ellaza.makoarea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.makoarea.activity.MainActivity;
import com.ellaza.makoarea.activity.MyAddressActivity;
import com.ellaza.makoarea.activity.VoiceOrderDetailActivity;
import com.ellaza.makoarea.activity.VoiceOrderListActivity;
import com.ellaza.makoarea.bean.VoiceBean;
import com.ellaza.makoarea.fragment.ContentOrderVoiceFragment;
import com.ellaza.makoarea.utils.JsonParser;
import com.ellaza.makoarea.voice.WavWriter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import zrc.widget.ZrcListView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering by voice from the order tab, and the voice order lists; the rules they rest on. */
public class VoiceTest extends AppTestBase {
	/**
	 * Filled only by openVoiceOrders and emptied by nothing: JUnit builds a new test instance for
	 * each method, so each test starts with an empty list.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Test
	public void heldVoiceButtonSendsTheRecognisedWordsWithTheRecordingAndAPickedAddress() throws Exception {
		signIn();
		// The order carries this last known GPS fix: latitude 39.91 comes back as the string
		// "39.91" in the sent order.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.91);
		fix.setLongitude(116.4);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Space-separated words the recogniser yields; the sent text drops the spaces, so "帮我 买 两斤
		// 橘子" arrives as "帮我买两斤橘子".
		System.setProperty("makoarea.speech", "帮我 买 两斤 橘子");
		// the media player host knows nothing of files: tell it the recording's length
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Environment.getExternalStorageDirectory()
				+ "/iflytek/yyt.wav"), new ShadowMediaPlayer.MediaInfo(2400, 0));
		try {
			MainActivity main = start(MainActivity.class);
			click(main, R.id.rdoBtn_order);
			final ViewPager pager = (ViewPager) main.findViewById(R.id.vpgr_sort_content_order);
			// The adapter is set only once the categories have loaded asynchronously, so the page
			// count can be read only after this wait.
			waitUntil(() -> pager.getAdapter() != null);
			assertEquals(3, pager.getAdapter().getCount());
			// Joining the three titles lets one assert check both their names and their order.
			assertEquals("水果超市餐饮", "" + pager.getAdapter().getPageTitle(0) + pager.getAdapter().getPageTitle(1)
					+ pager.getAdapter().getPageTitle(2));
			holdVoiceButton(main);
			// recognised, made WAV then MP3, uploaded with a server token: then the address is asked for
			waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent pick = next(main);
			assertEquals(MyAddressActivity.class.getName(), pick.getComponent().getClassName());
			// The address screen is opened for a result; the chosen address reaches main only
			// through receiveResult below.
			assertEquals("voice", pick.getStringExtra("flag"));
			// The WAV stays at the same external-storage path that ShadowMediaPlayer was given
			// above.
			byte[] wav = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "iflytek/yyt.wav").toPath());
			assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));

			MyAddressActivity addresses = start(MyAddressActivity.class, pick);
			final ListView list = (ListView) addresses.findViewById(R.id.lstView_address);
			// Waits until the adapter has at least one row beyond its headers and footers, meaning
			// the addresses have loaded.
			waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
			// Position getHeaderViewsCount() is the first real address row.
			list.performItemClick(null, list.getHeaderViewsCount(), 0);
			assertTrue(addresses.isFinishing());
			// Robolectric does not pass results between activities itself; this delivers the
			// address screen's result to main as the reply to pick.
			shadowOf(main).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
			// The server starts with 3 voice orders (the no-token test finds 3 left), so a fourth
			// means the new order arrived.
			waitUntil(() -> voiceOrders().size() == 4);
		} finally {
			// Cleared in finally so that later tests never recognise these words.
			System.clearProperty("makoarea.speech");
		}
		JsonObject sent = voiceOrders().get(3).getAsJsonObject();
		assertEquals("帮我买两斤橘子", sent.get("shop_name").getAsString());
		assertEquals("public", sent.get("bucket").getAsString());
		assertEquals("1", sent.get("type").getAsString());
		assertEquals("39.91", sent.get("latitude").getAsString());
		// The 2400 ms recording is sent as "3", more than the 2 whole seconds that plain
		// truncation would give.
		assertEquals("3", sent.get("duration").getAsString());
		assertEquals("小明", sent.get("receiver").getAsString());
		assertEquals("北京市东城区东单北大街5号楼201", sent.get("address").getAsString());
		// "yuyin" names the uploaded file, which the test server keeps under java.io.tmpdir/qiniu.
		byte[] mp3 = Files.readAllBytes(new File(System.getProperty("java.io.tmpdir"),
				"qiniu/" + sent.get("yuyin").getAsString()).toPath());
		// MP3 frame sync: a first byte of 0xFF and the top three bits of the second byte set (for
		// example 0xFF 0xFB), so the file opens with an audio frame.
		assertTrue(mp3.length > 0 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);
		assertTrue(auth("member/voice_orders").contains("帮我买两斤橘子"));
	}

	/** An upload refused for the server's empty token, then a voice order before any location fix: each says so, none is sent. */
	@Test
	public void voiceOrderWithNoUploadTokenOrBeforeAFixSaysSoAndSendsNothing() throws Exception {
		signIn();
		java.lang.reflect.Field position = ContentOrderVoiceFragment.class.getDeclaredField("positionData");
		position.setAccessible(true);
		// positionData is static, so a fix left by an earlier test in the same JVM would otherwise
		// hide the no-location case.
		position.set(null, null); // as in a fresh start: no fix has come yet
		System.setProperty("makoarea.speech", "要 一瓶 酱油");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Environment.getExternalStorageDirectory()
				+ "/iflytek/yyt.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		try {
			MainActivity main = start(MainActivity.class);
			click(main, R.id.rdoBtn_order);
			// A 200 reply whose code is "0" carries no token; the app shows the network toast and
			// starts nothing.
			server.fault("qiniu/qiniu_token", 200, "{\"code\":\"0\",\"msg\":\"获取失败\"}");
			holdVoiceButton(main);
			waitForToast("网络异常，稍后再试");
			assertNull(next(main));
			// With normal replies back, the second hold uploads and reaches address picking, and
			// only the missing fix stops it.
			server.mend("qiniu/qiniu_token");
			holdVoiceButton(main);
			waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent pick = next(main);
			MyAddressActivity addresses = start(MyAddressActivity.class, pick);
			final ListView list = (ListView) addresses.findViewById(R.id.lstView_address);
			waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
			list.performItemClick(null, list.getHeaderViewsCount(), 0);
			shadowOf(main).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
			waitForToast("正在定位，请稍后重新下单");
		} finally {
			System.clearProperty("makoarea.speech");
		}
		// Still the 3 seeded orders: neither attempt added one.
		assertEquals(3, voiceOrders().size());
	}

	/** Leaving the main screen right after letting the voice button go: the steps still running crash nothing. */
	@Test
	public void leavingRightAfterTheVoiceButtonCrashesNothing() throws Exception {
		signIn();
		System.setProperty("makoarea.speech", "要 一瓶 酱油");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Environment.getExternalStorageDirectory()
				+ "/iflytek/yyt.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		try {
			// Built through a controller so that the test itself can drive pause, stop and
			// destroy.
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			click(controller.get(), R.id.rdoBtn_order);
			holdVoiceButton(controller.get());
			// Destroyed while recognition, conversion and upload are still running on other
			// threads.
			controller.pause().stop().destroy();
			// About 500 × 10 ms, so roughly 5 s, for the background steps to finish and post to
			// the destroyed activity; any crash there fails the test.
			for (int i = 0; i < 500; i++) { // recognised, converted and uploaded meanwhile
				idle();
				Thread.sleep(10);
			}
			// The finished steps must not open the address screen for an activity that is gone.
			assertNull(next(controller.get()));
		} finally {
			System.clearProperty("makoarea.speech");
		}
	}

	/** Turning the phone on the order tab keeps the main screen and the category's voice page. */
	@Test
	public void orderTabOutlivesARotation() throws Exception {
		signIn();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		click(controller.get(), R.id.rdoBtn_order);
		waitUntil(() -> ((ViewPager) controller.get().findViewById(R.id.vpgr_sort_content_order)).getAdapter() != null);
		// Destroys and rebuilds the activity as a configuration change would, restoring its
		// fragments.
		controller.recreate();
		// Looked up again, because the earlier pager belongs to the destroyed instance.
		final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vpgr_sort_content_order);
		waitUntil(() -> pager.getAdapter() != null);
		// voicePage finds the restored fragment by its tag, and its view must hold the voice
		// button again.
		assertNotNull(voicePage(controller.get()).getView().findViewById(R.id.imgBtn_voice));
	}

	@Test
	public void voiceOrderListsShowDoingAndDoneAndAGrabbedOneOpensItsDetails() throws Exception {
		signIn();
		VoiceOrderListActivity activity = openVoiceOrders();
		waitUntil(() -> texts(activity).contains("等待抢单"));
		List<String> doing = texts(activity);
		// The doing tab lists these three orders and not the finished one checked next.
		assertTrue(doing.containsAll(Arrays.asList("来一包抽纸和一包薯片", "抢单商家：便民超市", "帮我送两斤苹果")));
		assertFalse(doing.contains("要一斤香蕉"));
		ListView list = (ListView) activity.findViewById(R.id.lstView_voice_order);
		// The first real row is the grabbed order; clicking it starts the detail screen with that
		// order.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = next(activity);
		assertEquals(VoiceOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		VoiceOrderDetailActivity details = start(VoiceOrderDetailActivity.class, detail);
		assertEquals("便民超市", text(details, R.id.tv_shop_name));
		assertEquals("来一包抽纸和一包薯片", text(details, R.id.tv_voice_text));
		assertEquals("小明", text(details, R.id.tv_receiver));
		assertEquals("北京市东城区东单北大街5号楼201", text(details, R.id.tv_receiver_address));
		assertEquals("23.3", text(details, R.id.tv_price));

		// Switching to the done tab reloads the list with the finished orders only.
		click(activity, R.id.rdoBtn_myorder_ending);
		waitUntil(() -> texts(activity).contains("要一斤香蕉"));
		assertFalse(texts(activity).contains("帮我送两斤苹果"));
	}

	@Test
	public void wavHeaderDescribesTheMonoPcmKeptAfterIt() throws Exception {
		File pcm = File.createTempFile("voice", ".pcm");
		byte[] samples = { 1, 2, 3, 4, 5, 6 };
		Files.write(pcm.toPath(), samples);
		// The writer gets the PCM file itself; writeHeader puts a 44-byte header in front of the
		// samples in the same file, so 6 samples make 50 bytes.
		WavWriter writer = new WavWriter(pcm, 16000);
		writer.writeHeader();
		writer.close();
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(pcm.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(44 + samples.length, wav.limit());
		assertEquals("RIFF", ascii(wav, 0));
		// RIFF chunk size is the file length minus 8: 36 + 6 = 42.
		assertEquals(36 + samples.length, wav.getInt(4));
		assertEquals("WAVE", ascii(wav, 8));
		assertEquals("fmt ", ascii(wav, 12));
		assertEquals(16, wav.getInt(16));
		assertEquals(1, wav.getShort(20)); // PCM
		assertEquals(1, wav.getShort(22)); // mono
		assertEquals(16000, wav.getInt(24));
		// Byte rate = rate × channels × bytes per sample = 16000 × 1 × 2 = 32000; block align 2 =
		// 1 × 2.
		assertEquals(32000, wav.getInt(28));
		assertEquals(2, wav.getShort(32));
		assertEquals(16, wav.getShort(34));
		assertEquals("data", ascii(wav, 36));
		assertEquals(samples.length, wav.getInt(40));
		assertArrayEquals(samples, Arrays.copyOfRange(wav.array(), 44, wav.limit()));
		// nothing recorded: a bare header with empty data
		Files.write(pcm.toPath(), new byte[0]);
		// The sample rate written follows the constructor argument, here 8000.
		writer = new WavWriter(pcm, 8000);
		writer.writeHeader();
		writer.close();
		wav = ByteBuffer.wrap(Files.readAllBytes(pcm.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(44, wav.limit());
		assertEquals(36, wav.getInt(4));
		assertEquals(8000, wav.getInt(24));
		assertEquals(0, wav.getInt(40));
		pcm.delete();
	}

	@Test
	public void dictationResultJoinsTheFirstCandidateOfEachWord() {
		// Takes the first "w" of each "cw" list: "帮我" + "买" + "橘子"; the alternative "卖" is
		// ignored.
		assertEquals("帮我买橘子", JsonParser.parseIatResult(
				"{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"帮我\"}]},{\"cw\":[{\"w\":\"买\"},{\"w\":\"卖\"}]},{\"cw\":[{\"w\":\"橘子\"}]}]}"));
		assertEquals("", JsonParser.parseIatResult("{\"sn\":1,\"ls\":true,\"ws\":[]}"));
		// Input that cannot be parsed gives an empty string, not an exception.
		assertEquals("", JsonParser.parseIatResult("not json"));
	}

	/** Waits for the order tab's categories, then holds the first one's voice button and lets it go. */
	private static void holdVoiceButton(MainActivity main) throws Exception {
		final ViewPager pager = (ViewPager) main.findViewById(R.id.vpgr_sort_content_order);
		waitUntil(() -> pager.getAdapter() != null);
		View button = voicePage(main).getView().findViewById(R.id.imgBtn_voice);
		// MotionEvent.obtain(downTime, eventTime, action, x, y, metaState); idle between down and
		// up lets the press start recording before the release at 10 ms ends it.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static android.support.v4.app.Fragment voicePage(MainActivity main) {
		// Uses the tag that a support FragmentPagerAdapter gives item 0 of this pager, the first
		// category's page.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpgr_sort_content_order + ":0");
	}

	private JsonArray voiceOrders() {
		// Copied under the server's lock so that a reply being handled cannot change the array
		// mid-copy; the deep copy can be read after the lock is released.
		synchronized (server) {
			return server.data().getAsJsonArray("voice").deepCopy();
		}
	}

	private static String ascii(ByteBuffer b, int at) {
		// Reads 4 bytes at an absolute offset of the backing array, ignoring the buffer's
		// position.
		return new String(b.array(), at, 4, StandardCharsets.US_ASCII);
	}

	/** The texts of the visible TextViews on the activity's screen. */
	private static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE prunes its whole subtree, so hidden children of a shown
		// parent never appear.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** A state with no orders, a tap while a pull reloads, a tab left before its reply, a server that is down
	 *  or refuses, and the screen closed before its reply: the lists stay up and each pull ends. */
	@Test
	public void voiceOrderListsBearEmptyStatesRefreshesAndFailures() throws Exception {
		signIn();
		// Code "1" with an empty deal list and a null rob: an empty state that includes a null
		// array.
		server.fault("member/voice_orders", 200, "{\"code\":\"1\",\"msg\":\"获取成功\",\"data\":{\"deal\":[],\"rob\":null}}");
		VoiceOrderListActivity activity = openVoiceOrders();
		waitUntil(() -> { // the list's fragment is added only once the reply is handled
			ListView list = (ListView) activity.findViewById(R.id.lstView_voice_order);
			return list != null && list.getAdapter() != null;
		});
		server.mend("member/voice_orders");
		// Pull, done tab and back all happen while the server holds its replies, so each tap acts
		// on the rows already shown.
		synchronized (server) { // the reload's reply waits: the tap reads the rows shown
			pull(activity);
			click(activity, R.id.rdoBtn_myorder_ending);
			click(activity, R.id.rdoBtn_myorder_doing); // the done tab is left before its reply
		}
		// Once the lock is released, the doing tab shows its rows again despite the tab left
		// mid-request.
		waitUntil(() -> texts(activity).contains("帮我送两斤苹果"));
		synchronized (server) {
			pull(activity);
			ListView list = (ListView) activity.findViewById(R.id.lstView_voice_order);
			// Tapped while the pull's reload is held back, it opens the first row still shown.
			list.performItemClick(null, list.getHeaderViewsCount(), 0);
		}
		assertEquals("来一包抽纸和一包薯片", next(activity).<VoiceBean>getParcelableExtra("voiceBean").getShop_name());
		// The pull ends with its success text once the held reply comes.
		waitUntil(() -> texts(activity).contains("加载成功"));
		server.fault("member/voice_orders", 503, "{}"); // a JSON body: the JSONObject failure overload
		pull(activity);
		waitUntil(() -> texts(activity).contains("加载失败"));
		server.mend("member/voice_orders");
		click(activity, R.id.rdoBtn_myorder_ending);
		waitUntil(() -> texts(activity).contains("要一斤香蕉"));
		// HTTP 200 but code "2": a refusal from the server also ends the pull with the failure
		// text.
		server.fault("member/voice_orders", 200, "{\"code\":\"2\",\"msg\":\"服务器忙\"}");
		pull(activity);
		waitUntil(() -> texts(activity).contains("加载失败"));

		server.mend("member/voice_orders");
		synchronized (server) { // closed before its reply; a second one opens after it
			// Destroyed under the lock, so its request's reply is handled only after the screen
			// has gone.
			Robolectric.buildActivity(VoiceOrderListActivity.class).setup().pause().stop().destroy();
		}
		// A second screen must still load after the first closed with its reply pending.
		VoiceOrderListActivity again = openVoiceOrders();
		waitUntil(() -> texts(again).contains("帮我送两斤苹果"));
	}

	/** The voice order screen keeps its tab fragments in static fields till it closes: each test closes it. */
	private VoiceOrderListActivity openVoiceOrders() {
		// setup runs create, start and resume; idle then runs work that they posted.
		ActivityController<VoiceOrderListActivity> c = Robolectric.buildActivity(VoiceOrderListActivity.class).setup();
		opened.add(c);
		idle();
		return c.get();
	}

	@After
	public void closeVoiceOrderScreens() {
		for (ActivityController<?> c : opened) {
			// Destroying each screen releases the tab fragments it keeps in static fields before
			// the next test.
			c.pause().stop().destroy();
		}
	}

	/** Pulls the shown list down and lets go: 2 s later it asks the server again. */
	private static void pull(Activity activity) {
		pull((ZrcListView) activity.findViewById(R.id.lstView_voice_order));
	}
}
