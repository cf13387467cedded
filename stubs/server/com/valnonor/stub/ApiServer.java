/*
 * Stand-in for the SDK's API server (api.sdk-host.example), which can't be reached from here: a
 * small in-memory server on this machine that answers every GetDataImpl call from what it was
 * sent. It reads both of NetUtil's body forms (a plain form "a=1&b=2&", or gzip of the encoded
 * JSON) and answers in the same form. start() points GetDataImpl at it.
 */
package com.valnonor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valnonor.sdk.util.GetDataImpl;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class ApiServer {
    private static final int PAGE_SIZE = 10;

    public static class User {
        public String password = "";
        public String nickname = "";
        public String avatar = "";
        public String realName;
        public String idCard;
        public String smsCode;
        public double ttb;
        public double djq;
        public double starcoin;
        public double flb;
        public final List<Trumpet> trumpets = new ArrayList<>();
        public final Map<String, String> giftCodes = new HashMap<>();
        public final Map<String, Boolean> coupons = new HashMap<>(); // claimed coupon id -> used
    }

    public static class Trumpet {
        public final String username;
        public String nickname;
        public boolean recycled;

        public Trumpet(String username, String nickname) {
            this.username = username;
            this.nickname = nickname;
        }
    }

    private static class Gift {
        String id, name, content;
        int type;
        long startTime;
    }

    private static class Coupon {
        String id;
        double money, minPrice;
    }

    public final Map<String, User> users = new HashMap<>();
    public final Map<String, String> gameNames = new HashMap<>();
    /** Pay types offered: z, name, dg (1: the bonus may be taken). */
    public final List<Object[]> payTypes = new ArrayList<>(Arrays.asList(new Object[][]{
            {1, "平台币", 0}, {2, "代金券", 0}, {10, "星币", 0}, {3, "支付宝", 1}, {22, "微信支付", 1}}));
    public int byCoupon = 1;
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private HttpServer server;
    private String base;

    /** Starts on a free port of this machine and points GetDataImpl at it; returns its address. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(GetDataImpl.HOST_PROPERTY, base);
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public User user(String username) {
        User user = users.get(username);
        if (user == null) {
            user = new User();
            users.put(username, user);
        }
        return user;
    }

    public void addEvent(String title, String url, String postDate) {
        events.add(map("post_title", title, "openurl", url, "post_date", postDate));
    }

    public void addGift(int type, String name, String content, long startTime) {
        Gift gift = new Gift();
        gift.id = String.valueOf(gifts.size() + 1);
        gift.type = type;
        gift.name = name;
        gift.content = content;
        gift.startTime = startTime;
        gifts.add(gift);
    }

    public void addCoupon(double money, double minPrice) {
        Coupon coupon = new Coupon();
        coupon.id = String.valueOf(coupons.size() + 1);
        coupon.money = money;
        coupon.minPrice = minPrice;
        coupons.add(coupon);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        boolean encoded = body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b;
        Map<String, String> p = encoded ? fromJson(body) : fromForm(body);
        URI uri = exchange.getRequestURI();
        Object answer;
        try {
            answer = answer(uri.getPath(), p, uri.getQuery());
        } catch (RuntimeException e) {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        if (encoded) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(out);
            gzip.close();
            out = zipped.toByteArray();
        }
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Object answer(String path, Map<String, String> p, String query) throws IOException {
        if (path.equals("/avatar.png")) {
            return avatar();
        } else if (path.equals("/float/rebate")) {
            return "<html><body><h3>返利</h3><p>" + query + "</p></body></html>";
        } else if (path.equals("/pay/wxh5")) {
            return "<html><body><a href=\"weixin://wap/pay?" + query + "\">打开微信支付</a></body></html>";
        }
        User u = user(p.get("c"));
        String tr = p.get("tr");
        if (u.trumpets.isEmpty() && tr != null && !tr.isEmpty()) {
            u.trumpets.add(new Trumpet(tr, tr));
        }
        switch (path) {
            case "/float/main":
                int recycled = 0;
                for (Trumpet t : u.trumpets) {
                    recycled += t.recycled ? 1 : 0;
                }
                String game = gameNames.containsKey(p.get("f")) ? gameNames.get(p.get("f")) : p.get("f");
                return map("c", map("gamename", game, "uinfo", map("nicename", u.nickname, "avatar", u.avatar)), "d", recycled);
            case "/float/events":
                int page = Integer.parseInt(p.get("page"));
                int from = Math.max(0, (page - 1) * PAGE_SIZE);
                List<Map<String, Object>> lists = page < 1 || from > events.size() ? new ArrayList<Map<String, Object>>()
                        : events.subList(from, Math.min(events.size(), from + PAGE_SIZE));
                return map("lists", lists, "now_page", page, "total_page", Math.max(1, (events.size() + PAGE_SIZE - 1) / PAGE_SIZE));
            case "/float/gifts":
                List<Map<String, Object>> list = new ArrayList<>();
                int type = Integer.parseInt(p.get("type"));
                for (Gift g : gifts) {
                    if (type == 0 || g.type == type) {
                        String code = u.giftCodes.get(g.id);
                        list.add(map("id", g.id, "name", g.name, "content", g.content, "start_time", g.startTime,
                                "status", code == null ? "0" : "1", "code", code == null ? "" : code));
                    }
                }
                return list;
            case "/float/gift":
                if (u.giftCodes.containsKey(p.get("id"))) {
                    return abc("0", "您已领取过该礼包", "");
                }
                for (Gift g : gifts) {
                    if (g.id.equals(p.get("id"))) {
                        String code = Long.toString(Math.abs(random.nextLong()), 36).toUpperCase();
                        u.giftCodes.put(g.id, code);
                        return abc("1", "领取成功", code);
                    }
                }
                return abc("0", "礼包不存在", "");
            case "/float/coupons":
                List<Map<String, Object>> all = new ArrayList<>();
                for (Coupon c : coupons) {
                    all.add(map("id", c.id, "coupon_money", c.money, "name", "满" + c.minPrice + "可用",
                            "status", u.coupons.containsKey(c.id) ? "1" : "0"));
                }
                return all;
            case "/float/coupon":
                if (u.coupons.containsKey(p.get("id"))) {
                    return abc("0", "您已领取过该代金券", "");
                }
                for (Coupon c : coupons) {
                    if (c.id.equals(p.get("id"))) {
                        u.coupons.put(c.id, false);
                        return abc("1", "领取成功", "");
                    }
                }
                return abc("0", "代金券不存在", "");
            case "/float/sms":
                u.smsCode = String.valueOf(100000 + random.nextInt(900000));
                return map("z", 1, "d", "验证码已发送");
            case "/float/password":
                if (u.smsCode == null || !u.smsCode.equals(p.get("yzm"))) {
                    return abc("0", "验证码错误", "");
                }
                if (!u.password.equals(p.get("old"))) {
                    return abc("0", "原密码错误", "");
                }
                u.password = p.get("pass");
                u.smsCode = null;
                return abc("1", "密码修改成功，请重新登录", "");
            case "/float/nickname":
                u.nickname = p.get("nickname");
                return abc("1", "昵称修改成功", "");
            case "/float/auth":
                if (!p.get("idcard").matches("\\d{17}[\\dXx]")) {
                    return abc("0", "身份证号格式不正确", "");
                }
                u.realName = p.get("name");
                u.idCard = p.get("idcard");
                return abc("1", "实名认证成功", "");
            case "/float/trumpets":
                List<Map<String, Object>> shown = new ArrayList<>();
                for (Trumpet t : u.trumpets) {
                    if (t.recycled == "1".equals(p.get("recycle"))) {
                        shown.add(map("username", t.username, "nickname", t.nickname));
                    }
                }
                return map("c", shown);
            case "/float/trumpet/name":
                for (Trumpet t : u.trumpets) {
                    if (t.username.equals(p.get("username"))) {
                        t.nickname = p.get("nickname");
                        return abc("1", "小号昵称修改成功", "");
                    }
                }
                return abc("0", "小号不存在", "");
            case "/float/trumpet/add":
                u.trumpets.add(new Trumpet(p.get("c") + "_" + (u.trumpets.size() + 1), p.get("nickname")));
                return map("code", 1, "msg", "添加小号成功");
            case "/pay/types":
                List<Map<String, Object>> types = new ArrayList<>();
                for (Object[] t : payTypes) {
                    types.add(map("z", t[0], "b", t[1], "dg", t[2]));
                }
                return map("by_coupon", byCoupon, "flb", u.flb, "ttb", u.ttb, "djq", u.djq, "starcoin", u.starcoin, "data", types);
            case "/pay/coupons":
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Coupon c : coupons) {
                    if (Boolean.FALSE.equals(u.coupons.get(c.id))) {
                        mine.add(map("id", c.id, "coupon_money", c.money, "name", "满" + c.minPrice + "可用",
                                "av", Double.parseDouble(p.get("price")) >= c.minPrice ? "1" : "0"));
                    }
                }
                return map("data", mine);
            case "/pay/inner":
                return payInner(u, p);
            case "/pay/order":
                return payOrder(u, p);
            default:
                return null;
        }
    }

    /** Pays from a balance: ptb counts ten to one yuan. */
    private Object payInner(User u, Map<String, String> p) {
        int z = Integer.parseInt(p.get("payId"));
        double money = Double.parseDouble(p.get("money"));
        double balance = z == 1 ? u.ttb : z == 2 ? u.djq : u.starcoin;
        double cost = z == 1 ? money * 10 : money;
        String refused = settleCheck(u, p);
        if (refused == null && cost > balance) {
            refused = "余额不足";
        }
        if (refused != null) {
            return map("code", 0, "msg", refused, "data", refused);
        }
        settle(u, p);
        if (z == 1) {
            u.ttb -= cost;
        } else if (z == 2) {
            u.djq -= cost;
        } else {
            u.starcoin -= cost;
        }
        return map("code", 1, "msg", "支付成功", "data", "支付成功");
    }

    /** Alipay (3, 31) answers in the a/b/c form, WeChat H5 (22, 32) in the code/msg/data form. */
    private Object payOrder(User u, Map<String, String> p) {
        int z = Integer.parseInt(p.get("payId"));
        boolean alipay = z == 3 || z == 31;
        if (!alipay && z != 22 && z != 32) {
            return map("code", 0, "msg", "不支持的支付方式", "data", "");
        }
        String refused = settleCheck(u, p);
        int code = refused != null ? 0 : 1;
        String data = "";
        if (refused == null && Double.parseDouble(p.get("money")) <= 0) {
            settle(u, p);
            code = 11;
        } else if (refused == null) {
            String order = "out_trade_no=" + p.get("orderId") + "&total_amount=" + p.get("money");
            data = alipay ? order + "&subject=" + p.get("name") : base + "/pay/wxh5?" + order;
        }
        String msg = refused != null ? refused : code == 11 ? "支付成功" : "";
        return alipay ? map("a", code, "b", msg, "c", data) : map("code", code, "msg", msg, "data", data);
    }

    private String settleCheck(User u, Map<String, String> p) {
        String cid = p.get("cid");
        if (!"0".equals(cid) && !Boolean.FALSE.equals(u.coupons.get(cid))) {
            return "代金券不可用";
        }
        return Double.parseDouble(p.get("flb")) > u.flb ? "福利币不足" : null;
    }

    private void settle(User u, Map<String, String> p) {
        u.flb -= Double.parseDouble(p.get("flb"));
        if (!"0".equals(p.get("cid"))) {
            u.coupons.put(p.get("cid"), true);
        }
    }

    /** A small solid square, the avatar that a test may give a user (url + "/avatar.png"). */
    private static byte[] avatar() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) {
            image.setRGB(i % 16, i / 16, 0xFF8800);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, Object> abc(String a, String b, String c) {
        return map("a", a, "b", b, "c", c);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private Map<String, String> fromJson(byte[] body) throws IOException {
        String encoded = new String(readAll(new GZIPInputStream(new ByteArrayInputStream(body))), StandardCharsets.UTF_8);
        JsonObject json = gson.fromJson(new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8), JsonObject.class);
        Map<String, String> p = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            p.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        }
        return p;
    }

    private static Map<String, String> fromForm(byte[] body) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
