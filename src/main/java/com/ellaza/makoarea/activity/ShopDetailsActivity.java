/*
 * Shows one product: an image pager with a page indicator, the shop name, a grid of variants, each
 * with its own price, and a quantity field with minus and plus buttons. onCreate binds the views,
 * and then getData reads the product, its variants and its image URLs from the launching intent
 * and calls initData to fill the screen. The "flag" extra decides whether the main button adds the
 * chosen variant to the cart or buys it at once. Both requests send the selected variant's id and
 * the quantity text. A buy opens SingleOrderDetailsActivity with the returned item, and a
 * successful cart add closes the screen.
 */
package com.ellaza.makoarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.adapter.GoodsListImgAdapter;
import com.ellaza.makoarea.adapter.GoodsSortAdapter;
import com.ellaza.makoarea.bean.ShopCartGoods;
import com.ellaza.makoarea.bean.Shopper;
import com.ellaza.makoarea.bean.ShopperGoods;
import com.ellaza.makoarea.bean.SingleGoods;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.view.MyProgressDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 商品详情页
 * 
 */
public class ShopDetailsActivity extends FragmentActivity implements View.OnClickListener {

    private ImageButton imgBtnBack;
    private TextView tvHeaderTtile;
    private TextView tvGoodsPrice;
    private ImageButton imgBtnMinus;
    private EditText etGoodsAmount;
    private ImageButton imgBtnAdd;
    private Button btnAddShoppingCart;
    private TextView tvShopName;
    private GridView grdViewGoodsSort;
    private TextView tvGoodsAmount;
    /**
     * The last quantity accepted. It starts at 1 and is overwritten whenever the field holds a
     * valid number at the moment of a click.
     */
    private int goodsAmount = 1;
    private ViewPager viewPagerGoodsImg;
    private ArrayList<String> listGoodsImge;
    private ShopperGoods goods;
    /**
     * "addShoppingCart" or "buyItNow". Any other value, or a missing extra, makes the main button
     * do nothing.
     */
    private String flag;
    private ArrayList<SingleGoods> listSingleGoods;
    /**
     * The variant whose id is sent in both requests. initData sets it to the first variant, and a
     * tap in the grid changes it.
     */
    private SingleGoods singleGoods;
    private GoodsListImgAdapter goodsAdapter;
    private CirclePageIndicator circlePageIndicator;
    
    /**
     * Needs the views from initView and the extras from getData. listSingleGoods must hold at
     * least one variant: get(0) throws if it is empty and fails if it is null.
     */
    private void initData() {
        tvShopName.setText(goods.getShopname());
        final GoodsSortAdapter goodsSortAdapter = new GoodsSortAdapter(this, listSingleGoods);
        singleGoods = listSingleGoods.get(0);
        // The first grid cell is marked selected so the highlight matches singleGoods and the
        // price shown.
        goodsSortAdapter.setSeclection(0);
        tvGoodsPrice.setText(singleGoods.getPrice());
        grdViewGoodsSort.setAdapter(goodsSortAdapter);
        grdViewGoodsSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                singleGoods = listSingleGoods.get(position);
                goodsSortAdapter.setSeclection(position);
                tvGoodsPrice.setText(listSingleGoods.get(position).getPrice());
                // The adapter only stores the selected position, so the grid has to be redrawn to
                // move the highlight.
                goodsSortAdapter.notifyDataSetChanged();
            }
        });
        
        // Each image URL becomes one pager page, built through the support fragment manager. The
        // indicator is attached after the pager has its adapter so it can count the pages.
        goodsAdapter=new GoodsListImgAdapter(getSupportFragmentManager(), listGoodsImge);
        viewPagerGoodsImg.setAdapter(goodsAdapter);
        circlePageIndicator.setViewPager(viewPagerGoodsImg);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view binding in initView must happen before getData, because getData calls initData,
        // which writes into these views.
        setContentView(R.layout.maco_add_shooping_cart);
        MyApplication.getInstance().addActivity(this);
        initView();
        getData();
    }

    private void initView() {
        circlePageIndicator=(CirclePageIndicator)findViewById(R.id.circlepageindicator);
        viewPagerGoodsImg=(ViewPager)findViewById(R.id.viewpager_goods_img);
        imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        imgBtnBack.setOnClickListener(this);
        tvHeaderTtile = (TextView) findViewById(R.id.tv_header);
        tvHeaderTtile.setText("商品详情");
        tvShopName = (TextView) findViewById(R.id.tv_single_shop_name);
        grdViewGoodsSort = (GridView) findViewById(R.id.grdView_goods_sort);
        etGoodsAmount = (EditText) findViewById(R.id.ed_goods_amount);
        tvGoodsAmount = (TextView) findViewById(R.id.tv_goods_amount);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_addShoppingCart_goodsPrice);
        imgBtnMinus = (ImageButton) findViewById(R.id.imgBtn_minus);
        imgBtnMinus.setOnClickListener(this);
        imgBtnAdd = (ImageButton) findViewById(R.id.imgBtn_add);
        imgBtnAdd.setOnClickListener(this);
        btnAddShoppingCart = (Button) findViewById(R.id.btn_add_shopping_cart);
        btnAddShoppingCart.setOnClickListener(this);
    }

    private void getData() {
        Intent mIntent = getIntent();
        flag = mIntent.getStringExtra("flag");
        goods = mIntent.getParcelableExtra("goods");
        listSingleGoods = mIntent.getParcelableArrayListExtra("listSingleGoods");
        listGoodsImge = mIntent.getStringArrayListExtra("listGoodsImge");
        initData();
    }

    @Override
    public void onClick(View v) {
        // At most nine digits are accepted, so parseInt cannot overflow: 999999999 is below
        // Integer.MAX_VALUE. Text that is empty or non-numeric keeps the previous goodsAmount.
        // This check runs on every click, including back.
        if (etGoodsAmount.getText().toString().matches("[0-9]{1,9}")) {
            goodsAmount = Integer.parseInt(etGoodsAmount.getText().toString());
        }
        switch (v.getId()) {
        case R.id.imgBtn_minus:
            goodsAmount--;
            // A typed "0" is accepted by the regex. Minus then gives -1, which is clamped to 1,
            // while plus gives 1.
            if (goodsAmount < 1) {
                goodsAmount = 1;
            }
            etGoodsAmount.setText(String.valueOf(goodsAmount));
            // The label is copied from the field after it is rewritten, so both show the same
            // value.
            tvGoodsAmount.setText(etGoodsAmount.getText().toString());
            break;
        case R.id.imgBtn_add:
            goodsAmount++;
            etGoodsAmount.setText(String.valueOf(goodsAmount));
            tvGoodsAmount.setText(etGoodsAmount.getText().toString());
            break;
        case R.id.btn_add_shopping_cart:
            // The two checks are independent ifs, but flag can match only one of them, so a single
            // request is sent.
            if ("addShoppingCart".equals(flag)) {
                addShoppingCart();
            }
            if ("buyItNow".equals(flag)) {
                buyItNow();
            }
            break;
        case R.id.imgBtn_back:
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * Like addShoppingCart, this sends the user id, the token, the selected variant id and the
     * quantity field's raw text. It does not send goodsAmount, so a value typed but not yet used
     * by a click is sent as is.
     */
    private void buyItNow() {
        User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(ShopDetailsActivity.this);
        RequestParams params = new RequestParams();
        params.put("id", user.getId());
        params.put("token", user.getToken());
        params.put("format_id", singleGoods.getId());
        params.put("num", etGoodsAmount.getText().toString());
        MyProgressDialog.createDialog(ShopDetailsActivity.this);
        HttpUtil.post(URLList.buy_it_now, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("info", "--------onSuccess-----" + response);
                if ("1".equals(response.optString("code"))) {
                    JSONObject jsonData = response.optJSONObject("data");
                    ArrayList<ShopCartGoods> shopCartGoodsList=new ArrayList<ShopCartGoods>();
                    // The reply nests the shopper in data.data1 and the single item in
                    // data.data1.data. optJSONObject returns null if a level is missing, and the
                    // following optString call would then throw.
                    JSONObject jsonData1=jsonData.optJSONObject("data1");
                    Shopper shopper=new Shopper();
                    shopper.setId(jsonData1.optString("id"));
                    shopper.setShopperName(jsonData1.optString("username"));
                    shopper.setHead_img(jsonData1.optString("header_img"));
                    shopper.setDelivery(jsonData1.optString("delivery"));
                    shopper.setFee(jsonData1.optString("fee"));
                    JSONObject jsonObject=jsonData1.optJSONObject("data");
                    ShopCartGoods shopCartGoods=new ShopCartGoods();
                    shopCartGoods.setId(jsonObject.optString("id"));
                    shopCartGoods.setShopName(jsonObject.optString("shop_name"));
                    shopCartGoods.setPicName(jsonObject.optString("picname"));
                    shopCartGoods.setGuige(jsonObject.optString("guige"));
                    shopCartGoods.setPrice(jsonObject.optString("price"));
                    shopCartGoods.setNum(jsonObject.optString("num"));
                    shopCartGoodsList.add(shopCartGoods);
                    Intent mIntent = new Intent(ShopDetailsActivity.this, SingleOrderDetailsActivity.class);
                    mIntent.putExtra("shopper", shopper);
                    // The same item is passed both as a one-element list and on its own, under
                    // separate keys.
                    mIntent.putParcelableArrayListExtra("shopCartGoodsList", shopCartGoodsList);
                    mIntent.putExtra("shopCartGoods", shopCartGoods);
                    startActivity(mIntent);
                    // The details screen closes once the order screen is started, so pressing back
                    // there skips it.
                    finish();
                }else if ("100".equals(response.optString("code"))) {
                    MyApplication.getInstance().forceExit(ShopDetailsActivity.this);
                } else {
                    Toast.makeText(ShopDetailsActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                }
                MyProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(ShopDetailsActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
                MyProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    private void addShoppingCart() {
        User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(ShopDetailsActivity.this);
        RequestParams params = new RequestParams();
        params.put("id", user.getId());
        params.put("token", user.getToken());
        params.put("format_id", singleGoods.getId());
        params.put("num", etGoodsAmount.getText().toString());
        Log.i("info", "format_id" + singleGoods.getId() + ",num" + etGoodsAmount.getText().toString());
        MyProgressDialog.createDialog(ShopDetailsActivity.this);
        HttpUtil.post(URLList.addShoppingCart, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The dialog is dismissed first, because finish or forceExit may follow in the
                // branches below.
                MyProgressDialog.dismissDialog();
                if ("1".equals(response.optString("code"))) {
                    // Success only closes this screen. The quantity and variant are not passed
                    // back.
                    finish();
                } else if ("100".equals(response.optString("code"))) {
                    MyApplication.getInstance().forceExit(ShopDetailsActivity.this);
                } else {
                    Toast.makeText(ShopDetailsActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(ShopDetailsActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
                MyProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The JSON error overload goes through the string overload, so the failure toast
                // and the dismissal happen in one place.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

}
