/*
 * Robolectric tests that drive the account screens by typing and clicking, then check results on
 * both sides: the toasts and started intents on the app side, and the stub server's member records
 * and issued SMS codes on the other. Each flow proves success by the activity finishing and by
 * state that persists, such as saved preferences or a later login call that works against the
 * server. Validation tests check that rejected input never reaches the server.
 */
package com.ellaza.makoarea;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ellaza.makoarea.activity.BindThridLogin;
import com.ellaza.makoarea.activity.ForgerpasswordActivity;
import com.ellaza.makoarea.activity.LoginActivity;
import com.ellaza.makoarea.activity.MainActivity;
import com.ellaza.makoarea.activity.MessageCenterActivity;
import com.ellaza.makoarea.activity.PersonActivity;
import com.ellaza.makoarea.activity.ReBindPhoneOneActivity;
import com.ellaza.makoarea.activity.ReBindPhoneTwoActivity;
import com.ellaza.makoarea.activity.RegisterActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register, sign in (phone, QQ, WeChat), forgot password, person page, forced sign-out. */
public class AccountTest extends AppTestBase {
	/**
	 * A number these tests treat as unregistered;
	 * registerChecksNamePhoneAndMatchingPasswordsBeforeSending asserts it still has no member at
	 * its end.
	 */
	private static final String NEW_PHONE = "13700137000";

	@Test
	public void registerWithSmsCodeMakesAMemberWhoCanSignIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_toRegister);
		// The register screen is started from the intent the login screen fired, so the test also
		// proves that button opened it.
		RegisterActivity a = start(RegisterActivity.class, expect(login, RegisterActivity.class));
		type(a, R.id.et_phoneNumber, NEW_PHONE);
		click(a, R.id.btn_confirmation);
		waitForToast("验证码已发送");
		type(a, R.id.et_username, "小刚");
		type(a, R.id.et_passWord, "abc123");
		type(a, R.id.et_confirmationPasswrod, "abc123");
		// The SMS code is taken from the stub server's record of codes it sent, so the test needs
		// no real message.
		type(a, R.id.et_authCode, server.lastCode(NEW_PHONE));
		click(a, R.id.btn_register);
		// Waits for the screen to finish, the success signal this test relies on, before reading
		// server state.
		waitUntil(a::isFinishing);
		assertEquals("小刚", member("telphone", NEW_PHONE).get("username").getAsString());
		// A fresh login/login/ call with the new password returning code "1" shows the stored
		// password works, not just the member record.
		assertEquals("1", post("login/login/", "telphone", NEW_PHONE, "password", "abc123").getString("code"));
	}

	@Test
	public void signInShowsServerMessageOnWrongPasswordThenOpensMainWithNameAndPoints() throws Exception {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.et_phoneNumber, PHONE);
		type(a, R.id.et_passWord, "000000");
		click(a, R.id.btn_login);
		// The wrong password is rejected with the server's message as a toast, and the screen
		// stays open for another try.
		waitForToast("手机号或密码错误");
		assertFalse(a.isFinishing());
		type(a, R.id.et_passWord, PASSWORD);
		click(a, R.id.btn_login);
		waitUntil(a::isFinishing);
		// Sign-in saves the member's id and that member's current server token in the app's
		// preferences.
		assertEquals("1", prefs("id"));
		assertEquals(token("1"), prefs("token"));
		MainActivity main = start(MainActivity.class, expect(a, MainActivity.class));
		// The main screen shows the signed-in member's name and points as seeded on the server.
		assertEquals("小明", text(main, R.id.tv_personname));
		assertEquals("100", text(main, R.id.tv_points));
	}

	@Test
	public void knownQqAccountGoesToMainScreen() throws Exception {
		// Seeds the sharesdk_QQ preferences with a QQ user id before the screen starts; the
		// assertions below expect sign-in with it to land on member 2.
		context.getSharedPreferences("sharesdk_QQ", Context.MODE_PRIVATE).edit().putString("userId", "qq-known-1").commit();
		LoginActivity a = start(LoginActivity.class);
		click(a, R.id.imgBtn_qqLogin);
		waitUntil(a::isFinishing);
		expect(a, MainActivity.class);
		assertEquals("2", prefs("id"));
		assertEquals(token("2"), prefs("token"));
	}

	@Test
	public void firstWechatAccountBindsAPhoneThenSignsIn() throws Exception {
		LoginActivity a = start(LoginActivity.class);
		click(a, R.id.imgBtn_wechat);
		waitUntil(a::isFinishing);
		// A first WeChat sign-in leads to the bind screen; its type and token extras carry the
		// account, and the token is kept to check the link at the end.
		Intent bind = expect(a, BindThridLogin.class);
		assertEquals("Wechat", bind.getStringExtra("type"));
		String openid = bind.getStringExtra("token");
		BindThridLogin b = start(BindThridLogin.class, bind);
		type(b, R.id.et_phoneNumber, NEW_PHONE);
		click(b, R.id.btn_get_auth_code);
		// Waits on the server's code record instead of a toast.
		waitUntil(() -> server.lastCode(NEW_PHONE) != null);
		type(b, R.id.et_auth_code, server.lastCode(NEW_PHONE));
		click(b, R.id.btn_bind_phone);
		waitUntil(b::isFinishing);
		expect(b, MainActivity.class);
		// The new member's id is looked up by phone, since the server assigns it during binding.
		String id = member("telphone", NEW_PHONE).get("id").getAsString();
		assertEquals(id, prefs("id"));
		assertEquals(token(id), prefs("token"));
		// Signing in again with the same WeChat token now answers state "1", showing the binding
		// persisted on the server.
		assertEquals("1", post("login/third_login", "type", "2", "weixin_token", openid).getString("state"));
	}

	@Test
	public void forgotPasswordSetsANewOneThatSignsIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_forget_password);
		ForgerpasswordActivity a = start(ForgerpasswordActivity.class, expect(login, ForgerpasswordActivity.class));
		type(a, R.id.et_phoneNumber, PHONE);
		click(a, R.id.btn_confirmation);
		waitForToast("验证码已发送");
		type(a, R.id.et_passWord, "newpass1");
		type(a, R.id.et_authCode, server.lastCode(PHONE));
		click(a, R.id.btn_submit);
		waitUntil(a::isFinishing);
		// Login with the new password succeeding proves the reset reached the server.
		assertEquals("1", post("login/login/", "telphone", PHONE, "password", "newpass1").getString("code"));
	}

	@Test
	public void personPageShowsProfileChangesNameAndRebindsPhone() throws Exception {
		signIn();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.roundImg_person_headimg);
		PersonActivity person = start(PersonActivity.class, expect(main, PersonActivity.class));
		assertEquals("小明", text(person, R.id.tv_personname));
		assertEquals(PHONE, text(person, R.id.tv_phone));
		assertEquals("100", text(person, R.id.tv_points));
		type(person, R.id.et_username, "大明");
		click(person, R.id.btn_save_username);
		waitForToast("修改成功");
		// The new name must reach both the server's member and the saved preferences.
		assertEquals("大明", member("id", "1").get("username").getAsString());
		assertEquals("大明", prefs("username"));

		click(person, R.id.btn_rebind_phone);
		// Rebinding takes two screens: the first verifies a code sent to the current phone, the
		// second a code sent to the new one.
		ReBindPhoneOneActivity one = start(ReBindPhoneOneActivity.class, expect(person, ReBindPhoneOneActivity.class));
		click(one, R.id.btn_get_auth_code);
		waitUntil(() -> server.lastCode(PHONE) != null);
		type(one, R.id.et_auth_code, server.lastCode(PHONE));
		click(one, R.id.btn_next);
		waitUntil(one::isFinishing);
		ReBindPhoneTwoActivity two = start(ReBindPhoneTwoActivity.class, expect(one, ReBindPhoneTwoActivity.class));
		type(two, R.id.tv_phone_message, NEW_PHONE);
		click(two, R.id.btn_get_auth_code);
		waitUntil(() -> server.lastCode(NEW_PHONE) != null);
		type(two, R.id.et_auth_code, server.lastCode(NEW_PHONE));
		click(two, R.id.btn_bind_phone);
		waitUntil(two::isFinishing);
		// Both the server record and the saved phone must show the new number.
		assertEquals(NEW_PHONE, member("id", "1").get("telphone").getAsString());
		assertEquals(NEW_PHONE, prefs("telphone"));
	}

	/** A server error with a JSON body: the waiting dialog closes, the screen stays for another try. */
	@Test
	public void serverDownClosesTheDialogOfQqSignInAndOfSavingTheName() throws Exception {
		// From here the stub answers login/third_login with status 500 and the SERVER_ERROR body.
		server.fault("login/third_login", 500, SERVER_ERROR);
		LoginActivity a = start(LoginActivity.class);
		click(a, R.id.imgBtn_qqLogin);
		// Waits until a dialog has been shown and then closed, rather than for a toast.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());

		signIn();
		server.fault("member/edit_member", 500, SERVER_ERROR);
		PersonActivity person = start(PersonActivity.class);
		type(person, R.id.et_username, "大明");
		click(person, R.id.btn_save_username);
		waitForToast("网络异常，稍后再试");
		// The name save failed: the dialog is closed and the saved name is still the old one.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("小明", prefs("username"));
	}

	@Test
	public void badTokenReplySignsTheUserOut() throws Exception {
		signIn();
		// Replaces the saved token with one the server won't match, before the main screen starts
		// sending requests.
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
		MainActivity a = start(MainActivity.class);
		// Sign-out first shows as the saved id being cleared.
		waitUntil(() -> prefs("id").isEmpty());
		for (int i = 0; i < 20; i++) { // the main screen's other replies arrive too
			idle();
			Thread.sleep(10);
		}
		assertEquals("", prefs("token"));
		// The sign-in screen must be the first intent the main screen started.
		expect(a, LoginActivity.class);
		assertNull(next(a)); // one sign-in screen, however many replies say "100"
		assertTrue(a.isFinishing());
	}

	@Test
	public void registerChecksNamePhoneAndMatchingPasswordsBeforeSending() throws Exception {
		RegisterActivity a = start(RegisterActivity.class);
		// A ten-digit number is rejected by the screen itself, so the toast is read at once
		// without waiting.
		type(a, R.id.et_phoneNumber, "1370013700");
		click(a, R.id.btn_confirmation);
		assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_phoneNumber, NEW_PHONE);
		click(a, R.id.btn_confirmation);
		waitForToast("验证码已发送");
		// Each call breaks exactly one rule with the other fields valid, so every toast names the
		// check that failed.
		fillRegister(a, "", NEW_PHONE, "abc124");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		fillRegister(a, "小刚", "1370013700", "abc124");
		assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
		fillRegister(a, "小刚", NEW_PHONE, "abc125");
		assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());
		// No member was created and no code was sent to the bad number, so the rejected steps
		// never reached the server.
		assertNull(member("telphone", NEW_PHONE));
		assertNull(server.lastCode("1370013700"));
	}

	@Test
	public void signInChecksPhoneAndPasswordBeforeSending() throws Exception {
		LoginActivity a = start(LoginActivity.class);
		type(a, R.id.et_passWord, PASSWORD);
		click(a, R.id.btn_login);
		assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_phoneNumber, PHONE);
		type(a, R.id.et_passWord, "");
		click(a, R.id.btn_login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Member 1's server token still has its seeded value and no id was saved, so neither
		// rejected attempt signed in.
		assertEquals("tok-1", token("1"));
		assertEquals("", prefs("id"));
	}

	@Test
	public void forgotPasswordChecksPhonePasswordAndCodeBeforeSending() throws Exception {
		ForgerpasswordActivity a = start(ForgerpasswordActivity.class);
		type(a, R.id.et_phoneNumber, "1380013800");
		click(a, R.id.btn_confirmation);
		assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_phoneNumber, PHONE);
		click(a, R.id.btn_confirmation);
		waitForToast("验证码已发送");
		// The valid phone's code is typed alongside an invalid phone, so only the format check can
		// fail.
		type(a, R.id.et_phoneNumber, "1380013800");
		type(a, R.id.et_passWord, "newpass1");
		type(a, R.id.et_authCode, server.lastCode(PHONE));
		click(a, R.id.btn_submit);
		assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_phoneNumber, PHONE);
		type(a, R.id.et_passWord, "");
		click(a, R.id.btn_submit);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_passWord, "newpass1");
		type(a, R.id.et_authCode, "");
		click(a, R.id.btn_submit);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// The password on the server is still the seeded one, so none of the rejected submits
		// changed it.
		assertNull(server.lastCode("1380013800"));
		assertEquals(PASSWORD, member("id", "1").get("password").getAsString());
	}

	/**
	 * The password is always abc124 and only the confirm field varies, so passing "abc124" as
	 * confirm makes the passwords match.
	 */
	private void fillRegister(RegisterActivity a, String name, String phone, String confirm) {
		type(a, R.id.et_username, name);
		type(a, R.id.et_phoneNumber, phone);
		type(a, R.id.et_passWord, "abc124");
		type(a, R.id.et_confirmationPasswrod, confirm);
		type(a, R.id.et_authCode, server.lastCode(NEW_PHONE));
		click(a, R.id.btn_register);
	}

	/**
	 * Asserts that the next intent started by from targets cls and returns it for starting that
	 * screen; if nothing was started, next gives null and this throws.
	 */
	private static Intent expect(android.app.Activity from, Class<?> cls) {
		Intent intent = next(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Server-side token of the member with this id; fails if no such member exists.
	 */
	private String token(String id) {
		return member("id", id).get("token").getAsString();
	}

	/** The server's member whose key has this value, or null. */
	private JsonObject member(String key, String value) {
		// Holds the server's lock while walking the members and returns a deep copy, so the result
		// doesn't change if the server updates that member later.
		synchronized (server) {
			for (JsonElement m : server.data().getAsJsonArray("members")) {
				// Every member must have the key as a string, or getAsString fails; value must not
				// be null.
				if (value.equals(m.getAsJsonObject().get(key).getAsString())) {
					return m.getAsJsonObject().deepCopy();
				}
			}
			return null;
		}
	}
}
