/*
 * Feeds hand-built OkHttp responses to HttpUtils.parseResponse and checks the RestResponse it
 * returns: the success fields, a not-logged-in code, the session cookie and JsonHelper's
 * object-only parsing. The parse helper wraps a JSON body in a 200 response for a fixed URL and
 * passes any extra arguments as Set-Cookie header values.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private static RestResponse parse(String body, String... setCookie) {
        Response.Builder response = new Response.Builder()
                .request(new Request.Builder().url("http://localhost/x").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), body));
        for (String cookie : setCookie) response.header("Set-Cookie", cookie);
        return HttpUtils.parseResponse(RuntimeEnvironment.getApplication(), response.build());
    }

    @Test
    public void successKeepsDataAsJsonAndTotals() {
        // data and extra come back as JSON text that must be parsed again, while totals and
        // timestamp are plain numbers.
        RestResponse r = parse("{\"code\":200,\"msg\":\"ok\",\"data\":{\"id\":7,\"name\":\"a\"},"
                + "\"extra\":{\"sumAmount\":3},\"totals\":12,\"timestamp\":99}");
        assertTrue(r.isSuccess());
        assertEquals(12, r.totals);
        assertEquals(99L, r.timestamp);
        JSONObject data = JSONObject.parse(r.data);
        assertEquals(7, data.getInt("id"));
        assertEquals("a", data.getString("name"));
        assertEquals(3, JSONObject.parse(r.extra).getInt("sumAmount"));
    }

    @Test
    public void errorCodeKeepsMessageAndNoData() {
        // Code 205 is what isNotLogin recognises; on that code msg is kept but data is dropped
        // even though the body has one.
        RestResponse r = parse("{\"code\":205,\"msg\":\"login\",\"data\":{\"id\":1}}");
        assertTrue(r.isNotLogin());
        assertEquals("login", r.msg);
        assertNull(r.data);
    }

    @Test
    public void sessionCookieIsReadWithoutItsAttributes() {
        Context app = RuntimeEnvironment.getApplication();
        // The cookie value is the session id sealed with the key and IV from AppSettings, so
        // reading back s-1 shows the stored value was unsealed.
        String sealed = CryptoUtil.encryptAes("s-1", AppSettings.get(app, "session.key"), AppSettings.get(app, "session.iv"));
        // The attributes after the first semicolon, Path and HttpOnly, must not end up in the
        // session id.
        parse("{\"code\":200}", "sessionId=" + sealed + "; Path=/; HttpOnly");
        assertEquals("s-1", SessionUtils.getSessionId(app));
    }

    @Test
    public void fromJsonAcceptsOnlyObjects() {
        // A JSON array yields null rather than an exception.
        assertNull(JsonHelper.fromJson("[1,2]", JSONObject.class));
        assertEquals("b", JsonHelper.fromJson("{\"a\":\"b\"}", JSONObject.class).getString("a"));
    }
}
