/*
 * Builds the home list from two independent requests, the member's adopted shoppers and the
 * enterprise activities, and shows them only once both have answered. Each request resets its
 * static status flag to 0. Its callback then sets the flag to 1 or -1 and posts to mHandler.
 * mHandler's BASE_CODE branch builds the adapter when both flags are 1, and reports a failed
 * refresh when both have answered but at least one failed. Pull-to-refresh re-runs both requests
 * after two seconds. While the fragment is resumed, a floating cart button sits in its own window
 * and opens ShopCartActivity when clicked.
 */
package com.ellaza.makoarea.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.activity.ShopCartActivity;
import com.ellaza.makoarea.adapter.IndexContentAdapter;
import com.ellaza.makoarea.bean.Business;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.utils.ScreenUtils;
import com.ellaza.makoarea.view.FloatView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ContentMainFragment extends Fragment {

	private View view;
	private ZrcListView lstViewContentIndex;
	private List<Shopper> shopperList;
	/**
	 * Message codes for mHandler: SHOPER_CODE and BUSINESS_CODE mark one request as done, and
	 * BASE_CODE asks for both flags to be re-checked.
	 */
	private static final int SHOPER_CODE = 0x000100;
	private static final int BUSINESS_CODE = 0x000101;
	private static final int BASE_CODE = 0x000009;
	/**
	 * The field is static, so its value is shared by every instance of this fragment rather than
	 * held per instance.
	 */
	private static int adoptLoaded = 0;//判断认购下载是否成功：0 未返回，1 成功，-1 失败
	private static int businessLoaded = 0;//判断业务下载是否成功：0 未返回，1 成功，-1 失败
	
 	private List<Business> businessList;
 	
	
		// 悬浮窗相关
		private WindowManager windowManager = null;
		private WindowManager.LayoutParams windowManagerParams = null;
		
		private FloatView floatView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated against container with attachToRoot set to false, because the
		// fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.maco_content_index, container, false);
		
		// 初始化listView
		initListView();
		
		// Both requests run at the same time. It does not matter which answers first, because the
		// list waits on both flags.
		getAdopetShopperFromServer();
		
		getBusinessActiviteFromServer();
		
		return view;
	}
	
	
	private void initListView(){
		lstViewContentIndex = (ZrcListView) view.findViewById(R.id.lstView_content_index);
		
		lstViewContentIndex.setFooterDividersEnabled(false);
		lstViewContentIndex.setHeaderDividersEnabled(false);
		
		SimpleHeader header = new SimpleHeader(getActivity());
		// The colours are ARGB ints with full alpha.
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		lstViewContentIndex.setHeadable(header);
		
		lstViewContentIndex.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				refresh();
			}
		});
		
	}
	
	private void refresh() {
		Handler handler = new Handler();
		// Waits two seconds before reloading. The activity check skips the reload if the fragment
		// was detached in the meantime.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (getActivity() == null) {
					return;
				}
				getAdopetShopperFromServer();
				getBusinessActiviteFromServer();
			}
		}, 2 * 1000);
	}
	
	/**
	 * This is the one place where the two request results are combined into the list.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case SHOPER_CODE:
				// The flag is set here rather than in the callback, then BASE_CODE is re-posted so
				// the combined check always runs through one branch.
				adoptLoaded =1;
				mHandler.sendEmptyMessage(BASE_CODE);
				break;
				
			case BUSINESS_CODE:
				businessLoaded = 1;
				mHandler.sendEmptyMessage(BASE_CODE);
				break;
				
				
			case BASE_CODE:
				// Worked cases: 1+1=2 shows the list and ends the refresh. 1 and -1 sum to 0 but
				// both are non-zero, so the refresh fails. 1 and 0 means one request is still
				// pending, so nothing happens yet.
				if(adoptLoaded+businessLoaded==2){
					IndexContentAdapter mAdapter = new IndexContentAdapter(getActivity(), shopperList, businessList);
					lstViewContentIndex.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					lstViewContentIndex.setRefreshSuccess("加载成功");
					lstViewContentIndex.setLoadMoreSuccess();
				}else if(adoptLoaded != 0 && businessLoaded != 0){
					lstViewContentIndex.setRefreshFail("加载失败");
				}
				break;

			default:
				break;
			}
		}
	};
	
	

	/**
	 * 获取服务器上已定制的企业数据
	 */
	private void getAdopetShopperFromServer() {
		// A fresh list is created on each call, so a refresh replaces the shoppers rather than
		// adding to them.
		shopperList = new ArrayList<Shopper>();
		adoptLoaded = 0;
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(getActivity());
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		HttpUtil.post(URLList.get_adopt, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("info", "--adopt-success---" + response);
				if("1".equals(response.optString("code"))){
					JSONArray jsonArr = response.optJSONArray("data");
					for (int i = 0; i < jsonArr.length(); i++) {
						Shopper shopper = new Shopper();
						JSONObject jsonObj = jsonArr.optJSONObject(i);
						shopper.setHead_img(jsonObj.optString("header_img"));
						shopper.setShopperName(jsonObj.optString("username"));
						shopper.setId(jsonObj.optString("id"));
						shopperList.add(shopper);
					}
					// After all the returned shoppers, one extra Shopper is appended with head_img
					// "jiahao" and no other fields, so on success the list always ends with this
					// item.
					Shopper shopper = new Shopper();
					shopper.setHead_img("jiahao");
					shopperList.add(shopper);
					mHandler.sendEmptyMessage(SHOPER_CODE);
				}else if("100".equals(response.optString("code"))){
					MyApplication.getInstance().forceExit(getActivity());
				}else{
					// On an error code the list holds only one Shopper with head_img "jiahao1",
					// and the flag is set to -1 directly before the check.
					Shopper shopper = new Shopper();
					shopper.setHead_img("jiahao1");
					shopperList.add(shopper);
					adoptLoaded = -1;
					mHandler.sendEmptyMessage(BASE_CODE);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// The flag is set only while the fragment is attached; the Toast needs the
				// activity as its Context.
				if (getActivity() == null) {
					return;
				}
				Log.i("info","---failure---" + responseString);
				adoptLoaded = -1;
				mHandler.sendEmptyMessage(BASE_CODE);
				Toast.makeText(getActivity(), "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	
	
	private void getBusinessActiviteFromServer(){
		businessLoaded = 0;
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(getActivity());
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		HttpUtil.post(URLList.enterpress_actives, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("info", "-----success-11111-------" + response);
				if("1".equals(response.optString("code"))){
					Gson gson = new Gson();
					// Gson turns the "data" string into the Business list in one step.
					businessList = gson.fromJson(response.optString("data"), new TypeToken<List<Business>>(){}.getType());
					mHandler.sendEmptyMessage(BUSINESS_CODE);
				}else if("100".equals(response.optString("code"))){
					MyApplication.getInstance().forceExit(getActivity());
					// businessLoaded stays 0 on this branch, so the check neither builds the list
					// nor reports a failure.
					mHandler.sendEmptyMessage(BASE_CODE);
				}else{
					businessLoaded = -1;
					mHandler.sendEmptyMessage(BASE_CODE);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Unlike the shopper request, this failure is recorded without an activity check
				// or a toast.
				businessLoaded = -1;
				mHandler.sendEmptyMessage(BASE_CODE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A JSON error body is turned into text and passed to the string overload, so the
				// flag is still set.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	
	

	public void onResume() {
		super.onResume();
		// Each resume creates a new FloatView and adds it to the window, and onPause removes it,
		// so each resume/pause pair adds and removes one button.
		createFloatButton();
	}
	
	public void onPause() {
		super.onPause();
		// Removes the view added by the most recent onResume, which always runs before onPause.
		windowManager.removeView(floatView);
	};
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	private void createFloatButton(){
		
		
		floatView = new FloatView(getActivity());

		floatView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(),ShopCartActivity.class);
				startActivity(mIntent);
			}
		});
		//初始化显示组件
		floatView.setBackgroundDrawable(null);
		floatView.setImageResource(R.drawable.gouwuche);

		//取得WindowManager
		windowManager = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		//取得LayoutParams
		windowManagerParams =  ((MyApplication) getActivity().getApplication()).getWindowParams();
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		// Not focusable and not touch-modal: the button never takes key focus, and touches outside
		// it go to the window underneath.
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// LEFT|TOP makes x and y offsets from the top-left corner of the screen.
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		
		
		
		//浮动窗口按钮最初的位置
		windowManagerParams.x = ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dpToPx(getActivity(), 100);
		// The button starts near the bottom-right corner. On a 1080 × 1920 px screen where 100 dp
		// is 300 px, x = 780 and y = 1620.
		windowManagerParams.y = ScreenUtils.getScreenHeight(getActivity()) - ScreenUtils.dpToPx(getActivity(), 100);
		
		Log.i("info", windowManagerParams.x + "---------"+ windowManagerParams.y);
		Log.i("info", ScreenUtils.getScreenWidth(getActivity()) + "---------"+ ScreenUtils.getScreenHeight(getActivity()));
		//设置悬浮窗口长和宽
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		//显示自定义悬浮窗口
		windowManager.addView(floatView, windowManagerParams);
	}
	
}
