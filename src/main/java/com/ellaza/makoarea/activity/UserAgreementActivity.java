/*
 * Displays user agreement text fetched from the server. onCreate sets the header and back button,
 * then immediately posts the stored id and token. On code "1" the response's "data" string fills
 * the content view. Code "100" hands off to forced exit, and any other code or a network failure
 * shows a toast. The progress dialog opened before the request is dismissed on every outcome.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 用户协议
 */
public class UserAgreementActivity extends Activity {
	private TextView tvAgreementContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_user_agreement);
		MyApplication.getInstance().addActivity(this);
		ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_header)).setText("用户协议");
		tvAgreementContent = (TextView) findViewById(R.id.tv_agreement_content);
		// The request is sent on every onCreate, so a recreated activity fetches the text again.
		getAgreementFromServer();
	}

	private void getAgreementFromServer() {
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(this);
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		MyProgressDialog.createDialog(this);
		HttpUtil.post(URLList.user_agreement, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MyProgressDialog.dismissDialog();
				if ("1".equals(response.optString("code"))) {
					// optString returns an empty string when "data" is absent, which leaves the
					// view blank instead of throwing.
					tvAgreementContent.setText(response.optString("data"));
				} else if ("100".equals(response.optString("code"))) {
					MyApplication.getInstance().forceExit(UserAgreementActivity.this);
				} else {
					// Only codes other than "1" and "100" reach this toast, so a successful load
					// stays silent.
					Toast.makeText(UserAgreementActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				MyProgressDialog.dismissDialog();
				Toast.makeText(UserAgreementActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// JSON-bodied failures go through the string overload, so both kinds of failure
				// dismiss the dialog and show the same toast.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
}
