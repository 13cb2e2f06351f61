/*
 * Lets a user reset a forgotten password by reading a phone number, a new password and an SMS code
 * into one shared User, which is then handed to a fresh UserAction. The code button checks the
 * phone number and asks UserAction for a code. It then starts a 60-second countdown that disables
 * the button. remainTime doubles as the idle flag: it returns to 60000 in onFinish. The timer is
 * held in a static field so that onDestroy, or a later countdown, can cancel it.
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

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.action.UserAction;
import com.ellaza.makoarea.bean.User;

public class ForgerpasswordActivity extends Activity implements View.OnClickListener{
	private UserAction userAction;
	/**
	 * The request object that the validation methods fill and that each new UserAction receives.
	 */
	private User user;
	private ImageButton imgBtnBack;
	private EditText etPhoneNumber;
	private EditText etPassWord;
	private EditText etAuthCode;
	private Button btnConfirmation,btnSubmit;
	
	/**
	 * Static, so any earlier timer can be cancelled before a new one is assigned, and onDestroy
	 * can always reach it.
	 */
	public static CountDownTimer mCountDownTimer;
	/**
	 * Milliseconds left on the countdown. 60000 means idle, and the confirmation branch tests for
	 * exactly that value.
	 */
	private long remainTime = 60000;

	private void assignViews(){
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		
		etPhoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		etPassWord = (EditText) findViewById(R.id.et_passWord);
		etAuthCode = (EditText) findViewById(R.id.et_authCode);
		btnConfirmation = (Button) findViewById(R.id.btn_confirmation);
		btnConfirmation.setOnClickListener(this);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_forgerpassword);
		
		assignViews();
		user = new User();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_submit:
			if(isExistUserForgetpwdInfo()){
				userAction = new UserAction(ForgerpasswordActivity.this,user);
				// The screen closes only when forgetPWD returns true; otherwise the form stays
				// open for another try.
				if(userAction.forgetPWD()){
					finish();
				}
			}
			break;
		
		case R.id.imgBtn_back:
			finish();
			break;
		
		case R.id.btn_confirmation:
			if(isExistPhoneNumber()){
				userAction = new UserAction(ForgerpasswordActivity.this,user);
				userAction.getMessageAuthCode();
				// only start a new countdown when none is running
				if(remainTime == 1000*60){
					if (mCountDownTimer != null) {
						mCountDownTimer.cancel();
					}
					// Ticks every 1000 ms for up to 60000 ms. Each tick shows the whole seconds
					// left (42000 ms left shows 42) and stores the value in remainTime.
					mCountDownTimer = new CountDownTimer(remainTime, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							btnConfirmation.setClickable(false);
							btnConfirmation.setText(millisUntilFinished / 1000 + "后获取");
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
		}
		
	}
	private boolean isExistPhoneNumber(){
		// Accepts only a non-empty number of exactly 11 characters. The text is copied into user
		// whether or not the check passes.
		Boolean flag = true;
		if (TextUtils.isEmpty(etPhoneNumber.getText().toString())
				|| etPhoneNumber.getText().toString().length() != 11) {
			Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		user.setPhonenumber(etPhoneNumber.getText().toString());
		return flag;
	}
	/**
	 * The phone check and the password/code check both run, so two toasts can appear. An empty
	 * password hides the code message. User is filled only when the password and the code are both
	 * present, and the flag also carries the phone result.
	 */
	private boolean isExistUserForgetpwdInfo(){
		Boolean flag = true;
		if (TextUtils.isEmpty(etPhoneNumber.getText().toString())
				|| etPhoneNumber.getText().toString().length() != 11) {
			Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		
		if (TextUtils.isEmpty(etPassWord.getText().toString())) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if(TextUtils.isEmpty(etAuthCode.getText().toString())){
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			flag = false;
		}else {
			user.setPhonenumber(etPhoneNumber.getText().toString());
			user.setPassword(etPassWord.getText().toString());
			user.setAuthCode(etAuthCode.getText().toString());
		}
		
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops the timer from touching this activity's button after
		// it is destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}
}
