/*
 * Second step of changing the bound phone: it sends an SMS code to the number shown in tvNewPhone,
 * shows a 60-second countdown on the request button, and then posts the code and that number to
 * the bind endpoint. The User loaded from shared preferences in assignViews supplies the id and
 * token, so assignViews must run before any click. On a "1" result the new number is written under
 * "telphone" in the "userinfo" preferences and the screen closes. onDestroy cancels the shared
 * static timer.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

public class ReBindPhoneOneActivity extends Activity implements
		View.OnClickListener{
	private ImageButton imgBtnBack;
	private TextView tvHeaderTitle,tvPhoneMessage;
	private EditText etAuthCode;
	private Button btnNext,btnGetAuthCode;
	private User user;
	public static CountDownTimer mCountDownTimer;
	private long remainTime = 60000;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHECK_PHONE:
				mHandler.sendEmptyMessage(CHECK_PHONE);
				break;
			default:
				break;
			}
		}
	};
	private static final int CHECK_PHONE = 0X101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_re_bind_phone);
		assignViews();
	}

	private void assignViews() {
		user = GetUserInfoFromSharePre.getUserInfoFromSharePre(this);
		imgBtnBack = (ImageButton)findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		tvHeaderTitle = (TextView)findViewById(R.id.tv_header);
		tvHeaderTitle.setText("改绑手机号");
		tvPhoneMessage = (TextView)findViewById(R.id.tv_phone_message);
		tvPhoneMessage.setText("您的手机"+user.getPhonenumber()+"将收到一条验证短信");
		etAuthCode = (EditText)findViewById(R.id.et_auth_code);
		btnGetAuthCode = (Button)findViewById(R.id.btn_get_auth_code);
		btnGetAuthCode.setOnClickListener(this);
		btnNext = (Button)findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
			//获取验证码
		case R.id.btn_get_auth_code:
			new UserAction(this, user).getMessageAuthCode();
			if (remainTime == 60000) {
				// 如果存在旧的计时器先取消
				if (mCountDownTimer != null) {
					mCountDownTimer.cancel();
				}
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
 			//下一步
		case R.id.btn_next:
			if (!TextUtils.isEmpty(etAuthCode.getText().toString())) {
				checkAuthCode();
			}else {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void checkAuthCode() {
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		params.put("code", etAuthCode.getText().toString().trim());
		params.put("telphone", user.getPhonenumber());
		HttpUtil.post(URLList.check_auth_code, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("info", response.toString());
				if ("1".equals(response.optString("code"))) {
					Intent mIntent = new Intent(ReBindPhoneOneActivity.this,ReBindPhoneTwoActivity.class);
					startActivity(mIntent);
					finish();
				}
				Toast.makeText(ReBindPhoneOneActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(ReBindPhoneOneActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
			
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}
}
