/*
 * Shows the detail screen for one shop's goods. onCreate binds the views, then posts the user's id
 * and token together with the sid from the launching Intent's "shoppGoods" extra. On a reply whose
 * code is "1", the JSON callback fills goods and the two lists, then sends SHOPGOODS_COMPLETE_CODE
 * to mHandler, which copies the values into the views and hands the image names to the pager. The
 * cart and buy buttons forward goods, both lists and a flag string to ShopDetailsActivity and
 * close this screen. The menu button opens a popup whose share item starts a one-key share panel.
 */
package com.ellaza.makoarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.adapter.GoodsListImgAdapter;
import com.ellaza.makoarea.bean.ShopperGoods;
import com.ellaza.makoarea.bean.SingleGoods;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.view.MyProgressDialog;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我是商品详情
 *
 */
public class SingleGoodsActivity extends FragmentActivity implements View.OnClickListener {

    private ImageButton imgBtnBack;
    private ImageButton imgBtnDropMenu;

    /**
     * 商品图片相关开始
     */

    private ViewPager viewPagerGoodsImg;
    private CirclePageIndicator circlePageIndicator;
    private GoodsListImgAdapter goodsAdapter;

    /**
     * 商品图片相关结束
     */

    /**
     * 商家示例相关开始
     */

    private TextView tvEvaluationTimes;
    private TextView tvmonthNum;
    private ImageView imgViewBusinessHeaderImg;        //商家头像
    private TextView tvBusinessName;                    //商家名字
    private TextView tvBusinessAttitude;            //商家态度
    private TextView tvBusinessDescriptionNum;        //商家描述
    private TextView tvBusinessSpeed;                //商家速度


    /**
     * 商家示例相关结束
     */


    /**
     * 商品描述 开始
     */

    private TextView tvGoodsName;        //商品名称
    private TextView tvGoodsDesc;        //商品描述

    /**
     * 商品描述 结束
     */

    private Button btnAddShoppingCart;
    private Button btnBuyItNow;

    /**
     * Stays null until a reply with code "1" arrives; the two purchase buttons pass whatever it
     * holds at the moment they are clicked.
     */
    private ShopperGoods goods;        //商品实体
    /**
     * Recreated empty in getGoodsInfoFromServer and appended to by the response callback; since it
     * goes out through putParcelableArrayListExtra, SingleGoods must be Parcelable.
     */
    private ArrayList<SingleGoods> listSingleGoods;
    /**
     * Image names in the order of the reply's "pic" array; the same list feeds both the pager
     * adapter and the Intent extra.
     */
    private ArrayList<String> listGoodsImge;

    /**
     * The only what value sent to mHandler, and the only case its switch handles.
     */
    private static final int SHOPGOODS_COMPLETE_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maco_single_goods_details);
        // Registers this screen with the application-wide instance, the same object whose
        // forceExit is called when the server answers code "100".
        MyApplication.getInstance().addActivity(this);
        // Views must be bound before the request starts, because mHandler writes into these fields
        // as soon as the reply is parsed.
        initView();
        getGoodsInfoFromServer();
    }

    private void initView() {
        imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        imgBtnBack.setOnClickListener(this);

        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circlepageindicator);
        viewPagerGoodsImg = (ViewPager) findViewById(R.id.viewpager_goods_img);

        tvEvaluationTimes = (TextView) findViewById(R.id.tv_evaluation_times);
        tvmonthNum = (TextView) findViewById(R.id.tv_month_num);
        imgViewBusinessHeaderImg = (ImageView) findViewById(R.id.imgView_business_header_img);
        tvBusinessName = (TextView) findViewById(R.id.tv_business_name);
        tvBusinessAttitude = (TextView) findViewById(R.id.tv_business_attitude);
        tvBusinessDescriptionNum = (TextView) findViewById(R.id.tv_business_description_num);
        tvBusinessSpeed = (TextView) findViewById(R.id.tv_business_speed);

        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvGoodsDesc = (TextView) findViewById(R.id.tv_goods_desc);
        btnAddShoppingCart = (Button) findViewById(R.id.btn_addShoppingCart);
        btnAddShoppingCart.setOnClickListener(this);
        btnBuyItNow = (Button) findViewById(R.id.btn_buy_it_now);
        btnBuyItNow.setOnClickListener(this);
        imgBtnDropMenu = (ImageButton) findViewById(R.id.imgBtn_dropmenu);
        imgBtnDropMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built for every click, but only the two purchase cases fill and use it.
        Intent mIntent = new Intent();
        switch (v.getId()) {
            case R.id.imgBtn_back:
                finish();
                break;

            case R.id.imgBtn_dropmenu:
                initPopMenu();
                break;

            // This case and the buy case differ only in the "flag" extra ("addShoppingCart" versus
            // "buyItNow"); calling finish() after startActivity removes this screen from the back
            // stack.
            case R.id.btn_addShoppingCart:
                mIntent.putExtra("goods", goods);
                mIntent.putExtra("flag", "addShoppingCart");
                mIntent.putStringArrayListExtra("listGoodsImge", listGoodsImge);
                mIntent.putParcelableArrayListExtra("listSingleGoods", listSingleGoods);
                mIntent.setClass(SingleGoodsActivity.this, ShopDetailsActivity.class);
                startActivity(mIntent);
                finish();
                break;

            case R.id.btn_buy_it_now:
                mIntent.setClass(SingleGoodsActivity.this, ShopDetailsActivity.class);
                mIntent.putExtra("goods", goods);
                mIntent.putExtra("flag", "buyItNow");
                mIntent.putStringArrayListExtra("listGoodsImge", listGoodsImge);
                mIntent.putParcelableArrayListExtra("listSingleGoods", listSingleGoods);
                startActivity(mIntent);
                finish();
                break;
        }
    }

    /**
     * Kept as a field so the anonymous listener can dismiss it; each menu-button click creates a
     * new PopupMenu and overwrites the previous reference.
     */
    PopupMenu popdown;        //定义一个下拉列表

    private void initPopMenu() {
        popdown = new PopupMenu(SingleGoodsActivity.this, imgBtnDropMenu);
        // 创建一个下拉列表
        getMenuInflater().inflate(R.menu.popmenu, popdown.getMenu());
        // 为下拉列表项的单击事件绑定事件监听器
        popdown.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem mi) {
                // Every matched item dismisses the popup itself; returning true marks the click as
                // handled, including for ids that match no case.
                switch (mi.getItemId()) {
                    case R.id.main:
                        Toast.makeText(SingleGoodsActivity.this, "首页", Toast.LENGTH_SHORT).show();
                        popdown.dismiss();
                        break;
                    case R.id.share:
                        showShare();
                        popdown.dismiss();
                        break;
                    case R.id.kefu:
                        Toast.makeText(SingleGoodsActivity.this, "客服", Toast.LENGTH_SHORT).show();
                        popdown.dismiss();
                        break;
                }
                return true;
            }
        });
        popdown.show();
    }

    /**
     * 从服务器获得商品信息
     */
    private void getGoodsInfoFromServer() {
        // Fresh lists are created before the request because the callback only appends and never
        // clears.
        listGoodsImge = new ArrayList<String>();
        listSingleGoods = new ArrayList<SingleGoods>();
        // The launching Intent must carry this extra; only its sid is sent, and the rest of the
        // detail comes from the reply.
        ShopperGoods shopperGoods = getIntent().getParcelableExtra("shoppGoods");
        RequestParams params = new RequestParams();
        User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(SingleGoodsActivity.this);
        params.put("id", user.getId());
        params.put("token", user.getToken());
        params.put("sid", shopperGoods.getSid());
        // The dialog opened here is dismissed in onSuccess whatever the code is, and in the string
        // onFailure, which the JSON onFailure also reaches.
        MyProgressDialog.createDialog(SingleGoodsActivity.this);
        HttpUtil.post(URLList.shoppingdetailes, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("info", "--商品详情页--" + response);
                // Only code "1" fills the data, and "100" forces an exit; any other code just
                // closes the dialog, so the views keep their layout defaults.
                if ("1".equals(response.optString("code"))) {
                    goods = new ShopperGoods();
                    goods.setShopname(response.optJSONObject("data").optString("shop_name"));
                    goods.setDescription(response.optJSONObject("data").optString("des"));
                    goods.setEndtime(response.optJSONObject("data").optString("endtime"));
                    goods.setUid(response.optJSONObject("data").optString("uid"));
                    goods.setSid(response.optJSONObject("data").optString("sid"));
                    goods.setTime(response.optJSONObject("data").optString("time"));
                    goods.setStatus(response.optJSONObject("data").optString("status"));
                    goods.setType(response.optJSONObject("data").optString("type"));
                    goods.setMonth_num(response.optJSONObject("data").optString("month_num"));
                    goods.setEvaluation_times(response.optJSONObject("data").optString("evaluation_times"));
                    // The reply's "id" and "username" fields describe the merchant, so they are
                    // stored in the business_ setters and not in the goods id.
                    goods.setBusiness_id(response.optJSONObject("data").optString("id"));
                    goods.setBusiness_name(response.optJSONObject("data").optString("username"));
                    goods.setBusiness_attitude(response.optJSONObject("data").optString("attitude"));
                    goods.setBusiness_description_num(response.optJSONObject("data").optString("description_num"));
                    goods.setBusiness_speed(response.optJSONObject("data").optString("speed"));
                    goods.setBusiness_header_img(response.optJSONObject("data").optString("header_img"));

                    // This is a nested "data" array inside the "data" object. Each entry becomes
                    // one SingleGoods whose fields id, sid, num, price, pic, guige and sale are
                    // all kept as strings.
                    JSONArray jsonArrData = response.optJSONObject("data").optJSONArray("data");                    //商品的详细数据
                    // 解析商品的详细数据
                    for (int i = 0; i < jsonArrData.length(); i++) {
                        SingleGoods singleGoods = new SingleGoods();
                        JSONObject jsonData = jsonArrData.optJSONObject(i);
                        singleGoods.setId(jsonData.optString("id"));
                        singleGoods.setSid(jsonData.optString("sid"));
                        singleGoods.setNum(jsonData.optString("num"));
                        singleGoods.setPrice(jsonData.optString("price"));
                        singleGoods.setPic(jsonData.optString("pic"));
                        singleGoods.setGuige(jsonData.optString("guige"));
                        singleGoods.setSale(jsonData.optString("sale"));
                        listSingleGoods.add(singleGoods);
                    }
                    // Each element is an object, and only its "picname" is kept; for example, two
                    // elements give a list of two names, in the same order.
                    JSONArray jsonArrPic = response.optJSONObject("data").optJSONArray("pic");                //商品的图片集合

                    for (int i = 0; i < jsonArrPic.length(); i++) {
                        String goodsImage = jsonArrPic.optJSONObject(i).optString("picname");
                        listGoodsImge.add(goodsImage);
                    }

                    // The views are not touched here; the message defers that work to mHandler,
                    // which keeps all the widget updates in one place.
                    mHandler.sendEmptyMessage(SHOPGOODS_COMPLETE_CODE);

                } else if ("100".equals(response.optString("code"))) {
                    MyApplication.getInstance().forceExit(SingleGoodsActivity.this);

                }
                MyProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(SingleGoodsActivity.this, "网络异常,稍后再试", Toast.LENGTH_SHORT).show();
                MyProgressDialog.dismissDialog();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure that carries a JSON body is turned into its string form and routed to
                // the other overload, so both failure paths show the same toast and close the
                // dialog.
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });

    }

    /**
     * 拿到数据之后异步修改界面的交互功能
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOPGOODS_COMPLETE_CODE:
                    // Reads goods and listGoodsImge exactly as the callback left them before it
                    // sent the message.
                    tvEvaluationTimes.setText(goods.getEvaluation_times());
                    tvmonthNum.setText(goods.getMonth_num());
                    BitmapUtils mUitls = new BitmapUtils(SingleGoodsActivity.this);
                    // The server returns only the header image name, which is appended to a fixed
                    // base address to form the URL that BitmapUtils loads into the ImageView.
                    mUitls.display(imgViewBusinessHeaderImg, "http://images.example/" + goods.getBusiness_header_img());
                    tvBusinessName.setText(goods.getBusiness_name());
                    tvBusinessDescriptionNum.setText(goods.getBusiness_description_num());
                    tvBusinessSpeed.setText(goods.getBusiness_speed());
                    tvBusinessAttitude.setText(goods.getBusiness_attitude());

                    tvGoodsName.setText(goods.getShopname());                //商品名字
                    tvGoodsDesc.setText(goods.getDescription());            //商品描述
                    // 处理商品图片
                    goodsAdapter = new GoodsListImgAdapter(getSupportFragmentManager(), listGoodsImge);
                    viewPagerGoodsImg.setAdapter(goodsAdapter);
                    // The indicator is attached after setAdapter so the pager already has its
                    // pages when the indicator reads them.
                    circlePageIndicator.setViewPager(viewPagerGoodsImg);
                    break;
            }

        }
    };

    /**
     * 点击分享内容
     */
    private void showShare() {
        // The SDK is initialised on every share. The shared title, text, image and links are fixed
        // values and do not depend on the goods shown on this screen.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("麻雀社区");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.share-site.example/");
        // text是分享文本
        oks.setText("麻雀社区上线了");
        oks.setImageUrl("http://icons.example/app_icon.png");
        // url是分享链接
        oks.setUrl("http://www.share-site.example/");
        // site是分享此内容的网站名称
        oks.setSite("麻雀社区");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.share-site.example/");

        // 启动分享GUI
        oks.show(this);
    }
}
