/*
 * Posts account requests through HttpUtil. Each method builds RequestParams from the User passed
 * to the constructor and attaches a UserHandler subclass. The handler dismisses its progress
 * dialog, sends code "100" to MyApplication.forceExit, and passes every other code to onCode,
 * where "1" means success. saveUserInfoToSharePre is also called by other screens that receive a
 * login-style response.
 */
package com.ellaza.makoarea.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.activity.MainActivity;
import com.ellaza.makoarea.bean.SharePreStringValue;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.view.MyProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 用户相关操作：验证码、注册、登录、找回密码、保存用户信息
 */
public class UserAction {

	private Activity activity;
	/**
	 * Null when the one-argument constructor is used; in that case only saveUserInfoToSharePre may
	 * be called, since every other method reads user.
	 */
	private User user;

	public UserAction(Activity activity) {
		this.activity = activity;
	}

	public UserAction(Activity activity, User user) {
		this.activity = activity;
		this.user = user;
	}

	/**
	 * 获取短信验证码
	 */
	public void getMessageAuthCode() {
		RequestParams params = new RequestParams();
		params.put("telphone", user.getPhonenumber());
		// Runs without a progress dialog. The server message is shown whatever the code, and
		// nothing else happens.
		HttpUtil.post(URLList.getAuthCode, params, new UserHandler(false) {
			@Override
			void onCode(String code, JSONObject response) {
				showMsg(response);
			}
		});
	}

	/**
	 * 注册，成功后回到登录页
	 */
	public void register() {
		RequestParams params = new RequestParams();
		params.put("username", user.getUsername());
		params.put("telphone", user.getPhonenumber());
		params.put("password", user.getPassword());
		params.put("yzm", user.getAuthCode());
		// On code "1" the register screen closes and whatever lies beneath it in the task is shown
		// again.
		HttpUtil.post(URLList.register, params, new UserHandler(true) {
			@Override
			void onCode(String code, JSONObject response) {
				showMsg(response);
				if ("1".equals(code)) {
					activity.finish();
				}
			}
		});
	}

	/**
	 * 手机号密码登录，成功后保存用户信息并进入首页
	 */
	public void login() {
		RequestParams params = new RequestParams();
		params.put("telphone", user.getPhonenumber());
		params.put("password", user.getPassword());
		HttpUtil.post(URLList.login, params, new UserHandler(true) {
			@Override
			void onCode(String code, JSONObject response) {
				showMsg(response);
				if ("1".equals(code)) {
					// User info is committed before MainActivity starts, so the home screen reads
					// the new values.
					saveUserInfoToSharePre(response);
					activity.startActivity(new Intent(activity, MainActivity.class));
					activity.finish();
				}
			}
		});
	}

	/**
	 * 找回密码。请求是异步的：修改成功时由这里关闭页面，所以总是返回false
	 */
	public boolean forgetPWD() {
		RequestParams params = new RequestParams();
		params.put("telphone", user.getPhonenumber());
		params.put("password", user.getPassword());
		params.put("yzm", user.getAuthCode());
		HttpUtil.post(URLList.forget_password, params, new UserHandler(true) {
			@Override
			void onCode(String code, JSONObject response) {
				showMsg(response);
				if ("1".equals(code)) {
					activity.finish();
				}
			}
		});
		return false;
	}

	/**
	 * 把服务器返回的 data 写入 "userinfo"（保留 channelId 等其他值）
	 */
	public void saveUserInfoToSharePre(JSONObject response) {
		// Without a "data" object nothing is written and the stored values stay as they were.
		JSONObject data = response.optJSONObject("data");
		if (data == null) {
			return;
		}
		String[] keys = { SharePreStringValue.userinfo_header_img,
				SharePreStringValue.userinfo_token, SharePreStringValue.userinfo_id,
				SharePreStringValue.userinfo_username, SharePreStringValue.userinfo_telphone,
				SharePreStringValue.userinfo_points, SharePreStringValue.userinfo_role,
				SharePreStringValue.userinfo_status, SharePreStringValue.userinfo_qq_token,
				SharePreStringValue.userinfo_weixin_token, SharePreStringValue.userinfo_address,
				SharePreStringValue.userinfo_latitude, SharePreStringValue.userinfo_longitude,
				SharePreStringValue.userinfo_tag, SharePreStringValue.userinfo_registertime };
		SharedPreferences.Editor editor = activity.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE).edit();
		for (String key : keys) {
			// optString returns "" for a missing key, so a field absent from the response
			// overwrites any earlier value with an empty string.
			editor.putString(key, data.optString(key));
		}
		// commit writes synchronously, so code that runs next sees the saved id and token.
		editor.commit();
	}

	private void showMsg(JSONObject response) {
		Toast.makeText(activity, response.optString("msg"), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 统一处理：进度框、code "100" 强制下线、网络异常
	 */
	private abstract class UserHandler extends JsonHttpResponseHandler {
		/**
		 * Tracks whether this handler opened the dialog, so a request created without one never
		 * calls dismissDialog.
		 */
		private boolean withDialog;

		UserHandler(boolean withDialog) {
			this.withDialog = withDialog;
			if (withDialog) {
				// The dialog appears when the handler is constructed, which is before
				// HttpUtil.post sends the request.
				MyProgressDialog.createDialog(activity);
			}
		}

		abstract void onCode(String code, JSONObject response);

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			dismiss();
			String code = response.optString("code");
			// Code "100" marks an invalid token. onCode is skipped and the user is logged out
			// instead.
			if ("100".equals(code)) {
				MyApplication.getInstance().forceExit(activity);
			} else {
				onCode(code, response);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			fail();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			fail();
		}

		/**
		 * Both onFailure overloads end here, so every network error closes the dialog and shows
		 * the same toast.
		 */
		private void fail() {
			dismiss();
			Toast.makeText(activity, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
		}

		private void dismiss() {
			if (withDialog) {
				MyProgressDialog.dismissDialog();
			}
		}
	}
}
