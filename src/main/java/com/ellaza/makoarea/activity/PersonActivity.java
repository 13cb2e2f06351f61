/*
 * Shows the stored user's profile and lets them rename themselves or move on to rebinding their
 * phone. onCreate wires the views and fills the avatar and the name editor once from the stored
 * user. onResume refreshes the name, phone and points labels each time the screen returns, so
 * changes made on the rebind screen show up when the user comes back. Saving posts the trimmed
 * name with the stored id and token. On success it writes the name to the "userinfo" preferences
 * and to the label.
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
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.view.MyProgressDialog;
import com.ellaza.makoarea.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人资料：头像、昵称、手机号、积分，修改昵称，改绑手机号
 */
public class PersonActivity extends Activity implements View.OnClickListener {
	private ImageButton imgBtnBack;
	private TextView tvHeader, tvPersonName, tvPhone, tvPoints;
	private RoundImageView roundImgHeadImg;
	private EditText etUsername;
	private Button btnSaveUsername, btnRebindPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_person);
		// Registers with the application so this screen can be finished along with the others, for
		// example on a forced exit.
		MyApplication.getInstance().addActivity(this);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		tvHeader = (TextView) findViewById(R.id.tv_header);
		tvHeader.setText("个人资料");
		roundImgHeadImg = (RoundImageView) findViewById(R.id.roundImg_person_headimg);
		tvPersonName = (TextView) findViewById(R.id.tv_personname);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvPoints = (TextView) findViewById(R.id.tv_points);
		etUsername = (EditText) findViewById(R.id.et_username);
		btnSaveUsername = (Button) findViewById(R.id.btn_save_username);
		btnSaveUsername.setOnClickListener(this);
		btnRebindPhone = (Button) findViewById(R.id.btn_rebind_phone);
		btnRebindPhone.setOnClickListener(this);
		// The avatar and the editor text are set only here, so text typed into the field is not
		// overwritten when onResume runs.
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(this);
		new BitmapUtils(this).display(roundImgHeadImg, "http://images.example/" + user.getHeadImg());
		etUsername.setText(user.getUsername());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user is read again on every resume instead of being cached, because another screen
		// may have changed the stored phone or name.
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(this);
		tvPersonName.setText(user.getUsername());
		tvPhone.setText(user.getPhonenumber());
		tvPoints.setText(user.getPoints());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
		case R.id.btn_save_username:
			editUsername();
			break;
		case R.id.btn_rebind_phone:
			startActivity(new Intent(this, ReBindPhoneOneActivity.class));
			break;
		default:
			break;
		}
	}

	private void editUsername() {
		// The id and token are read fresh from preferences for each save.
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(this);
		// The name is trimmed, so "  Tom " is sent as "Tom". An empty field is still posted as an
		// empty name.
		final String username = etUsername.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		params.put("username", username);
		// The dialog is dismissed on both the success path and the failure paths below.
		MyProgressDialog.createDialog(this);
		HttpUtil.post(URLList.edit_member, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MyProgressDialog.dismissDialog();
				// Code "1" means accepted. The name is stored under "username" so that the next
				// onResume, which reads the stored user, shows it.
				if ("1".equals(response.optString("code"))) {
					getSharedPreferences("userinfo", MODE_PRIVATE).edit().putString("username", username).commit();
					tvPersonName.setText(username);
				} else if ("100".equals(response.optString("code"))) {
					// Code "100" hands this activity to the application's forceExit.
					MyApplication.getInstance().forceExit(PersonActivity.this);
				}
				// The server's msg is toasted for every code, including after a forced exit.
				Toast.makeText(PersonActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				MyProgressDialog.dismissDialog();
				Toast.makeText(PersonActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// A failure with a JSON body is routed to the string overload, so the dialog is
				// always dismissed. A null body becomes the text "null".
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
}
