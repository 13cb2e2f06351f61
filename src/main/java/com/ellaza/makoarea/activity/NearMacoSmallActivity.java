/*
 * Shows the user's position on a Baidu map and lists the shops near it. Startup initialises the
 * map SDK, binds the views, then starts a LocationClient that calls back into this activity. Each
 * non-null fix centres the map at zoom 17, stores the coordinates as strings and posts a message
 * so that mHandler runs getNearShopperFromServer. That request posts id, token and the
 * coordinates, parses the returned array into listShoppers and only then attaches the list
 * adapter. The search button and the larger-view button later read the stored coordinates and the
 * list.
 */
package com.ellaza.makoarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.adapter.NearMacoAdapter;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.view.MyProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *@category 附近的店（小图）
 * */
public class NearMacoSmallActivity extends FragmentActivity implements
		BDLocationListener ,View.OnClickListener {
	private EditText etSearchContent;
	private ImageButton imgBtnSearchBusiness, imgBtnBack;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;

	/**
	 * Message code posted by onReceiveLocation and matched in mHandler; the two must stay in step.
	 */
	private static final int Handler_GetNearShopperFromServer = 1;

	private MyLocationData locData;
	private NearMacoAdapter mAdapter;
	/**
	 * Holds the shops from the latest response. getNearShopperFromServer replaces it with a new
	 * list, and the adapter, item clicks and the larger-view button all read whichever list is
	 * current.
	 */
	private ArrayList<Shopper> listShoppers = new ArrayList<Shopper>();
	private Button btnMacoNearLarger;
	// 定位相关
	private LocationClient mLocationClient = null;

	private View view;
	private ImageButton imgBtnScaner;
	private ListView lstView;
	/**
	 * Set only in onReceiveLocation from the fix's doubles, so both stay null until the first fix
	 * arrives; the search intent and the server request both read them.
	 */
	private String longitude;
	private String latitude;

	private User user1 = new User();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialised before setContentView because the inflated layout contains the Baidu
		// MapView, which needs the SDK set up first.
		SDKInitializer.initialize(getApplicationContext());

		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_near_maco_small);
		MyApplication.getInstance().addActivity(this);
		initView();
		initMap();
		// Location starts last, after mMapView and mBaiduMap exist, because the location callback
		// writes to the map.
		initLocationOption();

	}

	

	private void initView() {
		etSearchContent = (EditText) findViewById(R.id.et_search_content);
		imgBtnSearchBusiness = (ImageButton) findViewById(R.id.imgBtn_seach_business);
		imgBtnSearchBusiness.setOnClickListener(this);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		lstView = (ListView) findViewById(R.id.lstView_near_maco);
		imgBtnScaner = (ImageButton) findViewById(R.id.imgBtn_scaner);
		imgBtnScaner.setOnClickListener(this);
		btnMacoNearLarger = (Button) findViewById(R.id.btn_maco_near_larger);
		btnMacoNearLarger.setOnClickListener(this);
	}

@Override
public void onClick(View v)
{
	Intent mIntent=new Intent();
	switch (v.getId()) {
	case R.id.imgBtn_back:
		finish();
		break;
	case R.id.imgBtn_scaner:
		mIntent.setClass(NearMacoSmallActivity.this, CaptureActivity.class);
		startActivityForResult(mIntent, 0);
		break;
		
	case R.id.imgBtn_seach_business:
		// Only the text field is checked; longitude and latitude are forwarded as they are, and
		// they are null if no fix has come yet.
		if(!TextUtils.isEmpty(etSearchContent.getText().toString()))
		{
			mIntent.setClass(NearMacoSmallActivity.this, SearchBusinessActivity.class);
			mIntent.putExtra("searchContext", etSearchContent.getText().toString());
			mIntent.putExtra("longitude", longitude);	//用户经度
			mIntent.putExtra("latitude", latitude);		//用户纬度
			startActivity(mIntent);
			
		}else Toast.makeText(NearMacoSmallActivity.this,"请输入关键字", Toast.LENGTH_SHORT).show();
		
		
		break;
	case R.id.btn_maco_near_larger:
		mIntent.setClass(NearMacoSmallActivity.this, NearMacoLargerActivity.class);
		// Passes the list as it stands at the moment of the tap. It is empty before the first
		// response, and it is the fresh empty list while a new request is in flight.
		mIntent.putParcelableArrayListExtra("shopperList", listShoppers);
		startActivity(mIntent);
		break;

	default:
		break;
	}
}
	// 初始化商店列表
	private void initNearMaco() {

		// Runs only after a successful response has filled listShoppers, so the adapter and the
		// click handler below index the same list object.
		mAdapter = new NearMacoAdapter(listShoppers);
		lstView.setAdapter(mAdapter);
		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(NearMacoSmallActivity.this,
						ShopStroeActivity.class);
				Bundle mData = new Bundle();
				// position maps straight into listShoppers because that list backs the adapter.
				mData.putParcelable("shopper", listShoppers.get(position));
				mIntent.putExtras(mData);
				startActivity(mIntent);
			}
		});
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {

		mMapView = (MapView) findViewById(R.id.bdMapView);

		mBaiduMap = mMapView.getMap();

	}

	/**
	 * @category 初始化定位参数并开始定位
	 */

	private void initLocationOption() {
		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(this);

		// 设置定位参数
		LocationClientOption mOption = new LocationClientOption();
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		mOption.setCoorType("bd09ll");// 坐标系为百度坐标系
		mOption.setIsNeedAddress(true);// 需要包含地址信息

		// 设置定位参数
		mLocationClient.setLocOption(mOption);
		// 开始定位
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates so no further fixes reach this activity, then releases the map
		// view.
		mLocationClient.stop();
		mMapView.onDestroy();
	}

	// 接受用户的位置信息，然后跟服务器进行数据交互获取附近的商家信息
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Every non-null fix re-centres the map and starts a new nearby-shop request; a null fix
		// is ignored.
		if (location != null) {

			// 显示用户所在位置
			locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// 设置经纬度，放大 地图显示级别
			LatLng cenpt = new LatLng(location.getLatitude(),
					location.getLongitude());

			MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
					.zoom(17).build();

			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			// 显示用户的位置和地图大小
			mBaiduMap.setMyLocationEnabled(true);
			// locData carries the fix's radius as accuracy and a fixed direction of 100.
			mBaiduMap.setMyLocationData(locData);
			mBaiduMap.setMapStatus(mMapStatusUpdate);

			//获取用户位置的经纬度
			longitude=String.valueOf(location.getLongitude());
			latitude=String.valueOf(location.getLatitude());
			// 获取用户附近的商店
			mHandler.sendEmptyMessage(Handler_GetNearShopperFromServer);
		}
	}

	// 用Handle管理线程间数据交互
	private Handler mHandler = new Handler() {
		// Runs on the thread that created the Handler. The field is initialised with the activity,
		// so that is the main thread, and the request and its dialog are started from the UI
		// thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Handler_GetNearShopperFromServer:
				getNearShopperFromServer();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return is shown. The request code is not checked, so any child activity
		// returning OK with a "result" extra is toasted.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String strResult = bundle.getString("result");
			Toast.makeText(NearMacoSmallActivity.this, strResult,
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * @category 进入页面根据用户的当前位置的经纬度 查询附近 的店
	 * */
	private void getNearShopperFromServer() {
		// A new list rather than a cleared one, so the adapter from an earlier response keeps its
		// old data until initNearMaco builds a new adapter.
		listShoppers = new ArrayList<Shopper>();
		User user = GetUserInfoFromSharePre
				.getUserInfoFromSharePre(NearMacoSmallActivity.this);
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		// Created before the post and signalled with message 153 on every outcome path below.
		MyProgressDialog.createDialog(this);
		HttpUtil.post(URLList.search_enterpress, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						Log.i("info", "--jsonObject---" + response);
						
						// Code "1" carries the data array and code "100" calls forceExit. Any
						// other code leaves listShoppers empty and the previous adapter in place.
						if ("1".equals(response.optString("code"))) {
							JSONArray jsonArr = response.optJSONArray("data");
							for (int i = 0; i < jsonArr.length(); i++) {
								Shopper shopper = new Shopper();
								JSONObject jsonObj = jsonArr.optJSONObject(i);
								// Each element is mapped with optString, so missing keys become
								// empty strings; header_img feeds head_img and username feeds the
								// shopper name.
								shopper.setId(jsonObj.optString("id"));
								shopper.setDistance(jsonObj
										.optString("distance"));
								shopper.setHead_img(jsonObj
										.optString("header_img"));
								shopper.setShopperName(jsonObj
										.optString("username"));
								shopper.setAddress(jsonObj.optString("address"));
								shopper.setShoperLongitude(jsonObj
										.optString("longitude"));
								shopper.setShopperLatitude(jsonObj
										.optString("latitude"));

								listShoppers.add(shopper);
							}
							initNearMaco();
						}else if("100".equals(response.optString("code")))
						{
							MyApplication.getInstance().forceExit(NearMacoSmallActivity.this);
						}
						// Reached after the "1" branch, the "100" branch and any other code alike.
						MyProgressDialog.mHandler.sendEmptyMessage(153);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.makeText(NearMacoSmallActivity.this,
								"网络异常，稍后再试", Toast.LENGTH_SHORT).show();
						MyProgressDialog.mHandler.sendEmptyMessage(153);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Converts the JSON body with String.valueOf, which gives "null" when it
						// is absent, then reuses the string overload so both failure kinds show
						// the same toast and signal the dialog.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}

}
