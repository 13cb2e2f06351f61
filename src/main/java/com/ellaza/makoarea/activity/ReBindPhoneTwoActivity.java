package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.action.UserAction;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ReBindPhoneTwoActivity extends Activity implements
		View.OnClickListener{
	private ImageButton imgBtnBack;
	private TextView tvHeaderTitle,tvNewPhone;
	private EditText etAuthCode;
	private Button btnGetAuthCode,btnBindPhone;
	private User user;
	/**
	 * Static, so every instance of this screen shares it. A new countdown cancels any earlier one
	 * before replacing it.
	 */
	public static CountDownTimer mCountDownTimer;
	/**
	 * Milliseconds left in the current countdown. Exactly 60000 means no countdown is running, and
	 * only then does a click build a new timer.
	 */
	private long remainTime = 60000;
	private static final int BIND_PHONE = 0X100;
	private static final int CHECK_PHONE = 0X101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_re_bind_phone_two);
		assignViews();
	}
	private void assignViews() {
		user = GetUserInfoFromSharePre.getUserInfoFromSharePre(this);
		imgBtnBack = (ImageButton)findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		tvHeaderTitle = (TextView)findViewById(R.id.tv_header);
		tvHeaderTitle.setText("改绑手机号");
		tvNewPhone = (TextView)findViewById(R.id.tv_phone_message);
		etAuthCode = (EditText)findViewById(R.id.et_auth_code);
		btnGetAuthCode = (Button)findViewById(R.id.btn_get_auth_code);
		btnGetAuthCode.setOnClickListener(this);
		btnBindPhone = (Button)findViewById(R.id.btn_bind_phone);
		btnBindPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
				finish();
			break;
		case R.id.btn_get_auth_code:
			// The loaded User is changed in memory so that UserAction sends the SMS to the new
			// number from tvNewPhone instead of the stored one.
			user.setPhonenumber(tvNewPhone.getText().toString().trim());
			new UserAction(this, user).getMessageAuthCode();
			if (remainTime == 60000) {
				// 如果存在旧的计时器先取消
				if (mCountDownTimer != null) {
					mCountDownTimer.cancel();
				}
				// Ticks once a second for the remaining time. Each tick disables the button and
				// shows whole seconds, so 9800 ms shows "9后获取". onFinish re-enables the button and
				// puts remainTime back to 60000.
				mCountDownTimer = new CountDownTimer(remainTime, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						btnGetAuthCode.setClickable(false);
						btnGetAuthCode.setText(millisUntilFinished / 1000
								+ "后获取");
						remainTime = millisUntilFinished;
					}

					@Override
					public void onFinish() {
						btnGetAuthCode.setClickable(true);
						btnGetAuthCode.setText("获取验证码");
						remainTime = 60000;
					}
				};
				mCountDownTimer.start();
			}
			break;
		case R.id.btn_bind_phone:
			// The request goes out only when both the code and the new number are present. When
			// one is missing, nothing happens and no message is shown.
			if(!isInfoMissing()){
				bindPhone();
			}
			break;
		default:
			break;
		}
	}
	//判断数据是否缺失，缺失时返回true
	private boolean isInfoMissing() {
		boolean flag = false;
		if (TextUtils.isEmpty(etAuthCode.getText().toString().trim())) {
			flag = true;
		}
		if (TextUtils.isEmpty(tvNewPhone.getText().toString())){
			flag = true;
		}
		return flag;
	}
	/**
	 * Posts the user's id and token with the trimmed code and new number. The server's msg is
	 * shown on every JSON success before the result code is checked.
	 */
	private void bindPhone() {
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		params.put("code", etAuthCode.getText().toString().trim());
		params.put("telphone", tvNewPhone.getText().toString().trim());
		HttpUtil.post(URLList.bind_phone, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Toast.makeText(ReBindPhoneTwoActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
				if ("1".equals(response.optString("code"))) {
					// commit() writes synchronously, so the new number is stored before finish()
					// returns the user to the previous screen.
					getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
							.putString("telphone", tvNewPhone.getText().toString().trim()).commit();
					finish();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(ReBindPhoneTwoActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Passes the JSON error body on as text ("null" when absent), so both failure
				// forms show the same network toast.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
			
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops later ticks from reaching this destroyed screen's
		// button and lets the next screen start fresh.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}
}
