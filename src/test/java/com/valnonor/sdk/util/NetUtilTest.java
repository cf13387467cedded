/*
 * Calls NetUtil directly against ApiServer, covering the encoded request path, the ways a plain
 * request fails, and the two pay calls. The answer and failure fields hold whatever a callback
 * delivers, and await blocks until one of them is set. Tests clear them between calls so that each
 * await sees only the next result.
 */
package com.valnonor.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.valnonor.sdk.SdkTest;
import com.valnonor.sdk.domain.ResultCode;

import org.junit.Test;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NetUtilTest extends SdkTest {
    private Object answer;
    private Exception failure;

    /** Its type argument is not read: for pay answers and failures only. */
    private class Keep<T> extends ValnonorCallback<T> {
        @Override
        public void onSuccess(T response) {
            answer = response;
        }

        @Override
        public void onFail(Exception e) {
            failure = e;
        }
    }

    /**
     * Returns answer, which stays null when the call ended in onFail.
     */
    private Object await() throws Exception {
        waitFor(() -> answer != null || failure != null);
        return answer;
    }

    @Test
    public void encodedAnswerReachesAStringCallbackOnTheMainThreadWithItsEscapesDecoded() throws Exception {
        server.user("player1").nickname = "<a=b\\uzzzz>";
        Map<String, Object> map = new HashMap<>();
        map.put("c", "player1");
        NetUtil.getInstance().requestEncrypt(GetDataImpl.url("/float/main"), map, new ValnonorCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // When onSuccess runs off the main looper, a marker string replaces the answer,
                // and the contains check then fails on it.
                answer = Looper.myLooper() == Looper.getMainLooper() ? response : "off the main thread";
            }

            @Override
            public void onFail(Exception e) {
                failure = e;
            }
        });
        // The message argument puts the whole answer in the report when the check fails.
        assertTrue((String) await(), ((String) answer).contains("\"nicename\":\"<a=b\\\\uzzzz>\""));
    }

    @Test
    public void noAnswerAnAnswerThatIsNotJsonOrNoServerReachesOnFail() throws Exception {
        // An unknown path gets a 404 with no body, which NetUtil reports as an empty answer.
        NetUtil.getInstance().request(GetDataImpl.url("/no/such/call"), new HashMap<>(), new Keep<String>());
        await();
        assertEquals("返回为空", failure.getMessage());
        failure = null;
        // /float/rebate answers with HTML rather than JSON. A null from await means the call ended
        // in onFail.
        NetUtil.getInstance().request(GetDataImpl.url("/float/rebate"), new HashMap<>(), new Keep<String>());
        assertEquals(null, await());
        failure = null;
        // With the server down, the connection fails and onFail receives an IOException.
        server.stop();
        NetUtil.getInstance().request(GetDataImpl.url("/float/events"), new HashMap<>(), new Keep<String>());
        await();
        assertTrue(failure instanceof IOException);
        server.start();
    }

    @Test
    public void payAddsTheSessionAndPayOriginSendsTheMapAsItIs() throws Exception {
        server.user("player1").ttb = 10;
        Map<String, Object> order = new HashMap<>();
        order.put("payId", 1);
        order.put("money", 1);
        // ApiServer's settlement check parses flb and cid on every pay call. Without them it
        // throws and answers 404.
        order.put("flb", 0);
        order.put("cid", 0);
        // payOrigin sends a copy of the map without the session. ApiServer finds no c field and
        // serves a fresh user with no balance, so it refuses the cost of 10 ptb (1 yuan at ten ptb
        // each), even though player1 holds 10.
        NetUtil.getInstance().payOrigin(false, GetDataImpl.url("/pay/inner"), new HashMap<>(order), new Keep<ResultCode>());
        assertEquals("余额不足", ((ResultCode) await()).data);
        answer = null;
        // pay adds player1's session, so the same order spends all 10 ptb.
        NetUtil.getInstance().pay(false, GetDataImpl.url("/pay/inner"), order, new Keep<ResultCode>());
        assertEquals(1, ((ResultCode) await()).code);
        assertEquals(0, server.user("player1").ttb, 0);
        answer = null;
        order.put("payId", 3);
        order.put("orderId", "o1");
        // payId 3 goes to /pay/order as Alipay, which ApiServer answers in its a/b/c form. Code 1,
        // with data that begins with the given orderId, shows that NetUtil mapped that form into
        // ResultCode.
        NetUtil.getInstance().pay(true, GetDataImpl.url("/pay/order"), order, new Keep<ResultCode>());
        assertEquals(1, ((ResultCode) await()).code);
        assertTrue(((ResultCode) answer).data.startsWith("out_trade_no=o1&"));
    }
}
