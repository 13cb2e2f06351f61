/*
 * Shows the server's "rob" and "public" voice orders together in one pull-to-refresh list.
 * onCreateView inflates the layout, wires the list through initListView and fetches at once. A
 * pull gesture calls refresh, which waits two seconds and fetches again. Each successful fetch
 * rebuilds voiceOrderCommonList and replaces mAdapter, and item clicks read their bean back
 * through that current adapter. newInstance hands out one shared instance held in the static
 * mFragment until onDestroy clears it.
 */
package com.ellaza.makoarea.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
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

public class VoiceOrderDoingFragment extends Fragment {

	private ArrayList<VoiceBean> voiceOrderEndList;
	private List<VoiceBean> voiceOrderDoingList;
	private List<VoiceBean> voiceOrderNoStartList;
	/**
	 * Static and shared by every caller of newInstance; it is set lazily there and set back to
	 * null in onDestroy.
	 */
	public static VoiceOrderDoingFragment mFragment;
	private ZrcListView lstViewVoiceDoing;
	private VoiceOrderAdapter mAdapter;
	private View view;
	/**
	 * Created as a new empty list at the start of every fetch, so rows never pile up across
	 * refreshes. It holds the "rob" items first, then the "public" items.
	 */
	private ArrayList<VoiceBean> voiceOrderCommonList;
	public static VoiceOrderDoingFragment newInstance() {
		if (mFragment == null) {
			mFragment = new VoiceOrderDoingFragment();
		}
		return mFragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field makes the next newInstance call build a new fragment instead of
		// returning this destroyed one.
		mFragment = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.maco_base_listview, null);
		// The list must be wired before the fetch because the response callbacks call methods on
		// lstViewVoiceDoing.
		initListView();
		getVoiceOrderFromServer();
		return view;
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		lstViewVoiceDoing = (ZrcListView) view
				.findViewById(R.id.lstView_voice_order);
		lstViewVoiceDoing.setFooterDividersEnabled(false);
		lstViewVoiceDoing.setHeaderDividersEnabled(false);
		// 设置下拉刷新的样式
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		lstViewVoiceDoing.setHeadable(header);

		// 设置下拉刷新的监听
		lstViewVoiceDoing.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		lstViewVoiceDoing.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				// Only status "1" opens the detail screen, which gets the bean as a Parcelable
				// extra under "voiceBean"; any other status shows a toast. The position is looked
				// up in the current mAdapter, which always wraps the latest combined list.
				if("1".equals(((VoiceBean) mAdapter.getItem(position)).getStatus())){
					Intent intent = new Intent(getActivity(), VoiceOrderDetailActivity.class);
					intent.putExtra("voiceBean", (Parcelable) mAdapter.getItem(position));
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
		// The Handler binds to the looper of the thread running the refresh callback, so the
		// delayed fetch runs on that thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Skips the fetch if the fragment left its activity during the two-second wait.
				if (getActivity() == null) {
					return;
				}
				getVoiceOrderFromServer();
			}
		}, 2000);
	}

	private void getVoiceOrderFromServer() {
		voiceOrderCommonList = new ArrayList<VoiceBean>();
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(getActivity());
		RequestParams params = new RequestParams();
		// The stored user id and token are sent with every list request.
		params.put("id", user.getId());
		params.put("token", user.getToken());
		HttpUtil.post(URLList.voice_order_list, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// A reply can arrive after the fragment is detached; without this check
						// getActivity would be null when building the adapter and the toast.
						if (getActivity() == null) {
							return;
						}
						super.onSuccess(statusCode, headers, response);
						Log.i("info", "----------response------" + response);
						String code = response.optString("code");
						if("1".equals(code)){
							JSONObject jsonObject = response.optJSONObject("data");
							Gson gson = new Gson();
							voiceOrderEndList = gson.fromJson(jsonObject.optString("deal"),
									new TypeToken<List<VoiceBean>>() {
									}.getType());
							// Each array is parsed from its own key under "data", and Gson may
							// give null here, which the checks below handle.
							voiceOrderDoingList = gson.fromJson(
									jsonObject.optString("rob"),
									new TypeToken<List<VoiceBean>>() {
									}.getType());
							voiceOrderNoStartList = gson.fromJson(
									jsonObject.optString("public"),
									new TypeToken<List<VoiceBean>>() {
									}.getType());
							if (voiceOrderDoingList != null) {	//该状态没有订单时为null
								voiceOrderCommonList.addAll(voiceOrderDoingList);
							}
							if (voiceOrderNoStartList != null) {
								voiceOrderCommonList.addAll(voiceOrderNoStartList);
							}
						
							// A fresh adapter is built on every success, so mAdapter always
							// matches the newest list. For example, 2 "rob" and 3 "public" orders
							// give 5 rows, with the "rob" ones at positions 0 and 1.
							mAdapter = new VoiceOrderAdapter(getActivity(), voiceOrderCommonList);
							lstViewVoiceDoing.setAdapter(mAdapter);	
							mAdapter.notifyDataSetChanged();
							lstViewVoiceDoing.setRefreshSuccess("加载成功");
							lstViewVoiceDoing.setLoadMoreSuccess();
						}else if("100".equals(code)){
							// Code "100" calls forceExit on the application before the refresh is
							// marked failed.
							MyApplication.getInstance().forceExit(getActivity());
							lstViewVoiceDoing.setRefreshFail("加载失败");
						}else{
							lstViewVoiceDoing.setRefreshFail("加载失败");
						}
						
						// The server's "msg" is shown for every reply that gets past the detach
						// check, whatever the code.
						Toast.makeText(getActivity(), response.optString("msg"),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						lstViewVoiceDoing.setRefreshFail("加载失败");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// JSON error replies are passed on to the string overload, so both failure
						// paths end the refresh the same way.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}
}
