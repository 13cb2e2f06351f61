/*
 * Drives the message centre, settings, feedback, user agreement, about and welcome screens,
 * checking both what each screen shows and what the server ends up storing. Failure cases usually
 * let the first load finish, then register a fault for one server path, so only the later request
 * fails. Server data is always read while holding the server's lock. The date test changes the
 * process-wide default time zone and restores it in a finally block, so tests that run later keep
 * their own zone.
 */
package com.ellaza.makoarea;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.makoarea.activity.AboutUsActivity;
import com.ellaza.makoarea.activity.FeedBackActivity;
import com.ellaza.makoarea.activity.MessageCenterActivity;
import com.ellaza.makoarea.activity.SettingActivity;
import com.ellaza.makoarea.activity.ShopStroeActivity;
import com.ellaza.makoarea.activity.UserAgreementActivity;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.utils.DateUtil;
import com.google.gson.JsonArray;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zrc.widget.ZrcListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Message centre, settings and the push bind; the date rule the lists rest on. */
public class MoreTest extends AppTestBase {

	@Test
	public void messageCentreListsTheShopsMessagesAndATapOpensTheShop() throws Exception {
		signIn();
		MessageCenterActivity activity = start(MessageCenterActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.lstView_voice_order);
		// The adapter counts header views too, so header count plus 2 means exactly two messages
		// are listed. Waiting on this keeps the asserts below from reading a list that is still
		// loading.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
		assertEquals("消息中心", text(activity.findViewById(R.id.tv_header)));
		// newest first: shop 102's message, then shop 101's
		String first = text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.tv_business_message));
		assertEquals("便民超市日用品全场八折", first);
		// Position header + 1 is the second message. Because the list is newest first, that is
		// shop 101's, so the tap should open that shop with the shopper passed as a parcelable
		// extra.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent shop = next(activity);
		assertEquals(ShopStroeActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("101", ((Shopper) shop.getParcelableExtra("shopper")).getId());
	}

	@Test
	public void messageCentreRefreshWithTheServerDownEnds() throws Exception {
		signIn();
		MessageCenterActivity activity = start(MessageCenterActivity.class);
		final ZrcListView list = (ZrcListView) activity.findViewById(R.id.lstView_voice_order);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
		// The fault is set only after the first load is in, so it hits the pull-to-refresh request
		// alone.
		server.fault("member/member_push", 500, SERVER_ERROR);
		pull(list);
		waitUntil(() -> "加载失败".equals(headerText(list)));
	}

	@Test
	public void settingsCheckUpdatesTakeFeedbackAndShowAgreementAndAbout() throws Exception {
		signIn();
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.tv_version_update);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		click(settings, R.id.tv_feedback);
		FeedBackActivity feedback = start(FeedBackActivity.class, next(settings));
		click(feedback, R.id.btn_submit);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// The padding spaces are typed on purpose: the stored content checked below has none, so
		// the text must be trimmed before it is sent.
		type(feedback, R.id.et_feedback_content, "  希望增加夜间配送  ");
		click(feedback, R.id.btn_submit);
		waitForToast("提交成功");
		assertTrue(feedback.isFinishing());
		synchronized (server) {
			// Read under the same lock every server read here takes, so the array cannot change
			// mid-read.
			JsonArray stored = server.data().getAsJsonArray("feedback");
			assertEquals(1, stored.size());
			assertEquals("希望增加夜间配送", stored.get(0).getAsJsonObject().get("content").getAsString());
		}

		click(settings, R.id.tv_user_agreement);
		final UserAgreementActivity agreement = start(UserAgreementActivity.class, next(settings));
		final String law;
		synchronized (server) {
			law = server.data().get("law").getAsString();
		}
		waitUntil(() -> law.equals(text(agreement.findViewById(R.id.tv_agreement_content))));

		click(settings, R.id.tv_about_us);
		AboutUsActivity about = start(AboutUsActivity.class, next(settings));
		assertEquals(context.getString(R.string.app_name), text(about.findViewById(R.id.tv_app_name)));
		assertEquals("版本号：1.0", text(about.findViewById(R.id.tv_version)));
	}

	/** With the network lost, feedback and the user agreement say so and close their waiting dialog. */
	@Test
	public void feedbackAndAgreementWithTheNetworkLostSaySo() throws Exception {
		signIn();
		server.fault("member/add_advise", 0, "");
		server.fault("public/found_law", 0, "");
		FeedBackActivity feedback = start(FeedBackActivity.class);
		type(feedback, R.id.et_feedback_content, "希望增加夜间配送");
		click(feedback, R.id.btn_submit);
		waitForToast("网络异常，稍后再试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Clears the toast history, so the second wait needs a new toast from the agreement screen
		// and not the one feedback just showed.
		ShadowToast.reset();
		start(UserAgreementActivity.class);
		waitForToast("网络异常，稍后再试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The app's start binds the push service; the receiver stores its channel id, the same one on the next start. */
	@Test
	public void appStartBindsPushAndStoresTheSameChannelIdEachStart() {
		start(WelcomeActivity.class);
		String channelId = prefs("channelId");
		assertFalse(channelId.isEmpty());
		// commit() writes synchronously, so the id is gone before the application's onCreate runs
		// again to rebind. Equal ids afterwards show the receiver stored the channel anew, not a
		// leftover value.
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().remove("channelId").commit();
		((MyApplication) context).onCreate();
		start(WelcomeActivity.class);
		assertEquals(channelId, prefs("channelId"));
	}

	@Test
	public void secondsBecomeTheirDay() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			assertEquals("1970-01-01", DateUtil.secondToDate("0"));
			// 86399 is the last second of the first UTC day and 86400 the first second of the
			// next, so this pair pins the day boundary.
			assertEquals("1970-01-01", DateUtil.secondToDate("86399"));
			assertEquals("1970-01-02", DateUtil.secondToDate("86400"));
			assertEquals("2024-06-02", DateUtil.secondToDate("1717293700"));
			try {
				// Text that is not a number is handed to number parsing and throws instead of
				// giving a date.
				DateUtil.secondToDate("昨天");
				fail("not a number");
			} catch (NumberFormatException expected) {
				// no date for words
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
