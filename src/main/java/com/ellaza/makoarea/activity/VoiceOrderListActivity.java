/*
 * Fetches the logged-in user's voice orders once on creation and shows them in one of two
 * fragments that the two radio buttons swap into the same container. The POST response's "data"
 * object holds three JSON arrays: "deal" becomes the ended list, while "rob" and "public" are
 * merged into the shared list shown under the doing tab. After a successful parse the callback
 * clicks the doing button itself, so that tab appears first. A response code of "100" forces the
 * app to exit, and either network failure shows the same toast.
 */
package com.ellaza.makoarea.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.bean.VoiceBean;
import com.ellaza.makoarea.fragment.VoiceOrderDoingFragment;
import com.ellaza.makoarea.fragment.VoiceOrderEndFragment;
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

/**
 * 系统语音，绑定到当前店铺的语音列表
 */
public class VoiceOrderListActivity extends FragmentActivity implements View.OnClickListener{

	private ImageButton imgBtnBack;	//返回
	private RadioButton rdoBtnDoing;		//订单列表（处理中）
	private RadioButton rdoBtnEnding;	//订单列表（已完成）
	
	/**
	 * Parsed from the "public" array and used only to fill voiceOrderCommonList.
	 */
	private List<VoiceBean> voiceOrderNoStartList;		//语音订单（未开始）
	/**
	 * Parsed from the "rob" array and used only to fill voiceOrderCommonList.
	 */
	private List<VoiceBean> voiceOrderDoingList;		//语音订单（处理中）
	/**
	 * Declared as ArrayList because putParcelableArrayList accepts only that type; it stays null
	 * until a successful response arrives.
	 */
	private ArrayList<VoiceBean> voiceOrderEndList;		//语音订单（已完成）
	/**
	 * Holds the doing entries first and the no-start entries after them; it is what the doing tab
	 * shows.
	 */
	private ArrayList<VoiceBean> voiceOrderCommonList;	//通用
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_voice_order);
		MyApplication.getInstance().addActivity(this);
		
		// initView must run before the request so that rdoBtnDoing exists when the success
		// callback calls performClick on it.
		initView();
		getVoiceOrderFromServer();
	}

	private void initView() {
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		
		rdoBtnDoing = (RadioButton) findViewById(R.id.rdoBtn_myorder_doing);
		rdoBtnDoing.setOnClickListener(this);
		
		rdoBtnEnding = (RadioButton) findViewById(R.id.rdoBtn_myorder_ending);
		rdoBtnEnding.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
				finish();
			break;

		case R.id.rdoBtn_myorder_doing:
			Fragment mfragment = VoiceOrderDoingFragment.newInstance();
			Bundle data = new Bundle();//数据   
			data.putParcelableArrayList("doingList", voiceOrderCommonList);
			mfragment.setArguments(data);//帧碎片传递数据 
			// Both tabs replace the same container id, so only one list fragment is shown at a
			// time.
			getFragmentManager().beginTransaction().replace(R.id.fragment_my_order_doing, mfragment).commitAllowingStateLoss();	//列表回来时页面可能已关闭
			break;

		case R.id.rdoBtn_myorder_ending:
			Fragment fragment = VoiceOrderEndFragment.newInstance();
		    Bundle endData = new Bundle();
		    endData.putParcelableArrayList("endList", voiceOrderEndList);
		    fragment.setArguments(endData);
		    getFragmentManager().beginTransaction().replace(R.id.fragment_my_order_doing, fragment).commit();
			break;
		}
	}
	
	private void getVoiceOrderFromServer() {
		
		// Created before the request so the doing tab has an empty list rather than null if it is
		// shown before the response arrives.
		voiceOrderCommonList = new ArrayList<VoiceBean>();
		
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(this);
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		
		HttpUtil.post(URLList.voice_order_list, params, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("info", "----------response------" + response);
				// optString turns a numeric code into text, so a code sent as the number 1 or the
				// string "1" both match.
				if ("1".equals(response.optString("code"))) {	//请求执行成功
					
					JSONObject jsonObject = response.optJSONObject("data");	
					
					Gson gson = new Gson();	
					// An array key that is absent or has no content leaves the matching list null,
					// which is why the null checks below are needed.
					voiceOrderEndList = gson.fromJson(jsonObject.optString("deal"), new TypeToken<List<VoiceBean>>() {}.getType());				
					voiceOrderDoingList = gson.fromJson(jsonObject.optString("rob"), new TypeToken<List<VoiceBean>>() {}.getType());					
					voiceOrderNoStartList = gson.fromJson(jsonObject.optString("public"), new TypeToken<List<VoiceBean>>(){}.getType());
				
					if (voiceOrderDoingList != null) {	//该状态没有订单时为null
						// Doing orders are added before no-start orders, so they appear first in
						// the combined list.
						voiceOrderCommonList.addAll(voiceOrderDoingList);
					}
					
					if (voiceOrderNoStartList != null) {
						voiceOrderCommonList.addAll(voiceOrderNoStartList);
					}
					
					// performClick runs onClick with the doing button's id, which builds the doing
					// fragment from the list that was just filled.
					rdoBtnDoing.performClick();
					
				} else if("100".equals(response.optString("code"))){	//token无效
					MyApplication.getInstance().forceExit(VoiceOrderListActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(VoiceOrderListActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Sends the JSON-body failure to the string overload so both kinds of failure show
				// the same toast.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	
}
