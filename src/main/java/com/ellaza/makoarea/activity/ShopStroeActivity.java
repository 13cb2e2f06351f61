/*
 * Shows one merchant's shop. It reads the merchant id from the launching Intent and posts it, with
 * the stored user's id and token, to the shop-index endpoint. It then turns the JSON reply into a
 * Shopper plus one list of goods per goods type. The type names fill TITLE and the per-type lists
 * fill listData, and a message to mHandler then builds the tab pager from both, so both must be
 * complete before that message is handled. The adopt button toggles the merchant's adopt flag on
 * the server through addAdopt or delAdopt, and each success path updates shopper and the button
 * label. Every request shows a progress dialog and hides it again in both its success and failure
 * callbacks.
 */
package com.ellaza.makoarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.adapter.TabpageIndicatorAdapter;
import com.ellaza.makoarea.bean.SearchBusinessBean;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.bean.ShopperGoods;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.view.MyProgressDialog;
import com.ellaza.makoarea.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家店铺界面，按商品类型分页显示
 */
public class ShopStroeActivity extends FragmentActivity implements View.OnClickListener{
	private ImageButton imgBtnBack;
	private Button btnAdopt;// 收养  未收养
	private TextView tvShopperName;
	private RoundImageView roundImgViewHeaderImage;// 头像
	private TabpageIndicatorAdapter mAdapter;
	private ViewPager mViewPager;
	private TabPageIndicator mPageIndicator;
	/**
	 * Static, so it is shared by every instance of this activity; each successful load replaces it
	 * with a new array sized to the number of goods types.
	 */
	private static String[] TITLE;// 控制显示的标题,在onSuccess方法中为其动态赋值
	/**
	 * Starts from the Intent and is later replaced by an object parsed from the reply; onClick
	 * reads its adopt value, and on the search route only the id is set by this code until the
	 * reply arrives.
	 */
	private Shopper shopper;
	// 存放所有的返回的数据，他是一个集合，里面每个元素为一个ShopperGoods集合，代表着每一种类型菜品的集合
	private List<List<ShopperGoods>> listData;
	/**
	 * Reassigned for each type while parsing, so once parsing ends it points at the last type's
	 * list.
	 */
	private List<ShopperGoods> listShopperGoods;
	/**
	 * These are the msg.what values mHandler switches on, so they must stay distinct.
	 */
	private final int TYPENAME_HANDLE_CODE = 1;
	private final int ADD_ADOPT_COMPLETE_CODE = 2;// 添加收养后，改变图标样式状态码
	private final int DEL_ADOPT_COMPLETE_CODE = 3;// 取消收养后，改变图标样式状态码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_shop);
		MyApplication.getInstance().addActivity(this);
		// initView must run before the request, because the reply callbacks write into the views
		// it looks up.
		initView();
		getShopperInfoFromServer();
	}

	private void initView() {
		btnAdopt = (Button) findViewById(R.id.btn_adopt);
		btnAdopt.setOnClickListener(this);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		tvShopperName = (TextView) findViewById(R.id.tv_shopper_name);
		roundImgViewHeaderImage = (RoundImageView) findViewById(R.id.roundImgView_headImg);
		mPageIndicator = (TabPageIndicator) findViewById(R.id.tpCtr_sort_title);
		mViewPager = (ViewPager) findViewById(R.id.vpgr_sort_content);
	}

	@Override
	public void onClick(View v) {
		// For the adopt button the current flag picks the request: "0" sends addAdopt, "1" sends
		// delAdopt, and any other value sends nothing.
		switch (v.getId()) {
			case R.id.imgBtn_back:
				finish();
				break;
			case R.id.btn_adopt:
				// 为0表示未收养，点击后监听操作为添加收养
				if ("0".equals(shopper.getAdopt())) {
					addAdopt();
				}
				// 为1表示已收养，点击后监听操作为取消收养
				if("1".equals(shopper.getAdopt())){
					delAdopt();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 返回对应商家的信息
	 */
	private void getShopperInfoFromServer() {
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(ShopStroeActivity.this);
		Intent mIntent = getIntent();
		RequestParams params = new RequestParams();
		// 从搜索页进入时只取商家id放入Shopper中
		if ("SEARCHBUSINESSACTIVITY".equals(mIntent.getStringExtra("flag"))) {
			SearchBusinessBean mBean = mIntent.getParcelableExtra("searchbusiness");
			shopper = new Shopper();
			shopper.setId(mBean.getId());
		} else {
			shopper = mIntent.getParcelableExtra("shopper");
		}
		// enterpress_id identifies the merchant, while id and token identify the logged-in user
		// read from shared preferences.
		params.put("enterpress_id", shopper.getId());
		params.put("id", user.getId());
		params.put("token", user.getToken());
		MyProgressDialog.createDialog(this);
		HttpUtil.post(URLList.enterpressindex, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.i("info", "--success-我看见-" + response);
				// Code "1" means there is data to parse and "100" forces the app out via
				// forceExit. Any other code only hides the dialog and leaves the screen without
				// tabs.
				if ("1".equals(response.optString("code"))) {
					doJSONResponseToShopper(response);
				}else if("100".equals(response.optString("code"))){
					MyApplication.getInstance().forceExit(ShopStroeActivity.this);
				}
				// 让进度条消失
				MyProgressDialog.mHandler.sendEmptyMessage(153);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.i("info", responseString + "--failt--" + throwable);
				Toast.makeText(ShopStroeActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
				// 让进度条消失
				MyProgressDialog.mHandler.sendEmptyMessage(153);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON-error overload forwards to the string overload with the error object
				// turned into text, so both kinds of failure show the same toast and hide the
				// dialog.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});

	}

	/**
	 * 将请求下来的json数据转型为Shopper对象
	 * 
	 * @param response
	 */
	private void doJSONResponseToShopper(JSONObject response) {
		// A fresh Shopper is built from the "data" object rather than patching the one from the
		// Intent; optString yields an empty string for any key the reply lacks.
		shopper = new Shopper();
		JSONObject jsonObj = response.optJSONObject("data");
		shopper.setId(jsonObj.optString("id"));
		shopper.setShopperName(jsonObj.optString("username"));
		shopper.setHead_img(jsonObj.optString("header_img"));
		shopper.setAdopt(jsonObj.optString("adopt"));// 0表示未收养，1表示已收养
		// Only "1" and "0" change the label; any other adopt value leaves the text from the
		// layout.
		if ("1".equals(shopper.getAdopt())) {
			btnAdopt.setText("已收养");
		}else if("0".equals(shopper.getAdopt())){
			btnAdopt.setText("未收养");
		}
		tvShopperName.setText(shopper.getShopperName());
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// The head image is loaded asynchronously from a fixed host prefix followed by the
		// header_img path.
		bitmapUtils.display(roundImgViewHeaderImage, "http://cdn.example/" + shopper.getHead_img());

		// Each element of type holds a type_name and a data array of goods. For two types whose
		// data arrays hold 3 and 0 items, TITLE gets length 2 and listData holds lists of sizes 3
		// and 0 in the same order, so TITLE[i] labels listData.get(i).
		JSONArray jsonArr = jsonObj.optJSONArray("type");
		// 创建TITLE数组,有多少种类型
		TITLE = new String[jsonArr.length()];
		// listData集合中每一个元素为一种类型对应的商品集合listShopperGoods
		listData = new ArrayList<List<ShopperGoods>>();
		for (int i = 0; i < jsonArr.length(); i++) {
			// 为TITLE赋值，每一种商品的类型名称
			TITLE[i] = jsonArr.optJSONObject(i).optString("type_name");
			listShopperGoods = new ArrayList<ShopperGoods>();
			// 得到每种类型对应的JSONArray
			JSONArray jsonArrData = jsonArr.optJSONObject(i).optJSONArray("data");
			for (int j = 0; j < jsonArrData.length(); j++) {
				ShopperGoods shopperGoods = new ShopperGoods();
				JSONObject jsonObjData = jsonArrData.optJSONObject(j);
				shopperGoods.setUid(jsonObjData.optString("uid"));
				shopperGoods.setSid(jsonObjData.optString("sid"));
				shopperGoods.setDescription(jsonObjData.optString("description"));
				shopperGoods.setEndtime(jsonObjData.optString("endtime"));
				shopperGoods.setTime(jsonObjData.optString("time"));
				shopperGoods.setMinprice(jsonObjData.optString("minprice"));
				shopperGoods.setPicname(jsonObjData.optString("picname"));
				shopperGoods.setType(jsonObjData.optString("type"));
				shopperGoods.setStatus(jsonObjData.optString("status"));
				shopperGoods.setShopname(jsonObjData.optString("shop_name"));
				listShopperGoods.add(shopperGoods);
			}
			listData.add(listShopperGoods);
		}
		// The tabs are built only through the handler, after both TITLE and listData are fully
		// filled.
		mHandler.sendEmptyMessage(TYPENAME_HANDLE_CODE);
	}

	/**
	 * 添加收养
	 */
	private void addAdopt() {
		User user=GetUserInfoFromSharePre.getUserInfoFromSharePre(this);
		RequestParams params=new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		// badopt_id carries the merchant's id; delAdopt sends the same three params to del_adopt.
		params.put("badopt_id", shopper.getId());
		MyProgressDialog.createDialog(this);
		HttpUtil.post(URLList.add_adpot, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("info", "--badopt---"+response);
				if("1".equals(response.optString("code"))){
					// The flag is set locally only after the server reports success, so the next
					// click sends delAdopt.
					shopper.setAdopt("1");
					mHandler.sendEmptyMessage(ADD_ADOPT_COMPLETE_CODE);
				}else if("100".equals(response.optString("code"))){
					MyApplication.getInstance().forceExit(ShopStroeActivity.this);
				}
				// The dialog is dismissed on every success reply, whatever its code.
				MyProgressDialog.dismissDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(ShopStroeActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
				Log.i("info", "----faulire---"+responseString);
				MyProgressDialog.dismissDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}		
		});
	}
	/**
	 * 取消收养
	 */
	private void delAdopt(){
		User user=GetUserInfoFromSharePre.getUserInfoFromSharePre(ShopStroeActivity.this);
		RequestParams params=new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		params.put("badopt_id", shopper.getId());
		
		MyProgressDialog.createDialog(this);
		HttpUtil.post(URLList.del_adopt, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("info", "-del-badopt---"+response);
				if("1".equals(response.optString("code"))){
					shopper.setAdopt("0");
					// The label is set here and again by the DEL_ADOPT_COMPLETE_CODE message, both
					// times on the main thread.
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							btnAdopt.setText("未收养");							
						}						
					});
					mHandler.sendEmptyMessage(DEL_ADOPT_COMPLETE_CODE);					
				}else if("100".equals(response.optString("code"))){
					MyApplication.getInstance().forceExit(ShopStroeActivity.this);
				}
				MyProgressDialog.dismissDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(ShopStroeActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
				Log.i("info", "----faulire---"+responseString);
				MyProgressDialog.dismissDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}		
		});
	}

	/**
	 * Built with the looper of the thread that creates the activity, so handleMessage runs on the
	 * UI thread and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TYPENAME_HANDLE_CODE:
				// The adapter receives TITLE and listData side by side, so their indices must
				// match. The indicator is shown and attached only after the pager has its adapter,
				// because setViewPager needs a pager that already has one.
				mAdapter = new TabpageIndicatorAdapter(getSupportFragmentManager(), TITLE, 3, listData);
				mViewPager.setAdapter(mAdapter);
				mPageIndicator.setVisibility(View.VISIBLE);
				mPageIndicator.setViewPager(mViewPager);
				break;
			case ADD_ADOPT_COMPLETE_CODE:
				btnAdopt.setText("已收养");
				break;
			case DEL_ADOPT_COMPLETE_CODE:
				btnAdopt.setText("未收养");
			default:
				break;
			}
		}
	};
}
