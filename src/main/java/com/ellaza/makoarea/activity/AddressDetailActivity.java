/*
 * Edit variant of the add-address form. It reuses the parent's layout, validation and save
 * request, prefills the inputs from the "address" extra, and saves to the edit URL with the
 * record's id.
 */
package com.ellaza.makoarea.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ellaza.makoarea.bean.MyAddress;
import com.ellaza.makoarea.bean.URLList;
import com.loopj.android.http.RequestParams;

/**
 * 收货地址详情：显示并修改一条地址
 */
public class AddressDetailActivity extends AddConsignessAdressActivity {
	private MyAddress address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvHeader.setText("编辑收货地址");
		// The caller must pass a MyAddress under "address"; the setText calls below read from it
		// directly.
		address = getIntent().getParcelableExtra("address");
		etReceiverPerson.setText(address.getUsername());
		etReceiverTelphone.setText(address.getPhone());
		etReceiverAddress.setText(address.getAddress());
		etReceiverXaddress.setText(address.getAddressDetails());
	}

	@Override
	protected String getSaveUrl() {
		return URLList.edit_address;
	}

	@Override
	protected RequestParams getSaveParams() {
		// Takes the parent's id, token and four fields and adds address_id so the server updates
		// that record.
		RequestParams params = super.getSaveParams();
		params.put("address_id", address.getId());
		return params;
	}

	/** 保存成功：回到下面已有的地址列表，它重新打开并加载 */
	@Override
	protected void onSaved() {
		// FLAG_ACTIVITY_CLEAR_TOP finishes every screen above an existing MyAddressActivity
		// instead of stacking a second list.
		startActivity(new Intent(this, MyAddressActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
}
