/*
 * Shows the businesses found for a search passed in by the caller. Right after the views are
 * bound, onCreate posts the search text, latitude and longitude with the user's id and token. A
 * "1" response is parsed with Gson from its "data" field into SearchBusinessBean items shown in
 * the list. Tapping an item opens ShopStroeActivity with that bean and a flag naming this screen
 * as the source. A "100" response forces the app to exit through MyApplication.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.adapter.SearchBusinessAdapter;
import com.ellaza.makoarea.bean.SearchBusinessBean;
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

public class SearchBusinessActivity extends Activity implements View.OnClickListener {
	private TextView tvHeaderTitle;
	private ImageButton imgBtnBack;
	private ListView lstViewBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_search_business);
		asSignViews();
		searchBusinessFromServer();
	}

	private void asSignViews() {
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		tvHeaderTitle = (TextView) findViewById(R.id.tv_header);
		tvHeaderTitle.setText("搜索结果");
		// The list reuses the id lstView_voice_order from the layout maco_search_business.
		lstViewBusiness = (ListView) findViewById(R.id.lstView_voice_order);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
		default:
			break;
		}

	}

	private void searchBusinessFromServer() {
		// 获取传入的搜索数据
		Intent mIntent = getIntent();
		// Reads the extras "searchContext", "latitude" and "longitude". The search text is sent to
		// the server under the key "username".
		String searchContent = mIntent.getStringExtra("searchContext");
		String latitude = mIntent.getStringExtra("latitude");
		String longitude = mIntent.getStringExtra("longitude");
		User user = GetUserInfoFromSharePre
				.getUserInfoFromSharePre(SearchBusinessActivity.this);
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		params.put("username", searchContent);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		HttpUtil.post(URLList.search_business, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("info", "-----success--" + response);
						if ("1".equals(response.optString("code"))) {
							Gson gson = new Gson();
							// Final so the item listener can read it. Its positions match the
							// adapter's rows, so get(position) returns the bean that was tapped.
							final List<SearchBusinessBean> searchBusinessBeanList = gson
									.fromJson(response.optString("data"),
											new TypeToken<List<SearchBusinessBean>>() {
											}.getType());
							SearchBusinessAdapter mAdapter = new SearchBusinessAdapter(
									SearchBusinessActivity.this,
									searchBusinessBeanList);
							lstViewBusiness.setAdapter(mAdapter);
							lstViewBusiness
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											Intent mIntent = new Intent(
													SearchBusinessActivity.this,
													ShopStroeActivity.class);
											// The flag value tells ShopStroeActivity that the bean
											// comes from this search, under the extra key
											// "searchbusiness".
											mIntent.putExtra("flag",
													"SEARCHBUSINESSACTIVITY");
											mIntent.putExtra("searchbusiness",
													searchBusinessBeanList
															.get(position));
											startActivity(mIntent);
										}
									});
						} else if ("100".equals(response.optString("code"))) {
							// Code "100" exits the app. Any other code besides "1" leaves the list
							// empty without a message.
							MyApplication.getInstance().forceExit(SearchBusinessActivity.this);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						Log.i("info", throwable + "-----onFailure--"
								+ responseString);
						Toast.makeText(SearchBusinessActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Turns the JSON error body into text ("null" when absent) and uses the
						// string overload, which logs and shows the network toast.
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}
				});
	}

}
