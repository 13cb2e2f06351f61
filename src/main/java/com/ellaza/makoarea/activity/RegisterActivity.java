/*
 * Registration screen: it checks the phone field before asking UserAction to send an SMS code, and
 * runs a 60-second countdown on the code button meanwhile. On register, it checks every field and
 * copies the values into one User that UserAction then submits. The same User instance, made in
 * initView, is filled by both checks and handed to each UserAction. The activity registers itself
 * with MyApplication on creation, and onDestroy cancels the shared static timer.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.action.UserAction;
import com.ellaza.makoarea.bean.User;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText etUsername, etPhoneNumber, etPassWord,
			etConfirmationPassWord, etAuthCode;
	/**
	 * Static, so all instances share one countdown. Starting a new one cancels the old one first.
	 */
	public static CountDownTimer mCountDownTimer;
	private Button btnConfirmation, btnRegister;
	private ImageButton imgBtnBack;
	private User user;
	private UserAction userAction;
	/**
	 * A value of 60000 means no countdown is active. onTick lowers it and onFinish resets it.
	 */
	private long remainTime = 60000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_register);
		MyApplication.getInstance().addActivity(this);
		initView();
	}
	private void initView() {
		etUsername = (EditText)findViewById(R.id.et_username);
		etPhoneNumber = (EditText)findViewById(R.id.et_phoneNumber);
		etPassWord = (EditText)findViewById(R.id.et_passWord);
		etConfirmationPassWord = (EditText)findViewById(R.id.et_confirmationPasswrod);
		etAuthCode = (EditText)findViewById(R.id.et_authCode);
		
		btnConfirmation = (Button)findViewById(R.id.btn_confirmation);
		btnRegister = (Button)findViewById(R.id.btn_register);
		imgBtnBack = (ImageButton)findViewById(R.id.imgBtn_back);
		
		btnRegister.setOnClickListener(this);
		btnConfirmation.setOnClickListener(this);
		imgBtnBack.setOnClickListener(this);
		
		user = new User();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//回退
		case R.id.imgBtn_back:
			finish();
			break;
		case R.id.btn_confirmation:
			if (isExistPhoneNumber()) {
				userAction = new UserAction(this, user);
				userAction.getMessageAuthCode();
				// The code request has already gone out at this point. The guard only decides
				// whether to start a fresh timer, so the countdown always restarts from a full
				// minute.
				if (remainTime == 60000) {
					// 如果存在旧的计时器先取消
					if (mCountDownTimer != null) {
						mCountDownTimer.cancel();
					}
					// For example, 30500 ms left shows "30后获取" because the division truncates to
					// whole seconds.
					mCountDownTimer = new CountDownTimer(remainTime, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							btnConfirmation.setClickable(false);
							btnConfirmation.setText(millisUntilFinished / 1000
									+ "后获取");
							remainTime = millisUntilFinished;
						}

						@Override
						public void onFinish() {
							btnConfirmation.setClickable(true);
							btnConfirmation.setText("获取验证码");
							remainTime = 60000;
						}
					};
					mCountDownTimer.start();
				}
			}
			break;
		//注册
		case R.id.btn_register:
			if (isExistUserRegisterInfo()) {
				userAction = new UserAction(this, user);
				userAction.register();
			}
			break;
		default:
			break;
		}
	}
	//判断手机号格式是否正确
	private boolean isExistPhoneNumber() {
		Boolean flag = true;
		if (TextUtils.isEmpty(etPhoneNumber.getText().toString())
				|| etPhoneNumber.getText().toString().length() != 11) {
			Toast.makeText(RegisterActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		user.setPhonenumber(etPhoneNumber.getText().toString());
		return flag;
	}
	/**
	 * Errors for the username and the phone are collected independently, so both toasts can appear
	 * at once. The password checks stop at the first failure: empty, then mismatch, then missing
	 * code.
	 */
	private boolean isExistUserRegisterInfo(){
		boolean flag = false;
		Boolean userNameFlag = true;
		if (TextUtils.isEmpty(etUsername.getText().toString())) {
			Toast.makeText(RegisterActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			userNameFlag = false;
		}
		if (TextUtils.isEmpty(etPhoneNumber.getText().toString())
				|| etPhoneNumber.getText().toString().length() != 11) {
			Toast.makeText(RegisterActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			userNameFlag = false;
		}
		if (TextUtils.isEmpty(etPassWord.getText().toString())) {
			Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else if (!etPassWord.getText().toString().equals(etConfirmationPassWord.getText().toString())) {
			Toast.makeText(RegisterActivity.this, "两次密码不一样", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(etAuthCode.getText().toString())) {
			Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		}else {
			user.setPhonenumber(etPhoneNumber.getText().toString());
			user.setPassword(etPassWord.getText().toString());
			user.setAuthCode(etAuthCode.getText().toString());
			user.setUsername(etUsername.getText().toString());
			// Reaching this branch means the password and code checks passed, so the result now
			// depends only on the username and phone checks. The fields are copied into user even
			// when that result is false.
			flag = userNameFlag;
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels and drops the static timer so no tick updates this destroyed screen's button.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}
}
