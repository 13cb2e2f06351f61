/*
 * Follows the same flow as the in-progress details screen, but for finished orders. It posts the
 * member id and token plus order_status "3" to the member-records endpoint, merges every returned
 * order's enterprise list into one list of groups, and shows it with one group open at a time. No
 * progress dialog is shown. Code "100" forces the app to exit; other codes and failures leave the
 * list without an adapter.
 */
package com.ellaza.makoarea.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.adapter.BillEndDetailsAdapter;
import com.ellaza.makoarea.bean.MyOrder;
import com.ellaza.makoarea.bean.MyOrderEnterpress;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/****
 * 完成订单详情fragment
 */
public class BillEndDetailsFragment extends Fragment {

	private View mView;
	
	private LayoutInflater mInfalter;
	private ExpandableListView mListView;
	private BillEndDetailsAdapter mAdapter;
	private List<MyOrderEnterpress> lists;//二级列表的集合
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.maco_bill_end_details, null);
		// This must run before the request, so mListView exists when the success callback sets the
		// adapter.
		initBillEndDetails();
		
		getBillEndDetailsFromServer();
		
		return mView;
	}

	private void initBillEndDetails() {
		mListView = (ExpandableListView) mView.findViewById(R.id.expanlstView_doing_list);
		
	}
	

	/******
	 * 获取服务端的订单信息
	 */
	private void getBillEndDetailsFromServer() {
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(getActivity());
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		// The only difference from the in-progress request is this extra order_status value of
		// "3", sent as a string.
		params.put("order_status", "3");
		HttpUtil.post(URLList.member_records, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Returns early when the fragment has lost its activity, since the adapter needs
				// it as a Context.
				if (getActivity() == null) {
					return;
				}
				super.onSuccess(statusCode, headers, response);
				Log.i("info", "------success----"+response);
				// 订单中的企业
				if("1".equals(response.optString("code"))){
					Gson gson = new Gson();
					ArrayList<MyOrder> myOrderArrayList = gson.fromJson(response.optString("data"), new TypeToken<List<MyOrder>>(){}.getType());
					lists = new ArrayList<MyOrderEnterpress>();
					
					// For example, two orders holding 1 and 4 enterprises yield 5 groups, in the
					// order the server sent them.
					for (int i = 0; i < myOrderArrayList.size(); i++) {
						List<MyOrderEnterpress> list = myOrderArrayList.get(i).getEnterpress();
						for (int j = 0; j < list.size(); j++) {
							lists.add(list.get(j));
						}
					}
					
					mAdapter = new BillEndDetailsAdapter(getActivity(), lists);
					mListView.setAdapter(mAdapter);
					 
					mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
						@Override
						public void onGroupExpand(int groupPosition) {
							// Collapses every group except the one just expanded.
							for (int i = 0; i < mAdapter.getGroupCount(); i++) {
								if(groupPosition!=i){
									mListView.collapseGroup(i);
								}
							}
						}
					});
				}else if("100".equals(response.optString("code"))){
					MyApplication.getInstance().forceExit(getActivity());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// Only the string overload is overridden here; a failure that carries a JSON body
				// is not handled in this class.
				Log.i("info", "----failure---"+responseString);
			}
		});
		
	}
}
