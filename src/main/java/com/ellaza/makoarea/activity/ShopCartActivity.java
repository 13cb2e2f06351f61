/*
 * Loads the signed-in user's cart from the server, groups the goods by shopper in an expandable
 * list, and keeps a count and a total for the selected goods. onCreate starts the request and then
 * binds the views. The response callback builds one goods list per shopper, creates the adapter
 * with every item selected, and posts UPDATAVIEW_CODE to the static mHandler, which reads the
 * selected goods back from the adapter to fill in the count and total. The select-all checkbox
 * posts the same message after it changes the selection. The pay button passes the total, the
 * shoppers and the selected goods to OrderDetailsActivity.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.adapter.ShopCartExpandanelAdapter;
import com.ellaza.makoarea.bean.ShopCartGoods;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.view.MyProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车
 * 
 */
public class ShopCartActivity extends Activity implements View.OnClickListener {

    private ImageButton imgBtnBack;
    private TextView tvHeaderTitle;
    private ExpandableListView lstViewShop;
    private static final int UPDATAVIEW_CODE = 2;

    public static List<List<ShopCartGoods>> lists;
    private List<ShopCartGoods> listShopperCartGoods;
    private ArrayList<Shopper> shopperLists;

    /**
     * Static so that the static mHandler can read it. It stays null until the server response
     * arrives, and onDestroy sets it back to null.
     */
    private static ShopCartExpandanelAdapter mAdapter;
    private SparseBooleanArray selectShop;
    private CheckBox cekBoxAllShop;
    private TextView tvShopAllPrice;
    /**
     * tvAllShopPrice and tvShopAllPrice are both bound to R.id.tv_shop_all_price, so they refer to
     * the same view. The handler writes the total through this static field.
     */
    private static TextView tvAllShopPrice;
    public static TextView tvShopAmount;
    private CheckBox checkBox;

    private LinearLayout llCost;
    private TextView textView;
    public static final int amount = 0;
    private LinearLayout llGoToPay;
    private static final int GETDATA_COMPLETE = 1;
    /**
     * A static handler has no reference to any activity instance, so it can only use the static
     * fields. Those fields are null before the adapter exists and again after onDestroy.
     */
    public static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATAVIEW_CODE:
                // Messages that arrive before the cart has loaded, or after the activity is
                // destroyed, end here and change nothing.
                if (mAdapter == null || tvShopAmount == null) {
                    break;
                }
                // 统计选中商品的件数与总价
                float allPrice = 0;
                // Only the goods the adapter reports as selected are counted. The count shown is
                // the number of selected entries, not the sum of their quantities.
                List<ShopCartGoods> listChildShopCartGoods = mAdapter.getShopperCartGoods();
                tvShopAmount.setText(String.valueOf(listChildShopCartGoods.size()));
                for (int i = 0; i < listChildShopCartGoods.size(); i++) {
                    // Float.parseFloat and Integer.valueOf throw NumberFormatException on an empty
                    // or non-numeric price or num. The server strings are used without any check.
                    float price = Float.parseFloat(listChildShopCartGoods.get(i).getPrice());
                    int num = Integer.valueOf(listChildShopCartGoods.get(i).getNum());
                    float singlePrice = price * num;
                    // Worked example: goods priced 12.5 × 3 and 0.1 × 3 give round(37.5 × 100) /
                    // 100 = 37.5, and then round((37.5 + 0.3) × 100) / 100 = 37.8. Each step is
                    // rounded to two decimals before the next item is added.
                    allPrice = Math.round((allPrice + singlePrice) * 100) / 100f;    //按分取整，免去浮点误差
                }
                tvAllShopPrice.setText(String.valueOf(allPrice));
                break;
            default:
                break;
            }
        }

    };

    private void assignViews() {
        imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        imgBtnBack.setOnClickListener(this);
        tvHeaderTitle = (TextView) findViewById(R.id.tv_header);
        tvHeaderTitle.setText("购物车");
        lstViewShop = (ExpandableListView) findViewById(R.id.lstView_shop);

        // Setting the indicator to null removes the default expand arrow. The groups are expanded
        // in code once the data arrives.
        lstViewShop.setGroupIndicator(null);
        cekBoxAllShop = (CheckBox) findViewById(R.id.cekBox_all_shop);
        // Starts checked to match the adapter, which calls selectAll when it is created. The
        // listener is attached after this call, so this initial setChecked does not trigger it.
        cekBoxAllShop.setChecked(true);
        cekBoxAllShop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the state it already has does nothing in CompoundButton, so this call
                // does not loop back into the listener.
                cekBoxAllShop.setChecked(isChecked);
                // Tapping the box before the cart has loaded only flips the box, because there is
                // no adapter selection to change yet.
                if (mAdapter == null) {
                    return;
                }
                if (isChecked) {
                    mAdapter.selectAll();
                } else {
                    mAdapter.selectNoAll();
                }
                // The totals are recalculated through the handler after every change to the
                // selection.
                mHandler.sendEmptyMessage(UPDATAVIEW_CODE);
            }
        });
        llCost = (LinearLayout) findViewById(R.id.ll_cost);
        textView = (TextView) findViewById(R.id.textView);

        tvShopAllPrice = (TextView) findViewById(R.id.tv_shop_all_price);
        tvShopAmount = (TextView) findViewById(R.id.tv_shop_amount);
        tvAllShopPrice = (TextView) findViewById(R.id.tv_shop_all_price);

        llGoToPay = (LinearLayout) findViewById(R.id.ll_go_to_pay);
        llGoToPay.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maco_shop_cart);

        // The request is started before assignViews. This works only because the response callback
        // runs after onCreate has returned, by which time lstViewShop and the summary views are
        // bound.
        getCartInfoFromServer();
        assignViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static references lets the destroyed activity's views and adapter be
        // released. It also makes a late UPDATAVIEW_CODE message stop at the null check.
        mAdapter = null;
        tvAllShopPrice = null;
        tvShopAmount = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imgBtn_back:
            finish();
            break;
        case R.id.ll_go_to_pay:
            // The pay button does nothing until the cart has loaded.
            if (mAdapter == null) {
                break;
            }
            Intent mIntent = new Intent(ShopCartActivity.this, OrderDetailsActivity.class);
            // The total is sent as the text on screen, so it is whatever the handler last wrote
            // there, formatted by String.valueOf(float).
            mIntent.putExtra("allprice", tvAllShopPrice.getText().toString());
            ArrayList<Shopper> shopper = mAdapter.getShopper();
            mIntent.putParcelableArrayListExtra("shopperLists", shopper);
            ArrayList<ShopCartGoods> shopCartGoods = mAdapter.getShopperCartGoods();
            mIntent.putParcelableArrayListExtra("shopCartGoods", shopCartGoods);
            startActivity(mIntent);
            break;
        default:
            break;
        }
    }

    /**
     * Posts the user id and token stored in preferences and shows a progress dialog. Every path
     * through the success and failure callbacks closes the dialog.
     */
    private void getCartInfoFromServer() {
        listShopperCartGoods = new ArrayList<ShopCartGoods>();
        // Declared final so the anonymous response handler can add to it. It holds one inner list
        // per shopper, in the same order as shopperLists.
        final List<List<ShopCartGoods>> liShopCartGoods = new ArrayList<List<ShopCartGoods>>();
        shopperLists=new ArrayList<Shopper>();
        User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(ShopCartActivity.this);
        RequestParams params = new RequestParams();
        params.put("id", user.getId());
        params.put("token", user.getToken());
        MyProgressDialog.createDialog(ShopCartActivity.this);
        HttpUtil.post(URLList.shopping_cart, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("info", "-----onSuccess----" + response);
                // Only code "1" fills the list. Code "100" calls forceExit. Any other code leaves
                // the screen empty with no message.
                if ("1".equals(response.optString("code"))) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    // jsonArray is null if "data" is missing or is not an array, and then length()
                    // would throw.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A new list for each shopper, so each group gets only its own goods.
                        // Adding the same list to every group would merge all shoppers' goods.
                        listShopperCartGoods=new ArrayList<ShopCartGoods>();
                        JSONObject jsonObj = jsonArray.optJSONObject(i);
                        Shopper shopper=new Shopper();
                        shopper.setId(jsonObj.optString("id"));
                        shopper.setShopperName(jsonObj.optString("username"));
                        shopper.setHead_img(jsonObj.optString("header_img"));
                        shopper.setFee(jsonObj.optString("fee"));
                        shopper.setDelivery(jsonObj.optString("delivery"));
                        shopperLists.add(shopper);
                        JSONArray jsonArray1 = jsonObj.optJSONArray("data");
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObj1 = jsonArray1.optJSONObject(j);
                            ShopCartGoods shopCartGoods = new ShopCartGoods();
                            shopCartGoods.setUid(jsonObj1.optString("uid"));
                            shopCartGoods.setEnterpressId(jsonObj1.optString("enterpress_id"));
                            shopCartGoods.setTradeNo(jsonObj1.optString("trade_no"));
                            shopCartGoods.setSingle(jsonObj1.optString("single"));
                            shopCartGoods.setSid(jsonObj1.optString("sid"));
                            shopCartGoods.setReceiver(jsonObj1.optString("receiver"));
                            shopCartGoods.setStatus(jsonObj1.optString("status"));
                            shopCartGoods.setPid(jsonObj1.optString("pid"));
                            shopCartGoods.setPayTime(jsonObj1.optString("pay_time"));
                            shopCartGoods.setType(jsonObj1.optString("type"));
                            shopCartGoods.setShopName(jsonObj1.optString("shop_name"));
                            shopCartGoods.setId(jsonObj1.optString("id"));
                            shopCartGoods.setBuyerEmail(jsonObj1.optString("buyer_email"));
                            shopCartGoods.setNum(jsonObj1.optString("num"));
                            shopCartGoods.setPrice(jsonObj1.optString("price"));
                            shopCartGoods.setAddress(jsonObj1.optString("address"));
                            shopCartGoods.setPayType(jsonObj1.optString("pay_type"));
                            shopCartGoods.setOrderTime(jsonObj1.optString("order_time"));
                            shopCartGoods.setOrderNum(jsonObj1.optString("order_num"));
                            shopCartGoods.setTotalFee(jsonObj1.optString("total_fee"));
                            shopCartGoods.setPayCard(jsonObj1.optString("pay_card"));
                            shopCartGoods.setGuige(jsonObj1.optString("guige"));
                            shopCartGoods.setPicName(jsonObj1.optString("picname"));
                            shopCartGoods.setShuXingId(jsonObj1.optString("shuxing_id"));
                            shopCartGoods.setCid(jsonObj1.optString("cid"));
                            listShopperCartGoods.add(shopCartGoods);
                        }
                        liShopCartGoods.add(listShopperCartGoods);
                        
                    }
                    // The adapter is given the outer list and the shopper list. Index i in both
                    // refers to the same shopper.
                    mAdapter = new ShopCartExpandanelAdapter(ShopCartActivity.this, liShopCartGoods, shopperLists);
                    // Everything is selected before the first UPDATAVIEW_CODE is posted, so the
                    // first total covers the whole cart and matches the checked select-all box.
                    mAdapter.selectAll();
                    mHandler.sendEmptyMessage(UPDATAVIEW_CODE);
                    lstViewShop.setAdapter(mAdapter);
                    // Every group is expanded so the goods show without a tap. The arrow indicator
                    // was removed in assignViews.
                    for (int i = 0; i < mAdapter.getGroupCount(); i++) {  
                        lstViewShop.expandGroup(i);
                    }
                } else if ("100".equals(response.optString("code"))) {
                    MyApplication.getInstance().forceExit(ShopCartActivity.this);
                }
                MyProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.i("info", throwable + "-----onFailure----" + responseString);
                Toast.makeText(ShopCartActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
                MyProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON error overload sends its body on to the string overload, so the toast
                // and the dialog dismissal are written only once. A null errorResponse becomes the
                // text "null".
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

        });
    }
}
