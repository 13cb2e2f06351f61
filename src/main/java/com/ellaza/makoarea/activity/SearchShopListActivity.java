/*
 * Searches shops live while the user types in a SearchView. Each non-empty change of the query
 * posts the trimmed text as "shopname", along with the user's id and token. A "1" response is
 * parsed with Gson into SearchShopBean items, which replace the list's adapter. A "100" response
 * forces the app to exit, and a network failure shows a toast.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.adapter.SearchShopAdapter;
import com.ellaza.makoarea.bean.SearchShopBean;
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

public class SearchShopListActivity extends Activity implements View.OnClickListener{
	private ImageView imgVewBack;
	private SearchView searchShop;
	private ListView lstVewSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);
		assignViews();
		searchShop();
	}

	private void assignViews() {
		// Bound as an ImageView even though the id is imgBtn_back, and clicks on it close the
		// screen.
		imgVewBack = (ImageView)findViewById(R.id.imgBtn_back);
		imgVewBack.setOnClickListener(this);
		searchShop = (SearchView)findViewById(R.id.search_shop);
		lstVewSearch = (ListView)findViewById(R.id.lstVew_search);
	}

	private void searchShop() {
		searchShop.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				Toast.makeText(SearchShopListActivity.this, query, Toast.LENGTH_SHORT).show();
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				boolean handled = false;
				// Emptying the box clears the list's text filter and returns false; no request is
				// made, and the last adapter stays in place.
				if (TextUtils.isEmpty(newText)) {
					
					lstVewSearch.clearTextFilter();
				} else {
					Toast.makeText(SearchShopListActivity.this, newText, Toast.LENGTH_SHORT).show();
					User user = GetUserInfoFromSharePre
							.getUserInfoFromSharePre(SearchShopListActivity.this);
					RequestParams params = new RequestParams();
					params.put("id", user.getId());
					params.put("token", user.getToken());
					params.put("shopname", newText.trim());
					// A request goes out for every keystroke. Each "1" response installs a new
					// adapter, so the list shows whichever response arrives last.
					HttpUtil.post(URLList.search_shop, params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.i("info","------success----"+response);
							if ("1".equals(response.optString("code"))) {
								Gson gson = new Gson();
								final List<SearchShopBean> searchShopBeanList = gson.fromJson(response.optString("data"), new TypeToken<List<SearchShopBean>>(){}.getType());
								SearchShopAdapter mAdapter = new SearchShopAdapter(SearchShopListActivity.this,searchShopBeanList);
								lstVewSearch.setAdapter(mAdapter);
							}else if ("100".equals(response.optString("code"))) {
	                            MyApplication.getInstance().forceExit(SearchShopListActivity.this);
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							Toast.makeText(SearchShopListActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							// Delegates to the string overload with the JSON body as text, so both
							// failure forms show the same toast.
							onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
						}
							
					});
					// True tells the SearchView that the change was handled here.
					handled = true;
				}
				return handled;
			}
		}); 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.imgBtn_back:
				finish();
			break;
		default:
			break;
		}	
	}
}
