/*
 * Shows the signed-in user's message list from the server in a pull-to-refresh list, and opens a
 * shop screen when a message is tapped. onCreate wires the header and list, then starts the first
 * fetch. A pull gesture goes through refresh, which waits two seconds before calling the same
 * fetch method. Each successful response replaces the shared bean list and builds a new adapter
 * over it. The item click handler reads from that same list.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.adapter.MessageCenterAdapter;
import com.ellaza.makoarea.bean.MessageCenterBean;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 
 * @ClassName: MessageCenterActivity
 * @ClassDescription: 消息中心
 *******************************************************************************/
public class MessageCenterActivity extends Activity implements View.OnClickListener{
	// ui
	private ZrcListView lstVewMessage;

	/**
	 * Replaced by a new instance on every successful load, never updated in place.
	 */
	private MessageCenterAdapter mAdapter;
	
	private ImageButton imgBtnBack;
	private TextView tvHeaderTitle;
	/**
	 * Set only from a successful response with code "1"; item clicks index into whatever the last
	 * such response produced.
	 */
	private List<MessageCenterBean> messageCenterBeanList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_base_listview_with_header);
		asSignViews();
		initListView();
		// The first load runs directly, with no pull gesture and no delay.
		getBussinessMessageFromServer();
	}
	private void asSignViews() {
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		tvHeaderTitle = (TextView) findViewById(R.id.tv_header);
		tvHeaderTitle.setText("消息中心");
	}
	private void initListView() {
		lstVewMessage = (ZrcListView) findViewById(R.id.lstView_voice_order);
		lstVewMessage.setFooterDividersEnabled(false);
		lstVewMessage.setHeaderDividersEnabled(false);
		
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		lstVewMessage.setHeadable(header);

		// Only the pull header triggers this; the header keeps spinning until the fetch callback
		// calls setRefreshSuccess or setRefreshFail.
		lstVewMessage.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		// 设置点击事件
		lstVewMessage.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
									long id) {
				// The Shopper carries only the id taken from the tapped message's uid and is
				// passed as the "shopper" extra.
				Intent mIntent=new Intent(MessageCenterActivity.this, ShopStroeActivity.class);
				Shopper shoper=new Shopper();
				shoper.setId(messageCenterBeanList.get(position).getUid());
				mIntent.putExtra("shopper", shoper);
				startActivity(mIntent);
			}
		});
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// The Handler is created on the UI thread, so the fetch starts on the main thread 2000 ms
		// after the pull.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getBussinessMessageFromServer();
			}
		}, 2000);
	}

	/**
	 * 从服务器获取消息
	 */
	private void getBussinessMessageFromServer(){
		// Id and token come from the user info saved in shared preferences and are sent as form
		// fields.
		User user=GetUserInfoFromSharePre.getUserInfoFromSharePre(MessageCenterActivity.this);
		RequestParams rParams=new RequestParams();
		rParams.put("id", user.getId());
		rParams.put("token", user.getToken());
		HttpUtil.post(URLList.member_push, rParams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("info", "-----success---"+response);
				// Code "1" means success, "100" makes MyApplication force the user out, and any
				// other code only ends the refresh as failed.
				if("1".equals(response.optString("code"))){
					Gson mGson=new Gson();
					// The "data" field is read as a string and parsed by Gson into a list; the
					// TypeToken keeps the element type.
					messageCenterBeanList=mGson.fromJson(response.optString("data"), new TypeToken<List<MessageCenterBean>>(){}.getType());
					mAdapter=new MessageCenterAdapter(MessageCenterActivity.this, messageCenterBeanList);
					lstVewMessage.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					lstVewMessage.setRefreshSuccess("加载成功");
					lstVewMessage.setLoadMoreSuccess();
				}else if("100".equals(response.optString("code"))){
					// 强制下线
					MyApplication.getInstance().forceExit(
							MessageCenterActivity.this);
					// The refresh header is still told the load failed after forceExit, so its
					// animation stops.
					lstVewMessage.setRefreshFail("加载失败");
				}else{
					lstVewMessage.setRefreshFail("加载失败");
				}
				// The server's msg is shown for every code, including success.
				Toast.makeText(MessageCenterActivity.this,
						response.optString("msg"), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				lstVewMessage.setRefreshFail("加载失败");
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A JSON error body goes through the String overload, so both failure paths behave
				// the same; a null body becomes the text "null".
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back://返回
			finish();
			break;

		default:
			break;
		}
		
	}
}
