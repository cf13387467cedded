/*
 * Sends HTTP POST requests on a ThreadPoolManager worker and delivers the outcome on the main
 * thread through a Handler. request sends a plain form body and requestEncrypt sends an encoded,
 * gzipped body. pay adds session fields and parses the reply into a ResultCode, and payOrigin does
 * the same without adding those fields. post builds the body with getParam and reads the response,
 * then unescapes backslash-u sequences with decode. It hands the result on as a ResultCode for pay
 * calls, as raw text when the callback type is String, or as a Gson-parsed object otherwise.
 * getInstance must run before any request, because it creates the Handler that success and fail
 * post to.
 */
package com.valnonor.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valnonor.sdk.domain.ResultCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {
    public static NetUtil instance;
    /**
     * Bound to the main looper in getInstance; success and fail post through it so callbacks run
     * on the UI thread.
     */
    private static Handler handler;

    public static NetUtil getInstance() {
        if (instance == null) {
            synchronized (NetUtil.class) {
                instance = new NetUtil();
                handler = new Handler(Looper.getMainLooper());
            }
        }
        return instance;
    }

    public <T> void request(String url, Map<String, Object> map, ValnonorCallback<T> valnonorCallback) {
        post(false, false, url, map, false, valnonorCallback);
    }

    public <T> void requestEncrypt(String url, Map<String, Object> map, ValnonorCallback<T> valnonorCallback) {
        post(false, false, url, map, true, valnonorCallback);
    }

    //支付请求代码步骤
    public void pay(boolean isAlipay, String url, Map<String, Object> map, ValnonorCallback<ResultCode> valnonorCallback) {
        // Adds the current user, device, game, app, agent and trumpet fields before posting.
        // ValnonorSDKAppService.userinfo and dm must be set, or this throws before any request is
        // sent.
        map.putAll(GetDataImpl.session());
        map.put("os", "an");
        post(true, isAlipay, url, map, true, valnonorCallback);
    }

    /**
     * Posts the map exactly as given: no session fields and no os entry, but still encrypted and
     * parsed as a pay response.
     */
    public void payOrigin(boolean isAlipay, String url, Map<String, Object> map, ValnonorCallback<ResultCode> valnonorCallback) {
        post(true, isAlipay, url, map, true, valnonorCallback);
    }

    /**
     * When encrypt is true, the body is the encoded JSON gzipped and the response is unzipped.
     * When false, it is a plain form string and the response is read line by line.
     */
    private <T> void post(final boolean isPay, final boolean isAlipay, final String urlString, final Map<String, Object> map, final boolean encrypt, final ValnonorCallback<T> valnonorCallback) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    int code;
                    String result = "";
                    URL url = new URL(urlString);
                    long start;
                    long end;
                    HttpURLConnection connection;
                    // Both branches end as an HttpURLConnection; the https branch only adds the
                    // cast to HttpsURLConnection.
                    if (urlString.startsWith("https")) {
                        connection = (HttpsURLConnection) url.openConnection();
                    } else {
                        connection = (HttpURLConnection) url.openConnection();
                    }
                    // Only the read timeout is set here, at 5000 ms; the connect timeout is left
                    // at the connection's default.
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    connection.connect();

                    String params = NetUtil.getParam(map, encrypt);

                    OutputStream os = connection.getOutputStream();
                    if (encrypt) {
                        os.write(GetDataImpl.compress(params.getBytes()));
                    } else {
                        os.write(params.getBytes());
                    }
                    os.flush();
                    // start is taken after the body is flushed and end right after the status
                    // code, so the logged time covers waiting for the response status and excludes
                    // reading the body.
                    start = System.currentTimeMillis();
                    os.close();
                    code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        end = System.currentTimeMillis();
                        if (!encrypt) {
                            BufferedReader bf = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            String str;
                            while ((str = bf.readLine()) != null) {
                                // A newline is appended to every line, so a one-line reply such as
                                // {"a":1} becomes {"a":1} followed by a newline.
                                result += str + "\n";
                            }
                            bf.close();
                        } else {
                            result = GetDataImpl.unzip(connection.getInputStream());
                        }
                        result = decode(result);
                    } else {
                        // Any status other than 200 gives a null result, which reaches the
                        // empty-result failure below without reading the body.
                        result = null;
                        end = System.currentTimeMillis();
                    }
                    connection.disconnect();
                    long time = end - start;
                    if (encrypt) {
                        // Encrypted calls log the map as JSON because the sent body is not
                        // readable, while plain calls log the form string appended to the URL.
                        Logger.msg(" \nValnonor connect result\n" + urlString + "\nparams = " + new JSONObject(map).toString() + "\ncode = " + code + "\nresult = " + result + "\n耗时 = " + time + "ms");
                    } else {
                        Logger.msg(" \nValnonor connect result\n" + urlString + "?" + params + "\ncode = " + code + "\nresult = " + result + "\n耗时 = " + time + "ms");
                    }
                    // TextUtils.isEmpty treats null and the empty string alike, so both a non-200
                    // status and an empty body end in fail.
                    if (TextUtils.isEmpty(result)) {
                        fail(new Exception("返回为空"), valnonorCallback);
                    } else {
                        if (isPay) {
                            // A JSON error here goes to fail through the inner catch; the outer
                            // catches handle the network and Gson errors.
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                ResultCode resultCode = new ResultCode();
                                if (isAlipay) {
                                    resultCode.parseAlipayJson(jsonObject);
                                } else {
                                    resultCode.parsePayJson(jsonObject);
                                }
                                success(resultCode, valnonorCallback);
                            } catch (JSONException e) {
                                fail(e, valnonorCallback);
                                e.printStackTrace();
                            }
                        } else {
                            // A callback typed as String receives the decoded text unparsed; any
                            // other mType goes through Gson, and a JsonParseException from it is
                            // caught below.
                            if (valnonorCallback.mType == String.class) {
                                success(result, valnonorCallback);
                            } else {
                                Gson gson = new Gson();
                                success(gson.fromJson(result, valnonorCallback.mType), valnonorCallback);
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    fail(e, valnonorCallback);
                } catch (IOException e) {
                    fail(e, valnonorCallback);
                } catch (JsonParseException e) {
                    fail(e, valnonorCallback);
                }
            }
        });
    }

    /**
     * Produces an empty string for a null map. With encrypt off, {a=1, b=2} becomes "a=1&b=2&":
     * values are form-encoded in UTF-8, a trailing & is kept, and the order follows the map's
     * iteration.
     */
    public static String getParam(Map<String, Object> params, boolean encrypt) throws UnsupportedEncodingException {
        String param = "";
        if (params != null) {
            if (encrypt) {
                // With encrypt on, the whole map becomes one JSON string that Encrypt.encode turns
                // into the body; the map order does not appear in a key=value form.
                JSONObject jsonObject = new JSONObject(params);
                param = Encrypt.encode(jsonObject.toString());
            } else {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Keys are not URL-encoded, and a null value becomes the text null through
                    // String.valueOf.
                    param += entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8") + "&";
                }
            }
        }
        return param;
    }

    private void success(final Object result, final ValnonorCallback callback) {
        // Called from the worker thread; posting moves onSuccess onto the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });

    }

    private void fail(final Exception e, final ValnonorCallback callback) {

        // Like success, this posts onFail to the main thread, so callers may touch views in both
        // callbacks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(e);
            }
        });

    }

    // Converts \\uXXXX escape sequences to their characters
    private String decode(String unicodeStr) {
        if (unicodeStr == null) {
            return null;
        }
        StringBuffer retBuf = new StringBuffer();
        int maxLoop = unicodeStr.length();
        for (int i = 0; i < maxLoop; i++) {
            if (unicodeStr.charAt(i) == '\\') {
                // The bound needs four characters after the backslash and u: in a string of length
                // 6, a backslash at index 0 passes (0 < 1), but a backslash at index 1 does not
                // and is copied as is.
                if (i < maxLoop - 5 && ((unicodeStr.charAt(i + 1) == 'u') || (unicodeStr.charAt(i + 1) == 'U')))
                    try {
                        // The four hex digits after the u are parsed as one UTF-16 unit, so a
                        // backslash, u and 0041 becomes A.
                        retBuf.append((char) Integer.parseInt(unicodeStr.substring(i + 2, i + 6), 16));
                        // Together with the loop's own increment this skips all six characters of
                        // the escape.
                        i += 5;
                    } catch (NumberFormatException e) {
                        // With bad hex digits, only the backslash is copied here and the
                        // characters after it are copied on later passes.
                        retBuf.append(unicodeStr.charAt(i));
                    }
                else {
                    retBuf.append(unicodeStr.charAt(i));
                }
            } else {
                retBuf.append(unicodeStr.charAt(i));
            }
        }
        return retBuf.toString();
    }
}
