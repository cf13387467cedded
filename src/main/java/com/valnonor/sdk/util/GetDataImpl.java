/*
 * Builds every request the floating panel and the pay screen send. Each method joins a path to the
 * host, starts from the session fields, adds its own parameters, and passes the map and the
 * caller's callback to NetUtil. Most calls use requestEncrypt. Three of them use plain request:
 * events, gift list and coupon list. The two payment calls build their map from the order alone
 * and go through NetUtil.pay. The host is read from a system property on every call, so tests can
 * redirect requests. The class also offers gzip helpers that pack and unpack bytes.
 */
package com.valnonor.sdk.util;

import android.content.Context;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.ActivityResult;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.FloatTrumpetResult;
import com.valnonor.sdk.domain.GiftBean;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.PayCouponResult;
import com.valnonor.sdk.domain.PayListResult;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.UserCencerResult;
import com.valnonor.sdk.domain.ZBCResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 悬浮窗和支付界面的全部接口。服务器地址可由系统属性 valnonor.api.host 指定
 */
public class GetDataImpl {
    public static final String HOST_PROPERTY = "valnonor.api.host";
    private static final String HOST = "http://api.sdk-host.example";
    private static final GetDataImpl instance = new GetDataImpl();

    /**
     * The context is ignored; every caller gets the same instance.
     */
    public static GetDataImpl getInstance(Context context) {
        return instance;
    }

    /**
     * The property is read on each call, so setting it at any time redirects later requests. With
     * the property set to X, url("/pay/order") gives X + "/pay/order". The path must begin with a
     * slash, because nothing adds one.
     */
    public static String url(String path) {
        return System.getProperty(HOST_PROPERTY, HOST) + path;
    }

    /**
     * 当前会话的字段，NetUtil.pay 也加上它们
     */
    static Map<String, Object> session() {
        // Reads the static session in ValnonorSDKAppService, so userinfo and dm must be set before
        // any request; if either is null this throws a NullPointerException. A new map is built
        // each call, so callers can add keys without touching other requests.
        Map<String, Object> map = new HashMap<>();
        map.put("c", ValnonorSDKAppService.userinfo.username);
        map.put("h", ValnonorSDKAppService.dm.imeil);
        map.put("f", ValnonorSDKAppService.gameid);
        map.put("j", ValnonorSDKAppService.appid);
        map.put("k", ValnonorSDKAppService.agentid);
        map.put("tr", ValnonorSDKAppService.userinfo.trumpetusername);
        return map;
    }

    /**
     * Adds one parameter on top of the session fields; a key equal to a session key would replace
     * that field.
     */
    private static Map<String, Object> session(String key, Object value) {
        Map<String, Object> map = session();
        map.put(key, value);
        return map;
    }

    public void getMainData(ValnonorCallback<UserCencerResult> callback) {
        NetUtil.getInstance().requestEncrypt(url("/float/main"), session(), callback);
    }

    public void getEvents(int page, ValnonorCallback<ActivityResult> callback) {
        NetUtil.getInstance().request(url("/float/events"), session("page", page), callback);
    }

    public void getGiftList(int type, ValnonorCallback<List<GiftBean>> callback) {
        NetUtil.getInstance().request(url("/float/gifts"), session("type", type), callback);
    }

    public void getGift(String id, ValnonorCallback<ABCResult> callback) {
        NetUtil.getInstance().requestEncrypt(url("/float/gift"), session("id", id), callback);
    }

    public void getCouponList(ValnonorCallback<List<DeductionInfo>> callback) {
        NetUtil.getInstance().request(url("/float/coupons"), session(), callback);
    }

    public void getCoupon(String id, ValnonorCallback<ABCResult> callback) {
        NetUtil.getInstance().requestEncrypt(url("/float/coupon"), session("id", id), callback);
    }

    public void getPasswordYzm(ValnonorCallback<ZBCResult> callback) {
        NetUtil.getInstance().requestEncrypt(url("/float/sms"), session(), callback);
    }

    public void setPass(String old, String newPass, String yzm, ValnonorCallback<ABCResult> callback) {
        Map<String, Object> map = session("old", old);
        map.put("pass", newPass);
        map.put("yzm", yzm);
        NetUtil.getInstance().requestEncrypt(url("/float/password"), map, callback);
    }

    public void setNickname(String nickname, ValnonorCallback<ABCResult> callback) {
        NetUtil.getInstance().requestEncrypt(url("/float/nickname"), session("nickname", nickname), callback);
    }

    public void setAuth(String name, String idCard, ValnonorCallback<ABCResult> callback) {
        Map<String, Object> map = session("name", name);
        map.put("idcard", idCard);
        NetUtil.getInstance().requestEncrypt(url("/float/auth"), map, callback);
    }

    public void getTrumpets(boolean recycle, ValnonorCallback<FloatTrumpetResult> callback) {
        // The flag is sent as 1 or 0 rather than as a boolean.
        NetUtil.getInstance().requestEncrypt(url("/float/trumpets"), session("recycle", recycle ? 1 : 0), callback);
    }

    public void setTrumpetName(String username, String nickname, ValnonorCallback<ABCResult> callback) {
        Map<String, Object> map = session("username", username);
        map.put("nickname", nickname);
        NetUtil.getInstance().requestEncrypt(url("/float/trumpet/name"), map, callback);
    }

    public void addTrumpet(String nickname, ValnonorCallback<Result> callback) {
        NetUtil.getInstance().requestEncrypt(url("/float/trumpet/add"), session("nickname", nickname), callback);
    }

    public void getPayList(double price, ValnonorCallback<PayListResult> callback) {
        NetUtil.getInstance().requestEncrypt(url("/pay/types"), session("price", price), callback);
    }

    public void getAvailableCoupon(double price, ValnonorCallback<PayCouponResult> callback) {
        NetUtil.getInstance().requestEncrypt(url("/pay/coupons"), session("price", price), callback);
    }

    /**
     * 余额支付（平台币、代金券、星币）
     */
    public void payForInner(OrderInfo order, ValnonorCallback<ResultCode> callback) {
        NetUtil.getInstance().pay(false, url("/pay/inner"), order(order), callback);
    }

    /**
     * 第三方支付：支付宝（3、31）的结果按支付宝格式解析
     */
    public void pay(OrderInfo order, ValnonorCallback<ResultCode> callback) {
        // Only payId 3 or 31 selects the Alipay result parsing. Every other id passes false, as
        // payForInner does.
        boolean isAlipay = order.getPayId() == 3 || order.getPayId() == 31;
        NetUtil.getInstance().pay(isAlipay, url("/pay/order"), order(order), callback);
    }

    /**
     * Holds only order fields, with no session fields. Primitive getters are boxed into the map.
     */
    private static Map<String, Object> order(OrderInfo order) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", order.getOrderId());
        map.put("name", order.getName());
        map.put("price", order.getPrice());
        map.put("money", order.getMoney());
        map.put("flb", order.getFlb());
        map.put("cid", order.getCid());
        map.put("payId", order.getPayId());
        map.put("type", order.getType());
        map.put("billion", order.isBillion());
        return map;
    }

    /**
     * close() must run before toByteArray: it finishes the deflate stream and writes the gzip
     * trailer, and without it the bytes are incomplete.
     */
    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        gzip.close();
        return out.toByteArray();
    }

    /**
     * The GZIPInputStream constructor reads the header and throws if the data is not gzip.
     */
    public static String unzip(InputStream in) throws IOException {
        GZIPInputStream gzip = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Stops when read returns -1 at the end of the stream; the whole body is buffered in
        // memory.
        while ((n = gzip.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        gzip.close();
        // Closing the gzip stream also closes in. The bytes are decoded as UTF-8, so the content
        // must be UTF-8 text.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
