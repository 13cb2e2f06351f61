/*
 * Order confirmation reached from the cart. Shopper and goods lists come in as extras. The screen
 * lists the goods and computes the goods total, per-shop delivery fees and the grand total. The
 * address is picked through MyAddressActivity for a result. Submit posts comma-joined goods ids
 * and quantities with the receiver details, then opens the order list. readExtras and addressFlag
 * are protected so a subclass can supply the lists and the flag itself.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.adapter.OrderDetailsAdapter;
import com.ellaza.makoarea.bean.ShopCartGoods;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.utils.PriceUtil;
import com.ellaza.makoarea.view.MyProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 确认订单（购物车结算）：商品、配送费、合计、收货地址、提交订单
 */
public class OrderDetailsActivity extends Activity implements View.OnClickListener {
	private ImageButton imgBtnBack;
	private TextView tvHeader, tvReceiver, tvReceiverPhone, tvReceiverAddress;
	private TextView tvGoodsPrice, tvDeliveryFee, tvAllPrice;
	private LinearLayout llSelectAddress;
	private ListView lstViewOrderGoods;
	private Button btnSubmitOrder;
	/**
	 * Filled by readExtras, which onCreate calls before the adapter and initPrice read these
	 * lists.
	 */
	protected ArrayList<Shopper> shopperLists;
	protected ArrayList<ShopCartGoods> shopCartGoods;
	/**
	 * Sent as the "flag" extra when the address list is opened.
	 */
	protected String addressFlag = "shopCart";
	/**
	 * Set only by onActivityResult. address stays null until an address comes back, and submit is
	 * blocked until then.
	 */
	private String receiver, telphone, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_order_details);
		MyApplication.getInstance().addActivity(this);
		// Must come before setAdapter and initPrice, because both use shopCartGoods and
		// shopperLists.
		readExtras();
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		tvHeader = (TextView) findViewById(R.id.tv_header);
		tvHeader.setText("确认订单");
		llSelectAddress = (LinearLayout) findViewById(R.id.ll_select_address);
		llSelectAddress.setOnClickListener(this);
		tvReceiver = (TextView) findViewById(R.id.tv_receiver);
		tvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);
		tvReceiverAddress = (TextView) findViewById(R.id.tv_receiver_address);
		lstViewOrderGoods = (ListView) findViewById(R.id.lstView_order_goods);
		lstViewOrderGoods.setAdapter(new OrderDetailsAdapter(this, shopCartGoods));
		tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
		tvDeliveryFee = (TextView) findViewById(R.id.tv_delivery_fee);
		tvAllPrice = (TextView) findViewById(R.id.tv_all_price);
		btnSubmitOrder = (Button) findViewById(R.id.btn_submit_order);
		btnSubmitOrder.setOnClickListener(this);
		initPrice();
	}

	/** 读取购物车传来的商家和商品 */
	protected void readExtras() {
		shopperLists = getIntent().getParcelableArrayListExtra("shopperLists");
		shopCartGoods = getIntent().getParcelableArrayListExtra("shopCartGoods");
	}

	/** 商品总价 + 每个商家的配送费（未达到免送价时收取） */
	private void initPrice() {
		float goodsPrice = 0, deliveryFee = 0;
		for (ShopCartGoods goods : shopCartGoods) {
			// The running sum is rounded to cents at each step. For example, 12.5 plus an amount
			// of 3.333 gives 15.833; times 100 is 1583.3, which rounds to 1583, and dividing by
			// 100f gives 15.83.
			goodsPrice = Math.round((goodsPrice + PriceUtil.amount(goods.getPrice(), goods.getNum())) * 100) / 100f;	//按分取整，免去浮点误差
		}
		// Shop ids already charged a delivery fee, so a shopper listed twice in shopperLists is
		// charged only once.
		HashSet<String> countedShops = new HashSet<String>();
		for (Shopper shopper : shopperLists) {
			float shopPrice = 0;
			for (ShopCartGoods goods : shopCartGoods) {
				// Goods belong to a shop when their enterpressId equals the shopper's id; getId
				// must not return null.
				if (shopper.getId().equals(goods.getEnterpressId())) {
					shopPrice = Math.round((shopPrice + PriceUtil.amount(goods.getPrice(), goods.getNum())) * 100) / 100f;
				}
			}
			// A shop with no goods in the cart has a subtotal of 0 and adds no fee. add returns
			// false for an id already counted. The fee is worked out by PriceUtil.deliveryFee from
			// the shop's subtotal, its delivery threshold and its fee.
			if (shopPrice > 0 && countedShops.add(shopper.getId())) {
				deliveryFee = Math.round((deliveryFee + PriceUtil.deliveryFee(shopPrice, shopper.getDelivery(), shopper.getFee())) * 100) / 100f;
			}
		}
		tvGoodsPrice.setText(String.valueOf(goodsPrice));
		tvDeliveryFee.setText(String.valueOf(deliveryFee));
		// The grand total is rounded to cents again, because adding the two floats can bring back
		// a small error.
		tvAllPrice.setText(String.valueOf(Math.round((goodsPrice + deliveryFee) * 100) / 100f));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
		case R.id.ll_select_address:
			Intent mIntent = new Intent(this, MyAddressActivity.class);
			mIntent.putExtra("flag", addressFlag);
			// The chosen address returns through onActivityResult under the same request code.
			startActivityForResult(mIntent, MyAddressActivity.MYADDRESS_CODE);
			break;
		case R.id.btn_submit_order:
			if (TextUtils.isEmpty(address)) {
				Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
			} else {
				submitOrder();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or any other result, keeps the address chosen before.
		if (requestCode == MyAddressActivity.MYADDRESS_CODE && resultCode == RESULT_OK) {
			receiver = data.getStringExtra("name");
			telphone = data.getStringExtra("phone");
			address = data.getStringExtra("address");
			tvReceiver.setText(receiver);
			tvReceiverPhone.setText(telphone);
			tvReceiverAddress.setText(address);
		}
	}

	private void submitOrder() {
		StringBuilder ids = new StringBuilder(), nums = new StringBuilder();
		for (ShopCartGoods goods : shopCartGoods) {
			// A separator goes before every item except the first, so the two lists stay in step.
			// Goods with id 5 × 2 and id 9 × 1 give ids "5,9" and nums "2,1".
			if (ids.length() > 0) {
				ids.append(",");
				nums.append(",");
			}
			ids.append(goods.getId());
			nums.append(goods.getNum());
		}
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(this);
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		params.put("ids", ids.toString());
		params.put("nums", nums.toString());
		params.put("receiver", receiver);
		params.put("telphone", telphone);
		params.put("address", address);
		MyProgressDialog.createDialog(this);
		HttpUtil.post(URLList.create_pay_order, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				MyProgressDialog.dismissDialog();
				Toast.makeText(OrderDetailsActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
				if ("1".equals(response.optString("code"))) {
					// On success the order list opens and the checkout screen closes, so Back does
					// not return to an order already submitted.
					startActivity(new Intent(OrderDetailsActivity.this, MyOrderListActivity.class));
					finish();
				} else if ("100".equals(response.optString("code"))) {
					MyApplication.getInstance().forceExit(OrderDetailsActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				MyProgressDialog.dismissDialog();
				Toast.makeText(OrderDetailsActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Sends the JSON failure through the string overload, so both paths dismiss the
				// dialog and show one toast.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
}
