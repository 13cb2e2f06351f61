/*
 * Shows a pull-to-refresh list of the user's orders, requested with order_status 5. onCreateView
 * styles the ZrcListView, attaches item-click and refresh listeners, and loads at once through
 * getCancelOrderListFromServer. A pull goes through refresh, which waits two seconds and then
 * calls the same loader. The loader posts the stored user id and token and, on success, parses the
 * reply into orderDataBeanList, which the click handler later indexes to open order details.
 */
package com.ellaza.makoarea.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.activity.MyOrderDetailsActivity;
import com.ellaza.makoarea.adapter.MyOrderApapter;
import com.ellaza.makoarea.adapter.MyOrderEnterpressAdapter;
import com.ellaza.makoarea.bean.OrderDataBean;
import com.ellaza.makoarea.bean.OrderInfo;
import com.ellaza.makoarea.bean.SingleGoods;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.view.MyProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class MyOrderCancelFragment extends Fragment {

	private View mView;
	private ZrcListView lstViewMyOrderList;
	private ArrayList<SingleGoods> singleGoodses;
	private MyOrderApapter mAdapter;
	private ArrayList<OrderInfo> orderInfoList;
	private Handler handler;
	private ArrayList<OrderDataBean> orderDataBeanList;
	
	/**
	 * newInstance hands out this cached instance, and onDestroy clears it so the next call builds
	 * a fresh fragment.
	 */
	private static MyOrderCancelFragment mFragment;
	
	public static MyOrderCancelFragment newInstance() {
		if (null ==mFragment) {
			mFragment = new MyOrderCancelFragment();
		}
		return mFragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mFragment = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Created while onCreateView runs, so the delayed reload in refresh is queued on that
		// thread's looper.
		handler = new Handler();
		mView = inflater.inflate(R.layout.maco_myorder, container, false);
		lstViewMyOrderList = (ZrcListView) mView.findViewById(R.id.lstView_myorder_list);
		lstViewMyOrderList.setFooterDividersEnabled(false);
		lstViewMyOrderList.setHeaderDividersEnabled(false);
		//设置styleheader
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		lstViewMyOrderList.setHeadable(header);
		
		//设置监听
		lstViewMyOrderList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
									long id) {
				Intent mIntent = new Intent(getActivity(), MyOrderDetailsActivity.class);
				// orderDataBeanList is set only by a successful load, and that is also the only
				// place an adapter is attached, so a clickable row has data. get(0) needs the
				// order to carry at least one enterpress entry.
				mIntent.putExtra("enterpressDetails", orderDataBeanList.get(position).getEnterpress().get(0));
				mIntent.putExtra("order", orderDataBeanList.get(position));
				startActivity(mIntent);
			}
		});
		
		//设置刷新监听
		lstViewMyOrderList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				refresh();
			}
		});
		
		getCancelOrderListFromServer();
		return mView;
	}
	
	//下拉刷新
	private void refresh() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Skips the reload when the fragment has been detached during the two-second wait.
				if (getActivity() == null) {
					return;
				}
				getCancelOrderListFromServer();
			}
		}, 2000);
	}
	
	private void getCancelOrderListFromServer() {
		orderInfoList = new ArrayList<OrderInfo>();

		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(getActivity());
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		// Sent with id and token to the same URL the other order tabs use; this value is what sets
		// this request apart.
		params.put("order_status", "5");

		HttpUtil.post(URLList.get_doing_order_list, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("info", "--------success----" + response);
				// With code "1" the list is replaced and the refresh ends as a success. With
				// "100", MyApplication.forceExit is called and the refresh fails. Any other code
				// just fails the refresh.
				if ("1".equals(response.optString("code"))) {
					Gson gson = new Gson();
					// TypeToken keeps the element type so that Gson builds OrderDataBean objects
					// for each array entry.
					orderDataBeanList = gson.fromJson(response.optString("data"), new TypeToken<List<OrderDataBean>>(){}.getType());
					// Each load attaches a new adapter over the newly parsed list instead of
					// updating the old one.
					MyOrderEnterpressAdapter enterpressAdapter =  new MyOrderEnterpressAdapter(getActivity(), orderDataBeanList);
					lstViewMyOrderList.setAdapter(enterpressAdapter);
					enterpressAdapter.notifyDataSetChanged();
					lstViewMyOrderList.setRefreshSuccess("加载成功"); // 通知加载成功
				} else if ("100".equals(response.optString("code"))) {
					MyApplication.getInstance().forceExit(getActivity());
					lstViewMyOrderList.setRefreshFail("加载失败");
				} else {
					lstViewMyOrderList.setRefreshFail("加载失败");
				}
				// Runs for every code, so the dialog is closed whatever the server answered.
				MyProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("info", "------failure--------" + responseString);
				lstViewMyOrderList.setRefreshFail("加载失败");
				MyProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON-error variant hands off to the string variant, so both failure paths
				// log, mark the refresh failed and close the dialog; a null errorResponse is
				// logged as "null".
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
}
