/*
 * Tests RequestUtils against a local JDK HttpServer, which records each request and answers with
 * whatever the reply field currently holds. Setting the api.base property sends every request to
 * that server, whatever host the URL names, so the tests can use unroutable addresses and still be
 * served. The send helper waits until one of the two callbacks has filled its slot, so each
 * assertion sees a finished call.
 */
package com.tordenex.http;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;
import com.tordenex.education.AppTest;
import com.tordenex.education.bean.ParmsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RequestUtilsTest extends AppTest {
    private static final String OK = "{\"ret\":200,\"data\":{\"ver\":\"1.2.0\"},\"msg\":\"\"}";
    private HttpServer server;
    private String reply = OK;
    /**
     * Each entry is the method, the URI and the body, joined by spaces and kept in arrival order.
     * The tests therefore index it by request number.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void fakeServer() throws Exception {
        // Port 0 lets the operating system pick a free port, which is read back when api.base is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            byte[] b = reply.getBytes(UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty("api.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Returns a two-slot array. Slot 0 holds the data from onSuccess, or the string "null" when
     * that data was null, so a success with null data is still told apart from no call. Slot 1
     * holds the error from onError.
     */
    private Object[] send(boolean get, String url, ParmsBean... parms) {
        Object[] out = new Object[2];
        RequestUtils request = new RequestUtils(null, null).tag("test").url(url);
        for (ParmsBean p : parms) request.parms(p);
        request.setCallBack(get, new RequestCallBack() {
            public void onSuccess(JSONObject data) {
                out[0] = data == null ? "null" : data;
            }

            public void onError(VolleyError error) {
                out[1] = error;
            }
        });
        waitFor(() -> out[0] != null || out[1] != null);
        return out;
    }

    // RequestUtils envelope: ret 200 → onSuccess(data), even null; ret ≠ 200 → toast msg + onError; not a reply → onError
    @Test
    public void envelope() {
        String url = "http://203.0.113.10/?service=Home.GetVersion";
        assertEquals("1.2.0", ((JSONObject) send(false, url)[0]).getString("ver"));
        reply = "{\"ret\":200,\"data\":null,\"msg\":\"\"}";
        assertEquals("null", send(false, url)[0]);
        reply = "{\"ret\":400,\"data\":{},\"msg\":\"密码错误\"}";
        Object[] refused = send(false, url);
        assertNull(refused[0]);
        assertEquals("密码错误", ((VolleyError) refused[1]).getMessage());
        assertEquals("密码错误", toast());
        // This body is served with HTTP 200 but is not JSON, so it must still reach onError and
        // show the 数据异常 toast.
        reply = "<html>502 Bad Gateway</html>";
        assertTrue(send(false, url)[1] instanceof VolleyError);
        assertEquals("数据异常", toast());
    }

    // RequestUtils transport: POST form fields, GET query fields, any host to api.base; a transport error → onError
    @Test
    public void transport() {
        send(false, "http://203.0.113.65/?service=User.Login", new ParmsBean("mobile", "13800000000"));
        assertEquals("POST /?service=User.Login mobile=13800000000&", seen.get(0));
        send(true, "http://203.0.113.10:8080/app/health/exam", new ParmsBean("user_id", 1));
        // For a GET the field moves into the query string and the body is empty, which leaves only
        // the trailing space. The POST bodies above end with "&" after their last field.
        assertEquals("GET /app/health/exam?user_id=1 ", seen.get(1));
        send(false, "http://code.example?service=User.Smscode", new ParmsBean("type", "find"));
        // A URL with no path at all is still served at "/" on api.base.
        assertEquals("POST /?service=User.Smscode type=find&", seen.get(2));
        // Once the server is stopped, the next request fails in transport. It must reach onError
        // and leave the data slot empty.
        server.stop(0);
        Object[] failed = send(false, "http://203.0.113.10/?service=Home.GetVersion");
        assertNull(failed[0]);
        assertTrue(failed[1] instanceof VolleyError);
        System.clearProperty("api.base");
        assertEquals("http://203.0.113.10/?service=Home.GetVersion", RequestUtils.toBase("http://203.0.113.10/?service=Home.GetVersion"));
    }
}
