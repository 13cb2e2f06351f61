/*
 * Shows stores on a full-screen map and tracks the device's location. onCreate works in order: it
 * finds the views, gets the map from its view and starts the location client. It then adds one
 * marker per store from the intent and registers the marker click listener. Each marker carries
 * its store in a Bundle; tapping a marker copies that store into the shopper field and fills the
 * info panel, and tapping the panel opens the store screen. Each location fix centres the map on
 * the device and turns on the location layer.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.view.RoundImageView;

import java.util.ArrayList;

/**
 * 周边玛咖放大视图
 * 
 * */
public class NearMacoLargerActivity extends Activity implements BDLocationListener, View.OnClickListener {
	//百度地图定位，视图，点击商家的弹出的布局
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private MyLocationData locData;
	private LinearLayout llShop;
	private ImageButton imgBtnBack;
	//点击商家后出现的布局中的信息，头像，商家名称，地址，距离
	private RoundImageView roudImgHeaderImg;
	private TextView tvShopName, tvShopAddress, tvDistance;
	/**
	 * Stays null until a marker is tapped, which keeps the panel click from opening the store
	 * screen before then.
	 */
	private Shopper shopper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.maco_near_maco_large);
		initView();//初始化数据
		// The map must be fetched before overlays are added and before any location fix arrives,
		// since both use mBaiduMap.
		initMapView();//初始化地图
		initLocationOption();//定位，并传给地图
		
		getIntentInfoAndAddOverLay();
		//设置覆盖物点击事件
		overLayOnClick();
	}
	
	/**********初始化view数据**************/
	private void initView(){
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		
		roudImgHeaderImg = (RoundImageView) findViewById(R.id.roundImgView_headImg);
		
		tvShopName = (TextView) findViewById(R.id.tv_shopper_name);
		tvShopAddress = (TextView) findViewById(R.id.tv_shopper_address);
		tvDistance = (TextView) findViewById(R.id.tv_shopper_distance);
		llShop = (LinearLayout) findViewById(R.id.ll_shop);
		llShop.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
		case R.id.ll_shop://点击商家弹出的布局
			if(shopper != null){
				Intent mIntent = new Intent();
				mIntent.setClass(this, ShopStroeActivity.class);
				mIntent.putExtra("shopper", shopper);
				startActivity(mIntent);
			}
			break;
		default:
			break;
		}
	}
	/**********初始化地图视图**************/
	private void initMapView(){
		mMapView = (MapView) findViewById(R.id.bdMapView);
		mBaiduMap = mMapView.getMap();
	}
	/**********定位，并传给地图**************/
	private void initLocationOption(){
		mLocationClient = new LocationClient(getApplicationContext());
		// The activity itself is the listener, so fixes are delivered to onReceiveLocation until
		// onDestroy stops the client.
		mLocationClient .registerLocationListener(this);
		LocationClientOption locationOption = new LocationClientOption ();
		locationOption .setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationOption.setCoorType("bd09ll");
        locationOption.setIsNeedAddress(true);
		mLocationClient .setLocOption(locationOption);
		mLocationClient .start();
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both the location client started in onCreate and the map view are released here; without
		// the stop, the client would keep calling back into this activity.
		mLocationClient.stop();
		mMapView.onDestroy();
	}

	/**********定位监听**************/
	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is ignored. Otherwise the same latitude and longitude feed both the
		// location-layer data and the new map centre, with zoom fixed at 12, so each fix
		// re-centres the map.
		if(location != null){
			locData = new MyLocationData
					.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.build();
			//设置地图中心点
			 LatLng cenpt = new LatLng(location.getLatitude(),location.getLongitude());
	        //设定地图中心点 ，设置地图缩放比例
			MapStatus mMapStatus = new MapStatus.Builder()
	                .target(cenpt)
	                .zoom(12)
	                .build();
	        //定义地图状态 ，设定地图中心
		    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);	
			//开启地图的定位图层
			mBaiduMap.setMyLocationEnabled(true);	
			mBaiduMap.setMyLocationData(locData);			
			mBaiduMap.setMapStatus(mMapStatusUpdate);		
		}
	}

	
	
	/**********添加覆盖物**************/
	//根据list中的shopper的信息（主要是经纬度）来添加覆盖物
	private void getIntentInfoAndAddOverLay(){
		Intent mIntent = getIntent();
		// The "shopperList" extra is required; a missing list throws as soon as the loop starts.
		ArrayList<Shopper> shopperArrayList = mIntent.getParcelableArrayListExtra("shopperList");
		// Clearing first removes any earlier overlays so each store appears once, and one bitmap
		// descriptor is shared by all markers.
		mBaiduMap.clear();
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);

		// The loop variable shadows the shopper field, so adding markers leaves the field
		// untouched.
		for(Shopper shopper : shopperArrayList){
			// Coordinates arrive as strings, and Double.parseDouble throws on a null or
			// non-numeric value, so one bad store stops the remaining markers from being added.
			LatLng latLng = new LatLng(Double.parseDouble(shopper.getShopperLatitude()), Double.parseDouble(shopper.getShoperLongitude()));
			OverlayOptions options = new MarkerOptions().position(latLng).zIndex(5).icon(bitmap);
			Marker marker = (Marker) mBaiduMap.addOverlay(options);
			Bundle data = new Bundle();
			data.putParcelable("shopper", shopper);
			// The store travels with its marker, which is how onMarkerClick finds it without a
			// separate lookup.
			marker.setExtraInfo(data);
		}
		
	}
	
	/**********设置覆盖物点击事件**************/
	private void overLayOnClick(){
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			//设置点击覆盖物监听事件
			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle extraInfo = marker.getExtraInfo();
				// Saving the tapped store in the field is what lets the panel click in onClick
				// open it.
				shopper = extraInfo.getParcelable("shopper");
				tvShopName.setText(shopper.getShopperName());//商家名称
				tvShopAddress.setText(shopper.getAddress());//商家地址
				tvDistance.setText(shopper.getDistance());
				return false;
			}
		});	
	}
	
}
