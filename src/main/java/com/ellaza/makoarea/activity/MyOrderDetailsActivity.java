/*
 * Shows one store's part of an order: the goods list from the intent fills the ListView, and a
 * footer view holds the receiver, fee, totals, order number, time, payment type and status.
 * assignView builds the footer first, and then getOrderDetailsInfo does the rest. It reads both
 * intent extras, computes the totals and fills the texts. It picks the footer button's label and
 * the shared dialog message from the order type and status, and sets the adapter last. A button
 * tap opens that dialog through initAlertDialog, whose confirm action reads the saved onlineType
 * and status and may call confirmGoods, which posts the order number to the server behind a
 * progress dialog.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.adapter.SingGoodsDatilsAdapter;
import com.ellaza.makoarea.bean.MyOrderEnterpress;
import com.ellaza.makoarea.bean.OrderDataBean;
import com.ellaza.makoarea.bean.OrderEnterpressBean;
import com.ellaza.makoarea.bean.OrderGoodsBean;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.DateUtil;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.utils.PriceUtil;
import com.ellaza.makoarea.view.MyProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的订单详情
 * */
public class MyOrderDetailsActivity extends Activity implements View.OnClickListener{
	private ImageButton imgBtnBack;
	private TextView tvHeadeTitle;//头部标题
	private ListView lstViewOrderDetails;//商品店铺id，店铺商品列表
	private SingGoodsDatilsAdapter mAdapter;
	private OrderEnterpressBean orderEnterpressBean;//订单传递过来的商铺商品信息传递过来的bean类
	private	OrderDataBean orderDataBean;//订单店铺，用户，配送方式信息,订单费用等等信息（页面底部加载的视图）
	private ArrayList<MyOrderEnterpress> myOrderEnterpressList;//该订单商铺所有商品信息
	private List<OrderGoodsBean> orderGoodsBeanArrayList;//该订单某个店铺的商品信息
	private View view;//listview的footerView
	private TextView tvOrderName;//收货人的姓名，电话，地址
	private TextView tvOrderPhone;
	private TextView tvOrderAddress;
	private TextView tvOrderFee;//配送费
	private TextView tvOrderAllGooodsPrice;//商品总价
	private TextView tvOrderAllPrice;//总价
	private TextView tvOrderNum;//订单号
	private TextView tvOrderTime;//订单时间
	private TextView tvOrderPayType;//支付方式
	private TextView tvOrderStatus;//订单状态(是否支付，拼送状态)
	private Button btnOrder;
	/**
	 * Filled by getOrderDetailsInfo and read later by the dialog's confirm action, so both stay
	 * null until the intent's order bean has been read.
	 */
	private String onlineType,status;//订单状态（0，1）（0，货到付款，1，在线支付）
	/**
	 * One builder serves the whole screen: getOrderDetailsInfo sets its message by status, and
	 * initAlertDialog adds the buttons and creates a fresh dialog from it on each tap.
	 */
	private AlertDialog.Builder builder;//对话框
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_my_order_details);
		assignView();
		
	}
	private void assignView(){
		builder = new AlertDialog.Builder(this);
		imgBtnBack=(ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		tvHeadeTitle=(TextView) findViewById(R.id.tv_header);
		tvHeadeTitle.setText("订单");
		lstViewOrderDetails=  (ListView) findViewById(R.id.lstView_single_orderDetails);
		// The footer is attached here, before getOrderDetailsInfo calls setAdapter; older Android
		// versions reject addFooterView after an adapter is set, and the footer's text views must
		// exist before the totals are written into them.
		addListViewFootView();
		
		getOrderDetailsInfo();
	}
	
	
	/***********添加footerView**********/
	private void addListViewFootView(){
		view = LayoutInflater.from(this).inflate(R.layout.maco_my_order_details_footerview, null);
		tvOrderName = (TextView) view.findViewById(R.id.tv_order_receiver_name);
		tvOrderPhone = (TextView) view.findViewById(R.id.tv_order_receiver_phone);
		tvOrderAddress = (TextView) view.findViewById(R.id.tv_order_receiver_address);	
		tvOrderFee = (TextView) view.findViewById(R.id.tv_order_fee);
		tvOrderAllGooodsPrice = (TextView) view.findViewById(R.id.tv_order_goods_all_price);
		tvOrderAllPrice =(TextView) view.findViewById(R.id.tv_order_all_price);
		tvOrderNum =(TextView) view.findViewById(R.id.tv_order_num);
		tvOrderTime = (TextView) view.findViewById(R.id.tv_order_time);
		tvOrderPayType = (TextView) view.findViewById(R.id.tv_order_pay_type);
		tvOrderStatus = (TextView) view.findViewById(R.id.tv_order_status);
		btnOrder = (Button) view.findViewById(R.id.btn_order);
		// This listener sends taps to the btn_order case in onClick; for a completed
		// cash-on-delivery order, getOrderDetailsInfo replaces it with one that opens the comment
		// screen.
		btnOrder.setOnClickListener(this);
		lstViewOrderDetails.addFooterView(view);
	}

	/***********button点击事件**********/
	@Override
	public void onClick(View v) {
		switch (v.getId() ){
		case R.id.imgBtn_back:
			finish();                            
			break;
		case R.id.btn_order:
			/*默认支付方式为现金支付，订单状态为未支付
			 * 线上支付，未支付状态----点击可以继续支付 ，可以取消订单
			 * 线上支付，以支付;货到付款，未支付;取消订单
			 * 
			 * 线上支付,完成,货到付款,完成：-----可以评论
			 * 
			 * 
			 * */
			initAlertDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * Reuses the shared builder, so the dialog shows whatever message getOrderDetailsInfo set for
	 * the current status; buttons are set again on every call before a new dialog is created.
	 */
	private void initAlertDialog(){
		//设置对话框标题
		builder.setTitle("提示");
		
		//设置积极（正面）按钮，确定并处理该按钮触发的事件
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				/*onlineType:(0,货到付款;1，在线支付)
				 * status:(1,未支付;2，已支付;3，已完成;4,配送中)
				 * */
				if("0".equals(onlineType)){
					// Only status 4 (delivering) leads to a server call, and it does so for either
					// payment type; the other statuses make no call from this handler.
					if("4".equals(status)){
						confirmGoods();//确认收货
					}
				}
				if("1".equals(onlineType)){
					if("1".equals(status)){
						//继续支付,还没完
					}
					if("2".equals(status)){
						//取消订单,还没完
					}
					if("4".equals(status)){
						confirmGoods();//确认收货
					}
				}
				
			}
		});	
		//设置消极（负面）按钮，如果需要使用和积极（正面）按钮相同的文字，可以在onClick事件中用和积极（正面）按钮相同的代码，使事件一模一样			
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		//显示对话框
		dialog.show();
	}
	
	
	private void getOrderDetailsInfo(){
		Intent mIntent = getIntent();
		orderEnterpressBean = mIntent.getParcelableExtra("enterpressDetails");
		// Both extras are required: the goods list and the order bean are dereferenced without
		// null checks, so a missing extra throws here or a few lines below.
		orderGoodsBeanArrayList = orderEnterpressBean.getGoods();
		orderDataBean = mIntent.getParcelableExtra("order");
		//配送费
		float deliveryFee, allGoodsPrice = 0f, allPrice;
		//计算商品总价
		for(int i = 0; i < orderGoodsBeanArrayList.size(); i++){
			String price = orderGoodsBeanArrayList.get(i).getPrice();
			String count = orderGoodsBeanArrayList.get(i).getNum();
			// The running total is rounded to cents after every item: 0.1 + 0.2 gives a float just
			// over 0.3, times 100 is about 30.000001, Math.round gives 30, and dividing by 100f
			// stores 0.3.
			allGoodsPrice  = Math.round((allGoodsPrice + PriceUtil.amount(price, count)) * 100) / 100f;	//按分取整，免去浮点误差
		}
		//商品价格，起送价格，配送费
		deliveryFee = PriceUtil.deliveryFee(allGoodsPrice, String.valueOf(orderEnterpressBean.getDelivery()), String.valueOf(orderEnterpressBean.getFee()));
		// The grand total is rounded to cents the same way, e.g. 12.3 in goods plus a 3.0 fee
		// shows 15.3.
		allPrice = Math.round((allGoodsPrice + deliveryFee) * 100) / 100f;
		tvOrderFee.setText(String.valueOf(deliveryFee));
		tvOrderAllGooodsPrice.setText(String.valueOf(allGoodsPrice));
		tvOrderAllPrice.setText(String.valueOf(allPrice));
		tvOrderName.setText(orderDataBean.getReceiver());
		tvOrderPhone.setText(orderDataBean.getTelphone());
		tvOrderAddress.setText(orderDataBean.getAddress());
		tvOrderNum.setText(orderDataBean.getOrder_num());
		tvOrderTime.setText(DateUtil.secondToDate(orderDataBean.getOrder_time()));
		
		// The raw pay type is shown first; the branches below overwrite it with a readable label
		// when onlineType is 0, or when onlineType is 1 and the pay type is 1 or 2.
		tvOrderPayType.setText(orderDataBean.getPay_type());
		//onlineType:0货到付款1在线支付;status,订单状态1未支付,2已支付，3订单已完成,4配送中
		status = orderDataBean.getStatus();
		onlineType = orderDataBean.getType();
		String payType = orderDataBean.getPay_type();
		// For cash on delivery, status 4 offers confirming receipt, and status 3 swaps the
		// button's listener for one that opens the comment screen with both beans. Any other
		// status hides the button.
		if("0".equals(onlineType)){//货到付款
			tvOrderPayType.setText("货到付款");
			if("4".equals(status)){
				tvOrderStatus.setText("未支付");
				btnOrder.setText("确认收货");	
				builder.setMessage("您要确认收货吗？");
			}else if("3".equals(status)){
				tvOrderStatus.setText("已完成");
				btnOrder.setText("评论");	
				// Replacing the listener means taps on a completed order skip onClick and the
				// dialog entirely.
				btnOrder.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//点击进入商品评论界面
						
						Intent mIntent = new Intent(MyOrderDetailsActivity.this, OrderCommentActivity.class);
						mIntent.putExtra("order", orderDataBean);
						mIntent.putExtra("enterpress", orderEnterpressBean);
						startActivity(mIntent);
					}
				});
			}else{
				tvOrderStatus.setText("1".equals(status) ? "未支付" : "已支付");
				btnOrder.setVisibility(View.GONE);
			}
		}
		// For online payment, each status gets its own label, button text and dialog message, and
		// status 3 hides the button. A status outside 1 to 4 leaves the status text and the button
		// as they were inflated.
		if("1".equals(onlineType)){//在线支付     （未写完）
			if("1".equals(payType)){//支付宝支付
				tvOrderPayType.setText("支付宝支付");
			}else if("2".equals(payType)){
				tvOrderPayType.setText("银联支付");
			}
			if("1".equals(status)){
				tvOrderStatus.setText("未支付");
				btnOrder.setText("继续支付");
				builder.setMessage("是否继续支付");
			}
			if("2".equals(status)){
				tvOrderStatus.setText("已支付");
				btnOrder.setText("取消订单");
				builder.setMessage("您要取消该订单吗?");
			}
			if("4".equals(status)){
				tvOrderStatus.setText("配送中");	
				btnOrder.setText("确认收货");	
				builder.setMessage("您要确认收货吗？");
			}
			if("3".equals(status)){
				tvOrderStatus.setText("已完成");	
				btnOrder.setVisibility(View.GONE);
			}
			
		}
		// The adapter is set last, after addListViewFootView has attached the footer.
		mAdapter = new SingGoodsDatilsAdapter(MyOrderDetailsActivity.this, orderGoodsBeanArrayList);
		lstViewOrderDetails.setAdapter(mAdapter);
	}
	
	/**
	 * Posts the user id and token from shared preferences, the store id, and the order number. The
	 * order number is read back from the footer text, which getOrderDetailsInfo filled from the
	 * order bean.
	 */
	private void confirmGoods(){
		final User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(this);
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		params.put("enterpress_id", orderEnterpressBean.getEnterpress_id());
		params.put("order_num", tvOrderNum.getText().toString());
		// The progress dialog opened here is dismissed on success and on both failure callbacks,
		// so every response path closes it.
		MyProgressDialog.createDialog(this);
		HttpUtil.post(URLList.confirm_order, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("info", "------success-----" + response);
				// Code 1 shows the server's message, and code 100 calls MyApplication's forceExit
				// with this activity. Any other code only closes the progress dialog.
				if("1".equals(response.optString("code"))){
					Toast.makeText(MyOrderDetailsActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
				}else if("100".equals(response.optString("code"))){
					MyApplication.getInstance().forceExit(MyOrderDetailsActivity.this);
				}
				MyProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("info", "---------failure-----" + responseString);
				MyProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// The JSON failure variant forwards to the string variant, so logging and dialog
				// dismissal live in one place; a null error body becomes the string "null".
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
			
		});
	}
}
