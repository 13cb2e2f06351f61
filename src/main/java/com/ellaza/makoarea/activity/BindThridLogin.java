/*
 * Links a phone number to an account after a first QQ or WeChat login. The caller passes "type"
 * and "token" extras. The code button sends only the phone number to
 * UserAction.getMessageAuthCode. bindPhone posts to binding_three, and on code "1" saves the
 * returned user info through UserAction, then opens the home screen.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.action.UserAction;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.view.MyProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 第三方首次登陆：绑定手机号
 */
public class BindThridLogin extends Activity implements View.OnClickListener {
	private ImageButton imgBtnBack;
	private TextView tvHeader;
	private EditText etPhoneNumber, etAuthCode;
	private Button btnGetAuthCode, btnBindPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_bind_third);
		MyApplication.getInstance().addActivity(this);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		tvHeader = (TextView) findViewById(R.id.tv_header);
		tvHeader.setText("绑定手机号");
		etPhoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		etAuthCode = (EditText) findViewById(R.id.et_auth_code);
		btnGetAuthCode = (Button) findViewById(R.id.btn_get_auth_code);
		btnGetAuthCode.setOnClickListener(this);
		btnBindPhone = (Button) findViewById(R.id.btn_bind_phone);
		btnBindPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
		case R.id.btn_get_auth_code:
			if (isPhoneNumber()) {
				User user = new User();
				// Only the phone number is set, which is all getMessageAuthCode reads from the
				// user.
				user.setPhonenumber(etPhoneNumber.getText().toString());
				new UserAction(this, user).getMessageAuthCode();
			}
			break;
		case R.id.btn_bind_phone:
			bindPhone();
			break;
		default:
			break;
		}
	}

	//判断手机号格式是否正确
	private boolean isPhoneNumber() {
		// Only the length is checked: an input of exactly 11 characters passes whatever those
		// characters are.
		if (etPhoneNumber.getText().toString().length() != 11) {
			Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void bindPhone() {
		String token = getIntent().getStringExtra("token");
		RequestParams params = new RequestParams();
		// Only the exact string "QQ" sends type "1" with qq_token. Any other value, a missing
		// extra included, sends type "2" with weixin_token.
		if ("QQ".equals(getIntent().getStringExtra("type"))) {
			params.put("type", "1");
			params.put("qq_token", token);
		} else {
			params.put("type", "2");
			params.put("weixin_token", token);
		}
		params.put("telphone", etPhoneNumber.getText().toString());
		params.put("yzm", etAuthCode.getText().toString());
		// The dialog is dismissed in onSuccess and in the string onFailure, which the JSON
		// overload also reaches.
		MyProgressDialog.createDialog(this);
		HttpUtil.post(URLList.binding_three, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MyProgressDialog.dismissDialog();
				Toast.makeText(BindThridLogin.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
				if ("1".equals(response.optString("code"))) {
					// The one-argument UserAction is enough here, because saveUserInfoToSharePre
					// uses only the activity.
					new UserAction(BindThridLogin.this).saveUserInfoToSharePre(response);
					startActivity(new Intent(BindThridLogin.this, MainActivity.class));
					// Finishing this screen means Back from the home screen does not return to the
					// bind form.
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				MyProgressDialog.dismissDialog();
				Toast.makeText(BindThridLogin.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Forwards the JSON failure to the string overload so the dialog and toast are
				// handled once.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
}
