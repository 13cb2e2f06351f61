/*
 * Lists the user's saved delivery addresses and either returns one to the calling screen or opens
 * it for viewing. What a tap does depends on the "flag" extra the caller set: "voice",
 * "singleShopCart" and "shopCart" send the chosen contact, phone and address back as a result and
 * close the screen. Any other value opens the detail screen. getAddressFromServer loads the list
 * on create and again, after a 2000 ms delay, on each pull-to-refresh. Every response rebuilds
 * addressList, and initAddress binds a new adapter over it. A footer button opens the add-address
 * form.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.adapter.MyAddressAdapter;
import com.ellaza.makoarea.bean.MyAddress;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.view.MyProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/***
 * 
 * @ClassName: MyAddressActivity
 * @ClassDescription: 我的地址
 *
 */
public class MyAddressActivity extends Activity implements View.OnClickListener{
	
	public static final int MYADDRESS_CODE=9;
	// ui
	private ZrcListView lstViewAddress;

	/**
	 * Recreated by every initAddress call, always over the current addressList reference.
	 */
	private MyAddressAdapter mAdapter;
	// data
	private List<MyAddress> addressList;
	private ImageButton imgBtnBack;
	private TextView tvHeader;
	private  Button btnAddNewAddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_my_address);
		// Registers this activity with MyApplication through addActivity.
		MyApplication.getInstance().addActivity(this);
		initView();
		initListView();
		// The adapter is bound before any data arrives, while addressList is still unset; the
		// fetch then binds a filled list.
		initAddress();
		getAddressFromServer();
		
	}
	private void initView() {
		imgBtnBack=(ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		tvHeader=(TextView) findViewById(R.id.tv_header);
		tvHeader.setText("收货地址");
	}
	private void initListView() {
		lstViewAddress=(ZrcListView) findViewById(R.id.lstView_address);
		lstViewAddress.setFooterDividersEnabled(false);
		lstViewAddress.setHeaderDividersEnabled(false);
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		lstViewAddress.setHeadable(header);
		// The footer is inflated with no parent and added after the rows, so list positions 0 to
		// n-1 match indexes in addressList.
		View  footView=LayoutInflater.from(MyAddressActivity.this).inflate(R.layout.maco_my_address_footview, null);
		btnAddNewAddress=(Button) footView.findViewById(R.id.btn_add_new_address);
		btnAddNewAddress.setOnClickListener(this);
		lstViewAddress.addFooterView(footView);
		lstViewAddress.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}

		});

		// 设置点击事件
		lstViewAddress.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
									long id) {
				// A missing flag gives null, which matches none of the strings and falls through
				// to the detail screen.
				String flag = getIntent().getStringExtra("flag");
				// The result puts the address and its details into one string with nothing between
				// them, so "A" plus "B" returns "AB".
				if("voice".equals(flag)){
					Intent mIntent = new Intent();
					mIntent.putExtra("name",
							addressList.get(position).getUsername());// 联系人
					mIntent.putExtra("phone",
							addressList.get(position).getPhone());// 联系电话
					mIntent.putExtra(
							"address",
							addressList.get(position).getAddress()
									+ addressList.get(position)
											.getAddressDetails());// 收货地址及详细地址
					setResult(RESULT_OK, mIntent);
					finish();
				}else if("singleShopCart".equals(flag)){//立即购买过来的
					Intent mIntent = new Intent();
					mIntent.putExtra("name",
							addressList.get(position).getUsername());// 联系人
					mIntent.putExtra("phone",
							addressList.get(position).getPhone());// 联系电话
					mIntent.putExtra(
							"address",
							addressList.get(position).getAddress()
									+ addressList.get(position)
											.getAddressDetails());// 收货地址及详细地址
					
					setResult(RESULT_OK, mIntent);
					finish();
				}else if("shopCart".equals(flag)){//购物车过来的
					Intent mIntent = new Intent();
					mIntent.putExtra("name",
							addressList.get(position).getUsername());// 联系人
					mIntent.putExtra("phone",
							addressList.get(position).getPhone());// 联系电话
					mIntent.putExtra(
							"address",
							addressList.get(position).getAddress()
									+ addressList.get(position)
											.getAddressDetails());// 收货地址及详细地址
					
					setResult(RESULT_OK, mIntent);
					finish();
				}else{//我的地址
					// The whole MyAddress object from the tapped row goes to the detail screen as
					// the "address" extra.
					Intent mIntent = new Intent(MyAddressActivity.this, AddressDetailActivity.class);
					mIntent.putExtra("address", addressList.get(position));
					startActivity(mIntent);
				}
				
			}
		});
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// Created on the UI thread, so the reload runs on the main thread two seconds after the
		// pull starts.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getAddressFromServer();
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;

		case R.id.btn_add_new_address:
			// This screen finishes right after starting the form, so it is not on the back stack
			// when the form closes.
			Intent mIntent = new Intent(MyAddressActivity.this, 
			AddConsignessAdressActivity.class);
			startActivity(mIntent);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 初始化地址
	 */
	private void initAddress(){
		// Each call builds a new adapter instead of updating the old one, so the list shows
		// whatever addressList holds at that moment.
		mAdapter = new MyAddressAdapter(MyAddressActivity.this, addressList);
		lstViewAddress.setAdapter(mAdapter);
	}
	
	private void getAddressFromServer(){
		User user=GetUserInfoFromSharePre.getUserInfoFromSharePre(MyAddressActivity.this);
		RequestParams rParams=new RequestParams();  
		rParams.put("id", user.getId());
		rParams.put("token", user.getToken());
		// The progress dialog is dismissed at the end of both the success and the String failure
		// path.
		MyProgressDialog.createDialog(MyAddressActivity.this);
		HttpUtil.post(URLList.get_consign_address, rParams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("info", "-----success-----"+response);
				// The list is replaced before the code is checked, so any code other than "1"
				// leaves it empty.
				addressList = new ArrayList<MyAddress>();
				if("1".equals(response.optString("code"))){
					// Server keys map to bean fields: receiver_person to username,
					// receiver_telphone to phone, receiver_address to address, receiver_xaddress
					// to addressDetails.
					JSONArray jsonArray=response.optJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObj=jsonArray.optJSONObject(i);
						MyAddress mAddress = new MyAddress();
						mAddress.setId(jsonObj.optString("id"));
						mAddress.setUsername(jsonObj.optString("receiver_person"));
						mAddress.setPhone(jsonObj.optString("receiver_telphone"));
						mAddress.setStatus(jsonObj.optString("status"));
						mAddress.setAddress(jsonObj.optString("receiver_address"));
						mAddress.setAddressDetails(jsonObj.optString("receiver_xaddress"));
						addressList.add(mAddress);
					}
					initAddress();
					mAdapter.notifyDataSetChanged();
					lstViewAddress.setRefreshSuccess("加载成功");
					lstViewAddress.setLoadMoreSuccess();
				}else if("2".equals(response.optString("code"))){
					lstViewAddress.setRefreshFail("加载失败");
				}else if("100".equals(response.optString("code"))){
					MyApplication.getInstance().forceExit(MyAddressActivity.this);
					lstViewAddress.setRefreshFail("加载失败");
				}else{
					lstViewAddress.setRefreshFail("加载失败");
				}
				Toast.makeText(MyAddressActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
				// The adapter is rebound whatever the code, so a failed response shows an empty
				// list instead of the old rows.
				initAddress();
				MyProgressDialog.dismissDialog();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("info", "-----success-----"+responseString);
				lstViewAddress.setRefreshFail("加载失败");
				// Every transport or parse failure shows the same network-error toast, with no
				// server message.
				Toast.makeText(MyAddressActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
				MyProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A JSON error body goes through the String overload; a null body becomes the text
				// "null".
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

}
