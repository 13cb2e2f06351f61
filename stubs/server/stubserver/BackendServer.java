/* Stand-in for the app's own backend server (which can't be had): a small in-memory replacement that answers
 * every path the app calls, seeded from /stubserver/seed.json on the class path.
 * Plain JDK HttpServer on 127.0.0.1 + gson. SMS codes are printed as "SMS <phone> <code>" and kept (lastCode). */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    private interface Api {
        JsonObject call(Map<String, String> p, JsonObject me);
    }

    /** An HTTP reply: status and raw body ("" for none). */
    private record Reply(int status, String body) {
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Paths called before sign-in: they never carry the id/token pair. */
    private static final Set<String> NO_AUTH = Set.of("register/send_yzm", "register/addregister", "login/login",
            "login/third_login", "login/binding_third", "public/forget_memberpassword", "qiniu/qiniu_token");

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, Api> api = new HashMap<>();
    private final Map<String, Reply> faults = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int orderSeq;

    public BackendServer(int port) {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("/stubserver/seed.json"), UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonObject g : each("goods")) {
            for (JsonElement s : g.getAsJsonArray("specs")) s.getAsJsonObject().addProperty("sid", str(g, "sid"));
        }
        http.createContext("/", this::handle);
        api.put("register/send_yzm", this::sendCode);
        api.put("register/addregister", this::register);
        api.put("login/login", this::login);
        api.put("login/third_login", this::thirdLogin);
        api.put("login/binding_third", this::bindThird);
        api.put("public/forget_memberpassword", this::forgetPassword);
        api.put("member/check_telphone", this::checkPhone);
        api.put("member/binding_telphone", this::bindPhone);
        api.put("member/edit_member", this::editMember);
        api.put("member/add_advise", this::addAdvise);
        api.put("public/found_law", (p, me) -> ok(db.get("law")));
        api.put("public/enterpresstype", (p, me) -> ok(arr("types").deepCopy()));
        api.put("shopping/search_enterpress", (p, me) -> ok(shops(p, "")));
        api.put("member/search_enterpress", (p, me) -> ok(shops(p, p.getOrDefault("username", ""))));
        api.put("shopping/search_shop", this::searchGoods);
        api.put("enterpress/enterpressindex", this::shopIndex);
        api.put("shopping/shoppingdetailes", this::goodsDetail);
        api.put("member/adopt", this::follows);
        api.put("member/add_adopt", this::follow);
        api.put("member/del_adopt", this::unfollow);
        api.put("member/enterpress_actives", this::activities);
        api.put("member/member_push", this::messages);
        api.put("shopping/addcart", this::addCart);
        api.put("shopping/immediate_buy", this::buyNow);
        api.put("shopping/mycart", this::myCart);
        api.put("pay/dopay", this::pay);
        api.put("shopping/shop_order", this::orders);
        api.put("member/records", this::orders);
        api.put("member/confirm_order", this::confirmOrder);
        api.put("member/score", this::score);
        api.put("member/address_index", this::addresses);
        api.put("member/add_address", this::addAddress);
        api.put("member/edit_address", this::editAddress);
        api.put("qiniu/qiniu_token", this::uploadToken);
        api.put("shopping/voice_order", this::voiceOrder);
        api.put("member/voice_orders", this::voiceOrders);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Stands for a fault of the server: from now on this path answers with the status and raw body given
     *  (an empty body sends none; status 0 closes the connection with no reply), till it is mended. */
    public void fault(String path, int status, String body) {
        faults.put(path, new Reply(status, body));
    }

    public void mend(String path) {
        faults.remove(path);
    }

    /** The last SMS code issued for this phone, or null. */
    public synchronized String lastCode(String phone) {
        JsonElement c = db.getAsJsonObject("codes").get(phone);
        return c == null ? null : c.getAsString();
    }

    /** The live in-memory state (seed.json's shape); lock on the server object while reading it. */
    public JsonObject data() {
        return db;
    }

    public static void main(String[] args) {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("BackendServer on http://127.0.0.1:" + server.getPort() + "/");
    }

    // ---- transport ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
        Api target = api.get(path);
        Reply answer = faults.get(path);
        if (answer == null) {
            JsonObject reply;
            synchronized (this) {
                try {
                    reply = target == null ? msg("404", "unknown path " + path) : dispatch(path, target, p);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = msg("2", "服务器错误");
                }
            }
            answer = new Reply(target == null ? 404 : 200, GSON.toJson(reply));
        }
        if (answer.status() == 0) { // no reply at all, as when the network fails
            ex.close();
            return;
        }
        byte[] out = answer.body().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(answer.status(), out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    /** Checks the id/token pair on every call that sends it (and on member calls, which need it). */
    private JsonObject dispatch(String path, Api target, Map<String, String> p) {
        JsonObject me = null;
        if (!NO_AUTH.contains(path)) {
            me = find("members", "id", p.get("id"));
            String token = p.getOrDefault("token", "");
            if (me != null && (token.isEmpty() || !token.equals(str(me, "token")))) me = null;
            if (me == null && (p.containsKey("id") || p.containsKey("token") || !path.startsWith("public/"))) {
                return msg("100", "token无效");
            }
        }
        return target.call(p, me);
    }

    // ---- sign-in, codes, profile ----

    private JsonObject sendCode(Map<String, String> p, JsonObject me) {
        String phone = p.getOrDefault("telphone", "");
        if (!phone.matches("\\d{11}")) return msg("2", "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        db.getAsJsonObject("codes").addProperty(phone, code);
        System.out.println("SMS " + phone + " " + code);
        return msg("1", "验证码已发送");
    }

    private boolean codeOk(String phone, String code) {
        return phone != null && code != null && !code.isEmpty() && code.equals(lastCode(phone));
    }

    private JsonObject register(Map<String, String> p, JsonObject me) {
        String phone = p.get("telphone");
        if (find("members", "telphone", phone) != null) return msg("2", "该手机号已注册");
        if (!codeOk(phone, p.get("yzm"))) return msg("2", "验证码错误");
        newMember(p.getOrDefault("username", phone), phone, p.getOrDefault("password", ""));
        return msg("1", "注册成功");
    }

    private JsonObject newMember(String name, String phone, String password) {
        JsonObject m = obj("id", nextId("members"), "telphone", phone, "password", password, "username", name,
                "header_img", "", "points", "0", "token", "", "qq_token", "", "weixin_token", "", "role", "1",
                "status", "1", "address", "", "latitude", "", "longitude", "", "tag", "", "registertime", now());
        arr("members").add(m);
        return m;
    }

    /** Gives the member a fresh token and puts it (without password) under data. */
    private JsonObject signIn(JsonObject m, JsonObject reply) {
        m.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        JsonObject out = m.deepCopy();
        out.remove("password");
        reply.add("data", out);
        return reply;
    }

    private JsonObject login(Map<String, String> p, JsonObject me) {
        JsonObject m = find("members", "telphone", p.get("telphone"));
        if (m == null || str(m, "password").isEmpty() || !is(m, "password", p.get("password"))) {
            return msg("2", "手机号或密码错误");
        }
        return signIn(m, msg("1", "登录成功"));
    }

    private static String openidKey(Map<String, String> p) {
        return "2".equals(p.get("type")) ? "weixin_token" : "qq_token";
    }

    private JsonObject thirdLogin(Map<String, String> p, JsonObject me) {
        String key = openidKey(p), openid = p.getOrDefault(key, "");
        JsonObject m = openid.isEmpty() ? null : find("members", key, openid);
        JsonObject reply = msg("1", m == null ? "请绑定手机号" : "登录成功");
        reply.addProperty("state", m == null ? "2" : "1");
        return m == null ? reply : signIn(m, reply);
    }

    private JsonObject bindThird(Map<String, String> p, JsonObject me) {
        String phone = p.get("telphone"), key = openidKey(p);
        if (!codeOk(phone, p.get("yzm"))) return msg("2", "验证码错误");
        JsonObject m = find("members", "telphone", phone);
        if (m == null) m = newMember(phone, phone, "");
        m.addProperty(key, p.getOrDefault(key, ""));
        return signIn(m, msg("1", "绑定成功"));
    }

    private JsonObject forgetPassword(Map<String, String> p, JsonObject me) {
        JsonObject m = find("members", "telphone", p.get("telphone"));
        if (m == null) return msg("2", "该手机号未注册");
        if (!codeOk(p.get("telphone"), p.get("yzm"))) return msg("2", "验证码错误");
        m.addProperty("password", p.getOrDefault("password", ""));
        return msg("1", "密码修改成功");
    }

    private JsonObject checkPhone(Map<String, String> p, JsonObject me) {
        return codeOk(p.get("telphone"), p.get("code")) ? msg("1", "验证成功") : msg("2", "验证码错误");
    }

    /** Accepts the code sent to the new phone, or the one sent to the current phone (step 2 has no send button). */
    private JsonObject bindPhone(Map<String, String> p, JsonObject me) {
        String phone = p.getOrDefault("telphone", ""), code = p.get("code");
        if (!phone.matches("\\d{11}")) return msg("2", "请输入正确的手机号");
        if (!codeOk(phone, code)) return msg("2", "验证码错误");
        JsonObject other = find("members", "telphone", phone);
        if (other != null && other != me) return msg("2", "该手机号已被绑定");
        me.addProperty("telphone", phone);
        return msg("1", "绑定成功");
    }

    private JsonObject editMember(Map<String, String> p, JsonObject me) {
        if (p.containsKey("username")) me.addProperty("username", p.get("username"));
        return msg("1", "修改成功");
    }

    private JsonObject addAdvise(Map<String, String> p, JsonObject me) {
        arr("feedback").add(obj("id", nextId("feedback"), "uid", id(me),
                "content", p.getOrDefault("content", ""), "time", now()));
        return msg("1", "提交成功");
    }

    // ---- shops and goods ----

    private JsonArray shops(Map<String, String> p, String keyword) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : each("shops")) {
            if (!str(s, "username").contains(keyword)) continue;
            JsonObject o = pick(s, "id", "username", "header_img", "address", "latitude", "longitude", "delivery", "fee");
            o.addProperty("distance", distance(s, p.get("latitude"), p.get("longitude")));
            list.add(o);
        }
        list.sort(Comparator.comparingLong(o -> str(o, "distance").isEmpty() ? 0 : Long.parseLong(str(o, "distance"))));
        return array(list);
    }

    /** Metres (haversine) from the given position, or "" when there is none. */
    private static String distance(JsonObject s, String lat, String lng) {
        if (lat == null || lng == null || lat.isEmpty() || lng.isEmpty()) return "";
        double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(str(s, "latitude")));
        double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(str(s, "longitude")) - Double.parseDouble(lng));
        double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
        return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
    }

    /** A goods item as listed (shop page grid, goods search): SearchShopBean / ShopperGoods fields. */
    private JsonObject goodsItem(JsonObject g) {
        JsonObject o = pick(g, "sid", "uid", "shop_name", "des", "picname", "type", "status", "time", "endtime",
                "month_num", "evaluation_times");
        o.addProperty("description", str(g, "des"));
        o.addProperty("pic", str(g, "picname"));
        List<JsonObject> specs = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("specs")) specs.add(e.getAsJsonObject());
        specs.sort(Comparator.comparingDouble(e -> Double.parseDouble(str(e, "price"))));
        o.addProperty("minprice", str(specs.get(0), "price"));
        o.addProperty("maxprice", str(specs.get(specs.size() - 1), "price"));
        return o;
    }

    private JsonObject searchGoods(Map<String, String> p, JsonObject me) {
        JsonArray data = new JsonArray();
        for (JsonObject g : each("goods")) {
            if (str(g, "shop_name").contains(p.getOrDefault("shopname", ""))) data.add(goodsItem(g));
        }
        return ok(data);
    }

    private JsonObject shopIndex(Map<String, String> p, JsonObject me) {
        JsonObject s = find("shops", "id", p.get("enterpress_id"));
        if (s == null) return msg("2", "商家不存在");
        JsonObject o = pick(s, "id", "username", "header_img", "address", "delivery", "fee");
        o.addProperty("adopt", followOf(me, str(s, "id")) == null ? "0" : "1");
        JsonArray types = new JsonArray();
        for (JsonElement c : s.getAsJsonArray("categories")) {
            JsonObject t = obj("type_id", str(c.getAsJsonObject(), "id"), "type_name", str(c.getAsJsonObject(), "type_name"));
            JsonArray goods = new JsonArray();
            for (JsonObject g : each("goods")) {
                if (is(g, "uid", str(s, "id")) && is(g, "type", str(t, "type_id"))) goods.add(goodsItem(g));
            }
            t.add("data", goods);
            types.add(t);
        }
        o.add("type", types);
        return ok(o);
    }

    private JsonObject goodsDetail(Map<String, String> p, JsonObject me) {
        JsonObject g = find("goods", "sid", p.get("sid"));
        if (g == null) return msg("2", "商品不存在");
        JsonObject o = pick(find("shops", "id", str(g, "uid")), "id", "username", "header_img", "attitude", "speed",
                "description_num", "delivery", "fee");
        for (String k : new String[]{"sid", "uid", "shop_name", "des", "type", "status", "time", "endtime", "month_num",
                "evaluation_times"}) o.addProperty(k, str(g, k));
        o.add("data", g.getAsJsonArray("specs").deepCopy());
        JsonArray pics = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("pics")) pics.add(obj("picname", e.getAsString()));
        o.add("pic", pics);
        return ok(o);
    }

    private JsonObject followOf(JsonObject me, String shopId) {
        for (JsonObject f : each("follows")) {
            if (is(f, "member", id(me)) && is(f, "shop", shopId)) return f;
        }
        return null;
    }

    private JsonObject follows(Map<String, String> p, JsonObject me) {
        JsonArray data = new JsonArray();
        for (JsonObject f : each("follows")) {
            if (is(f, "member", id(me))) {
                data.add(pick(find("shops", "id", str(f, "shop")), "id", "username", "header_img"));
            }
        }
        return ok(data);
    }

    private JsonObject follow(Map<String, String> p, JsonObject me) {
        String shop = p.get("badopt_id");
        if (find("shops", "id", shop) == null) return msg("2", "商家不存在");
        if (followOf(me, shop) == null) arr("follows").add(obj("member", id(me), "shop", shop));
        return msg("1", "收养成功");
    }

    private JsonObject unfollow(Map<String, String> p, JsonObject me) {
        arr("follows").remove(followOf(me, p.get("badopt_id")));
        return msg("1", "已取消收养");
    }

    private JsonObject activities(Map<String, String> p, JsonObject me) {
        JsonArray data = new JsonArray();
        for (JsonObject s : each("shops")) {
            for (JsonElement slogan : s.getAsJsonArray("slogans")) {
                data.add(obj("uid", str(s, "id"), "username", str(s, "username"), "slogan", slogan.getAsString(),
                        "header_img", str(s, "header_img")));
            }
        }
        return ok(data);
    }

    private JsonObject messages(Map<String, String> p, JsonObject me) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : each("messages")) {
            if (is(m, "member", id(me))) list.add(pick(m, "uid", "content", "time", "pic"));
        }
        newestFirst(list, "time");
        return ok(list.isEmpty() ? "暂无消息" : "获取成功", array(list));
    }

    // ---- cart and orders ----

    private JsonObject spec(String id) {
        for (JsonObject g : each("goods")) {
            for (JsonElement s : g.getAsJsonArray("specs")) {
                if (str(s.getAsJsonObject(), "id").equals(id)) return s.getAsJsonObject();
            }
        }
        return null;
    }

    private static int amount(String num) {
        try {
            return Math.max(1, Integer.parseInt(num.trim()));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    /** A cart / buy-now row with its goods fields. */
    private JsonObject cartItem(JsonObject row) {
        JsonObject s = spec(str(row, "spec")), g = find("goods", "sid", str(s, "sid"));
        return obj("id", str(row, "id"), "uid", str(row, "member"), "enterpress_id", str(g, "uid"), "sid", str(g, "sid"),
                "shuxing_id", str(s, "id"), "shop_name", str(g, "shop_name"), "guige", str(s, "guige"),
                "price", str(s, "price"), "num", str(row, "num"), "picname", str(s, "pic"));
    }

    private JsonObject shopHead(String shopId) {
        return pick(find("shops", "id", shopId), "id", "username", "header_img", "delivery", "fee");
    }

    private JsonObject addCart(Map<String, String> p, JsonObject me) {
        JsonObject s = spec(p.get("format_id"));
        if (s == null) return msg("2", "商品不存在");
        int n = amount(p.getOrDefault("num", "1"));
        for (JsonObject row : each("cart")) {
            if (is(row, "member", id(me)) && is(row, "spec", str(s, "id")) && is(row, "buy", "0")) {
                row.addProperty("num", String.valueOf(Integer.parseInt(str(row, "num")) + n));
                return msg("1", "加入购物车成功");
            }
        }
        arr("cart").add(obj("id", nextId("cart"), "member", id(me), "spec", str(s, "id"),
                "num", String.valueOf(n), "buy", "0"));
        return msg("1", "加入购物车成功");
    }

    /** Buy now: one row outside the cart (replacing this member's earlier unpaid one), with its shop. */
    private JsonObject buyNow(Map<String, String> p, JsonObject me) {
        JsonObject s = spec(p.get("format_id"));
        if (s == null) return msg("2", "商品不存在");
        for (JsonObject row : each("cart")) {
            if (is(row, "member", id(me)) && is(row, "buy", "1")) arr("cart").remove(row);
        }
        JsonObject row = obj("id", nextId("cart"), "member", id(me), "spec", str(s, "id"),
                "num", String.valueOf(amount(p.getOrDefault("num", "1"))), "buy", "1");
        arr("cart").add(row);
        JsonObject item = cartItem(row), data1 = shopHead(str(item, "enterpress_id"));
        data1.add("data", item);
        JsonObject data = new JsonObject();
        data.add("data1", data1);
        return ok(data);
    }

    private JsonObject myCart(Map<String, String> p, JsonObject me) {
        Map<String, JsonObject> byShop = new LinkedHashMap<>();
        for (JsonObject row : each("cart")) {
            if (!is(row, "member", id(me)) || !is(row, "buy", "0")) continue;
            JsonObject item = cartItem(row);
            byShop.computeIfAbsent(str(item, "enterpress_id"), id -> {
                JsonObject head = shopHead(id);
                head.add("data", new JsonArray());
                return head;
            }).getAsJsonArray("data").add(item);
        }
        return ok(array(new ArrayList<>(byShop.values())));
    }

    /** Checkout of cart or buy-now rows: one cash-on-delivery order per shop; answers the order numbers. */
    private JsonObject pay(Map<String, String> p, JsonObject me) {
        String[] ids = p.getOrDefault("ids", "").split(","), nums = p.getOrDefault("nums", "").split(",");
        Map<String, JsonObject> byShop = new LinkedHashMap<>();
        for (int i = 0; i < ids.length; i++) {
            JsonObject row = find("cart", "id", ids[i].trim());
            if (row == null || !is(row, "member", id(me))) continue;
            JsonObject s = spec(str(row, "spec"));
            String shop = str(find("goods", "sid", str(s, "sid")), "uid");
            int n = i < nums.length && !nums[i].trim().isEmpty() ? amount(nums[i]) : amount(str(row, "num"));
            JsonObject order = byShop.computeIfAbsent(shop, id -> {
                JsonObject o = obj("order_num", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + String.format("%03d", ++orderSeq % 1000), "uid", id(me), "enterpress_id", id,
                        "receiver", p.getOrDefault("receiver", ""), "telphone", p.getOrDefault("telphone", ""),
                        "address", p.getOrDefault("address", ""), "order_time", now(), "type", "0", "pay_type", "",
                        "status", "1", "stars", "");
                o.add("lines", new JsonArray());
                return o;
            });
            order.getAsJsonArray("lines").add(obj("spec", str(s, "id"), "num", String.valueOf(n), "price", str(s, "price")));
            s.addProperty("num", String.valueOf(Integer.parseInt(str(s, "num")) - n));
            s.addProperty("sale", String.valueOf(Integer.parseInt(str(s, "sale")) + n));
            arr("cart").remove(row);
        }
        if (byShop.isEmpty()) return msg("2", "请选择商品");
        JsonArray made = new JsonArray();
        for (JsonObject o : byShop.values()) {
            arr("orders").add(o);
            made.add(str(o, "order_num"));
        }
        return ok("下单成功", made);
    }

    private static final Set<String> IN_PROGRESS = Set.of("1", "2", "4");

    /** Shop orders and bills: order_status absent = in progress (1, 2, 4), else that status. */
    private JsonObject orders(Map<String, String> p, JsonObject me) {
        String want = p.getOrDefault("order_status", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : each("orders")) {
            String st = str(o, "status");
            if (is(o, "uid", id(me)) && (want.isEmpty() ? IN_PROGRESS.contains(st) : want.equals(st))) {
                list.add(orderOut(o));
            }
        }
        newestFirst(list, "order_time");
        return ok(list.isEmpty() ? "暂无订单" : "获取成功", array(list));
    }

    private JsonObject orderOut(JsonObject o) {
        JsonObject out = pick(o, "order_num", "receiver", "telphone", "address", "order_time", "pay_type", "type", "status");
        JsonObject e = shopHead(str(o, "enterpress_id"));
        e.addProperty("enterpress_id", str(o, "enterpress_id"));
        e.addProperty("status", str(o, "status"));
        e.addProperty("stars", str(o, "stars"));
        JsonArray goods = new JsonArray();
        int counts = 0;
        for (JsonElement l : o.getAsJsonArray("lines")) {
            JsonObject line = l.getAsJsonObject(), s = spec(str(line, "spec")), g = find("goods", "sid", str(s, "sid"));
            goods.add(obj("sid", str(g, "sid"), "shop_name", str(g, "shop_name"), "guige", str(s, "guige"),
                    "price", str(line, "price"), "num", str(line, "num"), "picname", str(s, "pic"),
                    "order_time", str(o, "order_time")));
            counts += Integer.parseInt(str(line, "num"));
        }
        e.addProperty("counts", String.valueOf(counts));
        e.add("goods", goods);
        JsonArray enterpress = new JsonArray();
        enterpress.add(e);
        out.add("enterpress", enterpress);
        return out;
    }

    private JsonObject myOrder(JsonObject me, Map<String, String> p) {
        for (JsonObject o : each("orders")) {
            if (is(o, "uid", id(me)) && is(o, "order_num", p.get("order_num"))
                    && is(o, "enterpress_id", p.get("enterpress_id"))) return o;
        }
        return null;
    }

    private JsonObject confirmOrder(Map<String, String> p, JsonObject me) {
        JsonObject o = myOrder(me, p);
        if (o == null) return msg("2", "订单不存在");
        if (!is(o, "status", "4")) return msg("2", "订单未在配送中");
        o.addProperty("status", "3");
        return msg("1", "确认收货成功");
    }

    /** Keeps the comment once per order and folds its ratings (0..1) into the shop's averages. */
    private JsonObject score(Map<String, String> p, JsonObject me) {
        JsonObject o = myOrder(me, p);
        if (o == null) return msg("2", "订单不存在");
        if (find("comments", "order_num", str(o, "order_num")) != null) return msg("2", "该订单已评价");
        arr("comments").add(obj("id", nextId("comments"), "uid", id(me),
                "enterpress_id", str(o, "enterpress_id"), "order_num", str(o, "order_num"),
                "content", p.getOrDefault("content", ""), "stars", p.getOrDefault("stars", ""),
                "speed", p.getOrDefault("speed", "0"), "attitude", p.getOrDefault("attitude", "0"),
                "desc", p.getOrDefault("desc", "0"), "time", now()));
        JsonObject s = find("shops", "id", str(o, "enterpress_id"));
        int n = Integer.parseInt(str(s, "rated"));
        String[][] keys = {{"attitude", "attitude"}, {"speed", "speed"}, {"description_num", "desc"}};
        for (String[] k : keys) {
            double avg = (Double.parseDouble(str(s, k[0])) * n + Double.parseDouble(p.getOrDefault(k[1], "0"))) / (n + 1);
            s.addProperty(k[0], String.format(Locale.US, "%.2f", avg));
        }
        s.addProperty("rated", String.valueOf(n + 1));
        return msg("1", "评价成功");
    }

    // ---- addresses ----

    private JsonObject addresses(Map<String, String> p, JsonObject me) {
        JsonArray data = new JsonArray();
        for (JsonObject a : each("addresses")) {
            if (is(a, "uid", id(me))) data.add(a.deepCopy());
        }
        return data.size() == 0 ? ok("暂无收货地址", data, "2") : ok(data);
    }

    private static final String[] ADDRESS_FIELDS = {"receiver_person", "receiver_telphone", "receiver_address", "receiver_xaddress"};

    private JsonObject addAddress(Map<String, String> p, JsonObject me) {
        boolean first = true;
        for (JsonObject a : each("addresses")) first &= !is(a, "uid", id(me));
        JsonObject a = obj("id", nextId("addresses"), "uid", id(me), "status", first ? "1" : "0");
        for (String k : ADDRESS_FIELDS) a.addProperty(k, p.getOrDefault(k, ""));
        arr("addresses").add(a);
        return msg("1", "添加成功");
    }

    private JsonObject editAddress(Map<String, String> p, JsonObject me) {
        JsonObject a = find("addresses", "id", p.get("address_id"));
        if (a == null || !is(a, "uid", id(me))) return msg("2", "地址不存在");
        for (String k : ADDRESS_FIELDS) {
            if (p.containsKey(k)) a.addProperty(k, p.get(k));
        }
        return msg("1", "修改成功");
    }

    // ---- voice orders ----

    private JsonObject uploadToken(Map<String, String> p, JsonObject me) {
        // Not a signed Qiniu upload token, which joins an access key, a signature and an encoded
        // policy; this one is only recorded in upload_tokens.
        String token = "upload-" + UUID.randomUUID();
        arr("upload_tokens").add(token);
        return ok(new JsonPrimitive(token));
    }

    private JsonObject voiceOrder(Map<String, String> p, JsonObject me) {
        JsonObject v = obj("id", nextId("voice"), "uid", id(me), "bucket", "public", "status", "0",
                "order_time", now(), "member_telphone", str(me, "telphone"));
        for (String k : new String[]{"type", "latitude", "longitude", "receiver", "telphone", "address", "yuyin",
                "shop_name", "duration"}) v.addProperty(k, p.getOrDefault(k, ""));
        arr("voice").add(v);
        return msg("1", "发布成功");
    }

    private JsonObject voiceOrders(Map<String, String> p, JsonObject me) {
        JsonObject data = obj();
        for (String b : new String[]{"public", "rob", "deal"}) data.add(b, new JsonArray());
        List<JsonObject> list = each("voice");
        newestFirst(list, "order_time");
        for (JsonObject v : list) {
            if (!is(v, "uid", id(me))) continue;
            JsonObject o = v.deepCopy();
            JsonObject shop = find("shops", "id", str(v, "enterpress_id"));
            o.addProperty("username", str(shop, "username"));
            o.addProperty("header_img", str(shop, "header_img"));
            o.addProperty("enterpress_type", str(v, "type"));
            data.getAsJsonArray(str(v, "bucket")).add(o);
        }
        return ok(data);
    }

    // ---- helpers ----

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String id(JsonObject o) {
        return str(o, "id");
    }

    private static boolean is(JsonObject o, String k, String v) {
        return str(o, k).equals(v);
    }

    private JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, str(src, k));
        return o;
    }

    private static JsonObject msg(String code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static JsonObject ok(JsonElement data) {
        return ok("获取成功", data, "1");
    }

    private static JsonObject ok(String msg, JsonElement data) {
        return ok(msg, data, "1");
    }

    private static JsonObject ok(String msg, JsonElement data, String code) {
        JsonObject o = msg(code, msg);
        o.add("data", data);
        return o;
    }

    private static void newestFirst(List<JsonObject> list, String timeKey) {
        list.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(str(o, timeKey))).reversed());
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private List<JsonObject> each(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(name)) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject find(String name, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : each(name)) {
            if (str(o, key).equals(value)) return o;
        }
        return null;
    }

    private String nextId(String name) {
        long max = 0;
        for (JsonObject o : each(name)) max = Math.max(max, Long.parseLong(str(o, "id")));
        return String.valueOf(max + 1);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
