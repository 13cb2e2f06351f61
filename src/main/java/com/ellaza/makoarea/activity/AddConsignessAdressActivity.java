/*
 * Form for a new delivery address, built as a template. onClick checks the four fields, then
 * saveAddress posts getSaveParams() to getSaveUrl() and calls onSaved() on code "1".
 * AddressDetailActivity overrides these three hooks to edit an existing address instead. The
 * header and inputs are protected so a subclass can change or prefill them after super.onCreate
 * has bound them.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.content.Intent;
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
 * 新增收货地址（AddressDetailActivity 继承它来编辑地址）
 */
public class AddConsignessAdressActivity extends Activity implements View.OnClickListener {
	private ImageButton imgBtnBack;
	/**
	 * Protected so a subclass can set its own title once super.onCreate has found the view.
	 */
	protected TextView tvHeader;
	protected EditText etReceiverPerson, etReceiverTelphone, etReceiverAddress, etReceiverXaddress;
	private Button btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_consignee_address);
		MyApplication.getInstance().addActivity(this);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		tvHeader = (TextView) findViewById(R.id.tv_header);
		tvHeader.setText("新增收货地址");
		etReceiverPerson = (EditText) findViewById(R.id.et_receiver_person);
		etReceiverTelphone = (EditText) findViewById(R.id.et_receiver_telphone);
		etReceiverAddress = (EditText) findViewById(R.id.et_receiver_address);
		etReceiverXaddress = (EditText) findViewById(R.id.et_receiver_xaddress);
		btnSave = (Button) findViewById(R.id.btn_save_address);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
		case R.id.btn_save_address:
			// All four fields are required. Text is trimmed first, so whitespace-only input counts
			// as empty.
			if (TextUtils.isEmpty(etReceiverPerson.getText().toString().trim())
					|| TextUtils.isEmpty(etReceiverTelphone.getText().toString().trim())
					|| TextUtils.isEmpty(etReceiverAddress.getText().toString().trim())
					|| TextUtils.isEmpty(etReceiverXaddress.getText().toString().trim())) {
				Toast.makeText(this, "请填写完整的收货信息", Toast.LENGTH_SHORT).show();
			} else {
				saveAddress();
			}
			break;
		default:
			break;
		}
	}

	/** 请求地址 */
	protected String getSaveUrl() {
		return URLList.add_consign_address;
	}

	/**
	 * The id and token are read from stored user info on every save. The trimmed values sent here
	 * are the same ones that passed validation.
	 */
	protected RequestParams getSaveParams() {
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(this);
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		params.put("receiver_person", etReceiverPerson.getText().toString().trim());
		params.put("receiver_telphone", etReceiverTelphone.getText().toString().trim());
		params.put("receiver_address", etReceiverAddress.getText().toString().trim());
		params.put("receiver_xaddress", etReceiverXaddress.getText().toString().trim());
		return params;
	}

	/** 保存成功：回到收货地址列表 */
	protected void onSaved() {
		// Opens a new address list on top of the stack; the subclass uses FLAG_ACTIVITY_CLEAR_TOP
		// instead.
		startActivity(new Intent(this, MyAddressActivity.class));
		finish();
	}

	private void saveAddress() {
		// Each callback path dismisses this dialog, both on success and on either kind of failure.
		MyProgressDialog.createDialog(this);
		HttpUtil.post(getSaveUrl(), getSaveParams(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MyProgressDialog.dismissDialog();
				// The server message is shown for every code. Code "1" runs onSaved, code "100"
				// forces logout, and any other code leaves the form filled so the user can retry.
				Toast.makeText(AddConsignessAdressActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
				if ("1".equals(response.optString("code"))) {
					onSaved();
				} else if ("100".equals(response.optString("code"))) {
					MyApplication.getInstance().forceExit(AddConsignessAdressActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				MyProgressDialog.dismissDialog();
				Toast.makeText(AddConsignessAdressActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Forwards to the string overload with the error JSON turned into text ("null"
				// when absent), so dismissal and the toast happen in one place.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
}
