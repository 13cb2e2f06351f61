/*
 * Shows product-category tabs above a map that follows the device's location. onCreateView
 * inflates the layout and starts an asynchronous category request; its success callback later
 * builds the tab pager. It then binds the map and starts the location client. Each location fix
 * recentres the map and passes latitude and longitude as strings to
 * ContentOrderVoiceFragment.positionHander, which the voice-order flow reads before it submits an
 * order. newInstance always hands out one shared instance, and onDestroy clears it.
 */
package com.ellaza.makoarea.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.ellaza.makoarea.adapter.TabpageIndicatorAdapter;
import com.ellaza.makoarea.bean.ShopSort;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/*
 * 下单内容
 */
public class ContentOrderFragment extends Fragment implements BDLocationListener {

	private View view;
	private ViewPager mViewPager;
	/**
	 * Tab titles, rebuilt from the category list; empty until the category request succeeds.
	 */
	private String[] TITLE = new String[] {};
	/**
	 * Null until getShopShortFromServer succeeds. initView hands it to the adapter, so initView
	 * must not run before that callback.
	 */
	private List<ShopSort> shopShorList;
	private TabPageIndicator tpIndictrOrderSort;
	private TextView tvNowPosition;


	/**
	 * Shared instance returned by newInstance; onDestroy sets it back to null so the next call
	 * creates a fresh fragment.
	 */
	private static ContentOrderFragment mFragment;

	public static final ContentOrderFragment newInstance() {
		if (mFragment == null) {
			mFragment = new ContentOrderFragment();
		}
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The order matters: the view must be inflated before initMap looks up its children. The
	 * category request is asynchronous, so initView runs later from its callback, after this
	 * method has already returned the view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//百度加载地图之前必须加此代码
		SDKInitializer.initialize(getActivity().getApplicationContext());
		//初始化View
		view = inflater.inflate(R.layout.maco_content_order, container, false);
		//获取商品分类
		getShopShortFromServer();
		//初始化地图
		initMap();
		//初始化定位参数
		initLocationOption();

		return view;
	}

	/**
	 * @Title: initView
	 * @Description: 结合Viewpager 初始化
	 * @return: void
	 */
	private void initView() {
		// Reached only from the category success callback, once both view and shopShorList exist.
		tpIndictrOrderSort = (TabPageIndicator) view.findViewById(R.id.tpCtr_order_sort);
		mViewPager = (ViewPager) view.findViewById(R.id.vpgr_sort_content_order);

		TabpageIndicatorAdapter mAdapter= new TabpageIndicatorAdapter(getFragmentManager(),1,shopShorList);
		mViewPager.setAdapter(mAdapter);
		tpIndictrOrderSort.setViewPager(mViewPager);
		// All three callbacks are empty, so changing pages has no side effect here.
		tpIndictrOrderSort.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {


			}

		});
	}



	/**
	 * Bound in initMap, recentred by onReceiveLocation and destroyed in onDestroyView.
	 */
	private MapView mMapView=null;
	private BaiduMap mBaiduMap=null;

	private void initMap(){
		mMapView=(MapView) view.findViewById(R.id.bdMapView);
		mBaiduMap=mMapView.getMap();
	}
	/*
	 * 百度定位相关
	 */
	private LocationClient mLocationClient = null;
	private MyLocationData locData;
	//位置信息配置
	private void initLocationOption(){
		// 定位初始化
		mLocationClient = new LocationClient(getActivity().getApplicationContext());
		// Fixes are delivered to this fragment's onReceiveLocation.
		mLocationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// Results come in the map SDK's own coordinate type, so onReceiveLocation can use the
		// LatLng directly without conversion.
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);//设置解析的反地址类型
		mLocationClient.setLocOption(option);
		// Started only after the listener and options are set. Fixes keep arriving until
		// onDestroyView stops the client.
		mLocationClient.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops location updates along with the view, so later fixes no longer reach a destroyed
		// map.
		mLocationClient.stop();
		mMapView.onDestroy();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this, newInstance would keep returning a destroyed fragment.
		mFragment = null;
	}


	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix is ignored, and nothing is sent to the voice fragment.
		if (location != null) {
			// 构造定位数据
			locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			// 此处设置开发者获取到的方向信息，顺时针0-360
			.direction(100).latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			// 设置定位数据
			LatLng cenpt = new LatLng(location.getLatitude(),  
					location.getLongitude());
			// Every fix recentres the map at zoom 17, which overrides any panning the user has
			// done since the last fix.
			MapStatus mMapStatus = new MapStatus.Builder()//地图状态构造器  
			.target(cenpt)  
			.zoom(17)  
			.build();  
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);//描述地图状态将要发生的变化  
			mBaiduMap.setMyLocationEnabled(true);
			mBaiduMap.setMyLocationData(locData);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			
			// Both values are sent as strings (39.9 becomes "39.9") under the keys that
			// sendVoiceOrderToServer reads from positionData.
			Bundle bundle=new Bundle();
			bundle.putString("longitude", String.valueOf(locData.longitude));
			bundle.putString("latitude", String.valueOf(locData.latitude));
			Message msg=new Message();
			msg.what=ContentOrderVoiceFragment.POSITION_INFO;
			msg.setData(bundle);
			// Goes through a static handler, so the position is recorded even before any voice
			// fragment exists. Each fix overwrites the previous one.
			ContentOrderVoiceFragment.positionHander.sendMessage(msg);

		}
	}

	/**
	 * 加载商品分类数据
	 */
	private void getShopShortFromServer() {
		// Sends the stored user's id and token with the request.
		User user=GetUserInfoFromSharePre.getUserInfoFromSharePre(getActivity());
		RequestParams params=new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		HttpUtil.post(URLList.get_shop_short, params,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("info", "--getShopShortFromServer--onSuccess----"+response);
				// Code "1" means the data is parsed and the tabs are built. Code "100" forces the
				// app to exit. Any other code is ignored, and the tabs are never built.
				if("1".equals(response.optString("code"))){
					Gson gson=new Gson();
					shopShorList=gson.fromJson(response.optString("data"), new TypeToken<List<ShopSort>>(){}.getType());
					// One title for each category; three categories give a three-element TITLE.
					TITLE=new String[shopShorList.size()];
					for(int i=0;i<shopShorList.size();i++){
						TITLE[i]=shopShorList.get(i).getTitle();
					}
					initView();
				}else if("100".equals(response.optString("code"))){
					MyApplication.getInstance().forceExit(getActivity());
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Failure is only logged, so the pager stays without an adapter.
				Log.i("info", throwable+"--getShopShortFromServer---faulire--"+responseString);
			}

		});
	}


}
