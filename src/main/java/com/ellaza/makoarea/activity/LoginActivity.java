/*
 * Signs a user in either with a phone number and password through UserAction.login, or through QQ
 * or WeChat via ShareSDK. For third-party sign-in, authorize asks the platform for the user's
 * info. The listener results are posted to a Handler built in onCreate, so they are handled on the
 * main thread. handleMessage shows a progress dialog and sends the platform user id to
 * URLList.third_login. The server reply decides between saving the account and opening
 * MainActivity, opening BindThridLogin for a first-time account, or forcing an exit.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.action.UserAction;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.view.MyProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {

	private EditText etPhoneNumber;
	private EditText etPassWord;
	/**
	 * Handler message codes. Cancel and error are sent, but only MSG_AUTH_COMPLETE has a case in
	 * handleMessage.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private Button btnLogin, btnToRegister, btnForgetPWD;
	private UserAction userAction;
	private User user;
	private ImageButton imgBtnQQLogin, btnWeChat;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_login);
		MyApplication.getInstance().addActivity(this);
		// ShareSDK is initialised here, before any platform is requested by the QQ or WeChat
		// handlers.
		ShareSDK.initSDK(this);
		initView();
	}

	private void initView() {
		handler = new Handler(this);

		etPhoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		etPassWord = (EditText) findViewById(R.id.et_passWord);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnToRegister = (Button) findViewById(R.id.btn_toRegister);
		btnForgetPWD = (Button) findViewById(R.id.btn_forget_password);
		btnForgetPWD.setOnClickListener(this);

		imgBtnQQLogin = (ImageButton) findViewById(R.id.imgBtn_qqLogin);
		btnWeChat = (ImageButton) findViewById(R.id.imgBtn_wechat);
		btnLogin.setOnClickListener(this);
		btnToRegister.setOnClickListener(this);
		imgBtnQQLogin.setOnClickListener(this);
		btnWeChat.setOnClickListener(this);

		user = new User();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			if (isExistUserInfo()) {
				userAction = new UserAction(LoginActivity.this, user);
				userAction.login();
			}
			break;
		case R.id.btn_forget_password:
			Intent intent = new Intent(this, ForgerpasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_toRegister:
			// Reuses the intent variable declared in the previous case, which stays in scope for
			// the whole switch.
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.imgBtn_wechat:
			userWeChatLogin();
			break;
		case R.id.imgBtn_qqLogin:
			userQQLogin();
			break;
		}

	}

	/**
	 * The phone must be non-empty and exactly 11 characters, and the password non-empty. Both
	 * toasts can show at once, and user is filled only when the password is present.
	 */
	private boolean isExistUserInfo() {
		Boolean flag = true;
		if (TextUtils.isEmpty(etPhoneNumber.getText().toString())
				|| etPhoneNumber.getText().toString().length() != 11) {
			Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		if (TextUtils.isEmpty(etPassWord.getText().toString())) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			flag = false;
		} else {
			user.setPhonenumber(etPhoneNumber.getText().toString());
			user.setPassword(etPassWord.getText().toString());
		}
		return flag;
	}

	private void userQQLogin() {
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		authorize(qq);
	}

	private void userWeChatLogin() {
		Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
		Log.i("info", "------wechat---");
		authorize(weChat);
	}

	/**
	 * A null platform is ignored. Otherwise this activity becomes the listener, and showUser(null)
	 * requests user info whose outcome comes back through onComplete, onCancel or onError with
	 * ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {
		if (plat != null) {
			plat.setPlatformActionListener(this);
			plat.SSOSetting(false);
			plat.showUser(null);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// The platform and the result map travel together in one Object array that
			// handleMessage unpacks by index: 0 is the platform, 1 the map.
			msg.obj = new Object[] { platform, res };
			handler.sendMessage(msg);
			PlatformDb platDB = platform.getDb();//获取数平台数据DB
			String userName = platDB.getUserName();
			String userId = platDB.getUserId();
			Log.i("info", "--s---" + userName + "---sid---" + userId);
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_COMPLETE:
			MyProgressDialog.createDialog(this);

			Object[] objs = (Object[]) msg.obj;
			Platform platform = (Platform) objs[0];
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];

			getThreeUserData(platform, res);
			break;
		}
		// Returning false lets the Handler run its own handleMessage as well.
		return false;
	}

	private void getThreeUserData(final Platform platform,
			HashMap<String, Object> res) {
		RequestParams params = new RequestParams();
		// The platform name picks the type code and the token key. Wechat sends type 2 with
		// weixin_token, and QQ sends type 1 with qq_token, both taken from the stored user id. Any
		// other name sends no parameters.
		if ("Wechat".equals(platform.getName())) {
			params.put("type", "2");
			params.put("weixin_token", platform.getDb().getUserId());
		}
		if ("QQ".equals(platform.getName())) {
			params.put("type", "1");
			params.put("qq_token", platform.getDb().getUserId());
		}
		HttpUtil.post(URLList.third_login, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("info", "------success----" + response);
						// Code 1 is success. Within it, state 1 saves the reply through UserAction
						// and opens MainActivity, and state 2 sends the platform name and id to
						// BindThridLogin for binding. Code 100 forces an exit.
						if ("1".equals(response.optString("code"))) {
							if ("1".equals(response.optString("state"))) {//第三方登陆成功
								new UserAction(LoginActivity.this).saveUserInfoToSharePre(response);
								
								Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
								startActivity(mIntent);
								finish();
							}  
							if ("2".equals(response.optString("state"))) {//第三方首次登陆
								Intent mIntent = new Intent(LoginActivity.this,BindThridLogin.class);
								mIntent.putExtra("type", platform.getName());
								mIntent.putExtra("token", platform.getDb().getUserId());
								startActivity(mIntent);
								finish();
							}
						} else if ("100".equals(response.optString("code"))) {
							MyApplication.getInstance().forceExit(LoginActivity.this);
						}
						// Every success reply dismisses the dialog after any navigation has
						// started, including replies with an unknown code.
						MyProgressDialog.dismissDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						MyProgressDialog.dismissDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// JSON failures are routed to the string overload so the dialog is
						// dismissed in one place. A null body becomes the text "null".
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}

				});

	}

}
