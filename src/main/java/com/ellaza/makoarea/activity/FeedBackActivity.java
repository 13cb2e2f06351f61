/*
 * Feedback form. Submit rejects empty input, then posts the trimmed text with the stored id and
 * token. It closes on code "1", forces logout on "100", and otherwise stays open.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
	private ImageButton imgBtnBack;
	private TextView tvHeader;
	private EditText etFeedbackContent;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_feedback);
		MyApplication.getInstance().addActivity(this);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		tvHeader = (TextView) findViewById(R.id.tv_header);
		tvHeader.setText("意见反馈");
		etFeedbackContent = (EditText) findViewById(R.id.et_feedback_content);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
		case R.id.btn_submit:
			// The text is trimmed before the check, so whitespace-only feedback is refused. The
			// same trimmed text is what gets sent.
			if (TextUtils.isEmpty(etFeedbackContent.getText().toString().trim())) {
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			} else {
				submitAdvise();
			}
			break;
		default:
			break;
		}
	}

	private void submitAdvise() {
		// The id and token come from stored login info and are read at submit time.
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(this);
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		params.put("content", etFeedbackContent.getText().toString().trim());
		MyProgressDialog.createDialog(this);
		HttpUtil.post(URLList.add_advise, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MyProgressDialog.dismissDialog();
				Toast.makeText(FeedBackActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
				// On codes other than "1" and "100" the text stays in the box so the user can
				// resend it.
				if ("1".equals(response.optString("code"))) {
					finish();
				} else if ("100".equals(response.optString("code"))) {
					// forceExit finishes this screen together with every registered screen and
					// opens login.
					MyApplication.getInstance().forceExit(FeedBackActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				MyProgressDialog.dismissDialog();
				Toast.makeText(FeedBackActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Routes the JSON failure through the string overload, which closes the dialog and
				// shows the toast.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
}
