/*
 * Collects the server endpoint strings the app requests, each built by appending a fixed path to
 * one base URL. The base is read once from the system property makoarea.url when the class is
 * initialized, falling back to a built-in default. The media resource address is the exception: it
 * is a fixed string and ignores the property.
 */
package com.ellaza.makoarea.bean;

/**
 * 请求地址集合
 **/
public class URLList {
    /**
     * Concatenation inserts no separator, so the property value must end with a slash; a value
     * like host/app without one would join with shopping/mycart as host/appshopping/mycart. Every
     * constant below is computed during class initialization, so setting the property after
     * URLList is first touched changes nothing.
     */
    public static final String URL = System.getProperty("makoarea.url", "http://203.0.113.1/");
    /**
     * Some paths, like this one, register and login, end in a slash and others do not. Each path
     * is appended exactly as written, so that trailing slash becomes part of the final URL.
     */
    public static final String getAuthCode = URL + "register/send_yzm/";
    public static final String get_shop_short = URL + "public/enterpresstype";
    public static final String search_shop = URL + "shopping/search_shop";
    public static final String shoppingdetailes = URL + "shopping/shoppingdetailes";
    public static final String addShoppingCart = URL + "shopping/addcart";
    public static final String register = URL + "register/addregister/";
    public static final String login = URL + "login/login/";
    //第三方登陆
    public static final String third_login = URL + "login/third_login";
    // 购物车
    public static final String shopping_cart = URL + "shopping/mycart";
    //确认订单
    public static final String confirm_order = URL + "member/confirm_order";
    //获取七牛云token
    public static final String getToken = URL + "qiniu/qiniu_token";
    //需要认领
    public static final String get_adopt = URL + "member/adopt";
    public static final String add_advise = URL + "member/add_advise";
    //获取收货地址
    public static final String get_consign_address = URL + "member/address_index";
    //添加收货地址
    public static final String add_consign_address = URL + "member/add_address";
    //编辑收货地址
    public static final String edit_address = URL + "member/edit_address";
    //获取进行中的订单
    public static final String get_doing_order_list = URL + "shopping/shop_order";
    //搜一搜，搜商家
    public static final String search_business = URL + "member/search_enterpress";
    /**
     * Distinct from search_business above, which goes to member/search_enterpress; this one uses
     * the shopping path.
     */
    public static final String search_enterpress = URL + "shopping/search_enterpress";
    //编辑用户信息
    public static final String edit_member = URL + "member/edit_member";
    //找回密码
    public static final String forget_password = URL + "public/forget_memberpassword";
    //第三方绑定
    public static final String binding_three = URL + "login/binding_third";
    //帮我认领
    public static final String add_adpot = URL + "member/add_adopt";
    //帮我取货
    public static final String voice_order = URL + "shopping/voice_order";
    //获取个人取货消息
    public static final String member_records = URL + "member/records";
    //申请取货订单--支付
    public static final String create_pay_order = URL + "pay/dopay";
    //发布到首页
    public static final String enterpress_actives = URL + "member/enterpress_actives";
    //消息推送
    public static final String member_push = URL + "member/member_push";
    //删除认领
    public static final String del_adopt =URL+"member/del_adopt" ;
    //评论
    public static final String order_comment =URL+"member/score" ;
    //立即购买
    public static final String buy_it_now =URL+"shopping/immediate_buy" ;
    //我的订单
    public static final String voice_order_list =URL+"member/voice_orders" ;
    //我的订单--支付回调
    public static final String voiceorder_huidiao =URL+"pay/voiceorder_huidiao" ;
    //验证码
    public static final String check_auth_code =URL+"member/check_telphone" ;
    //捆绑用户电话号码
    public static final String bind_phone =URL+"member/binding_telphone" ;
    //企业首页
    public static final String enterpressindex =URL+"enterpress/enterpressindex" ;
    //七牛资源地址（声音图片回显）
    public static final String qiniu_url="http://media.example/";
    //银联--支付
    public static final String unionpay_dopay = URL+"unionpay/dopay";
    //银联回调
    public static final String unionpay_goon_dopay = URL+"unionpay/goon_dopay";
    //获取订单支付信息
    public static final String pay_voiceorder = URL+"pay/pay_voiceorder";
    //支付回调
    public static final String pay_huidiao = URL+"pay/huidiao";
    public static final String user_agreement= URL+"public/found_law";//用户协议
}
