/*
 * Shows only the server's "deal" voice orders in a pull-to-refresh list. onCreateView inflates the
 * layout, wires the list through initListView and fetches at once. Pulling the list calls refresh,
 * which fetches again after two seconds. Each successful fetch replaces voiceOrderEndList and
 * mAdapter together, and item clicks index voiceOrderEndList directly by position. newInstance
 * keeps one instance in the private static mFragment until onDestroy clears it.
 */
package com.ellaza.makoarea.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.activity.VoiceOrderDetailActivity;
import com.ellaza.makoarea.adapter.VoiceOrderAdapter;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.bean.VoiceBean;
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

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class VoiceOrderEndFragment extends Fragment {

	/**
	 * The list currently shown. It is replaced as a whole on each successful fetch, and clicks
	 * index into it by row position.
	 */
	private ArrayList<VoiceBean> voiceOrderEndList;
	private static VoiceOrderEndFragment mFragment;
	private ZrcListView lstViewVoiceEnd;
	private VoiceOrderAdapter mAdapter;
	private View view;
	public static VoiceOrderEndFragment newInstance() {
		if (mFragment == null) {
			mFragment = new VoiceOrderEndFragment();
		}
		return mFragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field lets newInstance create a new fragment once this one is destroyed.
		mFragment = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.maco_base_listview, null);
		initListView();
		// initListView has to run first because the fetch callbacks use lstViewVoiceEnd.
		getVoiceOrderFromServer();
		return view;
	}
	/**
	 * Takes the list from the "doingList" parcelable argument instead of the server, and sets both
	 * voiceOrderEndList and mAdapter from it. getArguments must be non-null here.
	 */
	private void initAdapter() {
		voiceOrderEndList = getArguments()
				.getParcelableArrayList("doingList");
		mAdapter = new VoiceOrderAdapter(getActivity(), voiceOrderEndList);
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		lstViewVoiceEnd = (ZrcListView) view
				.findViewById(R.id.lstView_voice_order);
		lstViewVoiceEnd.setFooterDividersEnabled(false);
		lstViewVoiceEnd.setHeaderDividersEnabled(false);
		// 设置下拉刷新的样式
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		lstViewVoiceEnd.setHeadable(header);

		// 设置下拉刷新的监听
		lstViewVoiceEnd.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		lstViewVoiceEnd.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				// Indexing voiceOrderEndList matches the rows because the adapter is built from
				// that same list. Status "1" opens the detail screen; any other status shows a
				// toast.
				if("1".equals(voiceOrderEndList.get(position).getStatus())){
					Intent intent = new Intent(getActivity(), VoiceOrderDetailActivity.class);
					intent.putExtra("voiceBean", voiceOrderEndList.get(position));
					getActivity().startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "暂无人抢单，可以重新下单", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 下拉刷新
	 */
	private void refresh() {
		// The Handler posts back to the looper of the thread that started the refresh, after a
		// two-second delay.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Stops here if the fragment was detached while the delay ran.
				if (getActivity() == null) {
					return;
				}
				getVoiceOrderFromServer();
			}
		}, 2000);
	}
	private void getVoiceOrderFromServer() {
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(getActivity());
		RequestParams params = new RequestParams();
		// The saved user id and token go with every request.
		params.put("id", user.getId());
		params.put("token", user.getToken());
		HttpUtil.post(URLList.voice_order_list, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Replies that land after the fragment is detached are dropped before
						// getActivity is used.
						if (getActivity() == null) {
							return;
						}
						super.onSuccess(statusCode, headers, response);
						Log.i("info", "----------response------" + response);
						String code = response.optString("code");
						if("1".equals(code)){
							JSONObject jsonObject = response.optJSONObject("data");
							Gson gson = new Gson();
							// Only the "deal" array is read, and it replaces the previous list.
							voiceOrderEndList = gson.fromJson(jsonObject.optString("deal"),
									new TypeToken<List<VoiceBean>>() {
									}.getType());
							
							// A new adapter is built around the new list, so the click lookups and
							// the rows stay in step.
							mAdapter = new VoiceOrderAdapter(getActivity(), voiceOrderEndList);
							lstViewVoiceEnd.setAdapter(mAdapter);	
							mAdapter.notifyDataSetChanged();
							lstViewVoiceEnd.setRefreshSuccess("加载成功");
							lstViewVoiceEnd.setLoadMoreSuccess();
						}else if("100".equals(code)){
							// Code "100" runs forceExit on the application, and the refresh then
							// ends as failed.
							MyApplication.getInstance().forceExit(getActivity());
							lstViewVoiceEnd.setRefreshFail("加载失败");
						}else{
							lstViewVoiceEnd.setRefreshFail("加载失败");
						}
						
						// The server's "msg" is shown whatever the code was.
						Toast.makeText(getActivity(), response.optString("msg"),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						lstViewVoiceEnd.setRefreshFail("加载失败");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// JSON error bodies are sent through the string overload so that every
						// failure ends the refresh.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}
}
