/*
 * Base for the app's Robolectric tests: before each test it starts a BackendServer, publishes its
 * address as a system property and marks external storage mounted, and after each test it stops
 * that server. Tests call the server directly through post and auth, and auth needs signIn first
 * so the member's id and token are in the userinfo preferences. Screens run on the paused main
 * looper. start, click and idle drain posted work, while waitUntil keeps draining and polling
 * because the server replies from other threads. pull and headerText work the pull-to-refresh
 * lists.
 */
package com.ellaza.makoarea;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import zrc.widget.ZrcListView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: a fresh replacement server on one loopback port per test (URLList.URL is read once),
 * with helpers to sign in, call the server and wait for the app's replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";
	/**
	 * Static so it lasts across tests: 0 before the first test, then the port the first server
	 * reported, which every later server reuses.
	 */
	private static int port;
	protected BackendServer server;
	protected Context context;

	@Before
	public void startServer() throws Exception {
		// The first test passes 0 here; from then on each fresh server is given the port recorded
		// from the server before it.
		server = new BackendServer(port);
		server.start();
		port = server.getPort();
		// The trailing slash lets paths such as login/login/ be appended as they are.
		System.setProperty("makoarea.url", "http://127.0.0.1:" + port + "/");
		context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage is there
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Posts a form to the server as the app does and returns the JSON reply. */
	protected JSONObject post(String path, String... keyValues) throws Exception {
		// Joins key=value pairs with &, URL-encoding values as UTF-8 and leaving keys as they are;
		// ("a","1","b","x y") gives a=1&b=x+y. An odd number of arguments fails on the missing
		// value.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + path).openConnection();
		// Enabling output makes HttpURLConnection send a POST; a reply with an error status throws
		// from getInputStream instead of returning JSON.
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Signs the seeded member in at the server and stores id and token as the app keeps them. */
	protected JSONObject signIn() throws Exception {
		// The member sits under the reply's data key; a missing field throws JSONException.
		JSONObject member = post("login/login/", "telphone", PHONE, "password", PASSWORD).getJSONObject("data");
		// commit writes synchronously, so an activity started right after finds the member signed
		// in.
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("id", member.getString("id")).putString("token", member.getString("token"))
				.putString("username", member.getString("username")).putString("telphone", PHONE)
				.putString("points", member.getString("points")).commit();
		return member;
	}

	/**
	 * Sends id and token from the preferences ahead of the caller's pairs, and both are empty
	 * strings without signIn. auth("shopping/addcart","num","1") sends id, token, then num, and
	 * the reply comes back as its JSON text.
	 */
	protected String auth(String path, String... keyValues) throws Exception {
		String[] all = new String[keyValues.length + 4];
		all[0] = "id";
		all[1] = prefs("id");
		all[2] = "token";
		all[3] = prefs("token");
		System.arraycopy(keyValues, 0, all, 4, keyValues.length);
		return post(path, all).toString();
	}

	protected String prefs(String key) {
		return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(key, "");
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start and resume; idle then runs the work it
		// posted.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(context, cls));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (the server's reply has been handled). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Polls for up to 15 s of wall time, running posted tasks each round because replies are
		// handed to the main looper from other threads. The condition is checked before the
		// deadline, so one that holds on the last round still passes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	protected static void waitForToast(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, so a click that nothing
		// handles fails the test.
		assertTrue(view.performClick());
		idle();
	}

	protected static Intent next(Activity activity) {
		// Takes the next intent the activity started off the queue; null when it started none.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A failing server's reply with a JSON body (an empty body reaches the handlers' text failure instead). */
	protected static final String SERVER_ERROR = "{\"code\":\"500\",\"msg\":\"服务器错误\"}";

	/** Pulls a pull-to-refresh list down at its top and lets go, then lets the screens' 2 s refresh delay pass. */
	protected static void pull(ZrcListView list) {
		// Each pair is an action and a y position at x 100: down at 50, three moves down to 450,
		// then up.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 50 }, { MotionEvent.ACTION_MOVE, 150 },
				{ MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_MOVE, 450 }, { MotionEvent.ACTION_UP, 450 } };
		for (int[] m : moves) {
			MotionEvent e = MotionEvent.obtain(0, 0, m[0], 100, m[1], 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		// Advances the looper clock, not the wall clock, so the delayed refresh work runs at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The text the list's pull header shows last ("加载成功", "加载失败"...). */
	protected static String headerText(ZrcListView list) {
		ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list); // the pull header comes first
		// Inside the header, the first child group holds the status text as its second child.
		return ((TextView) ((ViewGroup) header.getChildAt(0)).getChildAt(1)).getText().toString();
	}
}
