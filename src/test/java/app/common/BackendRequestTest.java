/*
 * Drives real requests through HttpClientHelper against the local backend that BackendRule starts
 * for each test. The get helper keeps the callback's response and blocks in BackendRule.waitFor
 * until it arrives. One test checks the product-type list; the other logs in through Screens.login
 * and checks that the user-info call then succeeds for the same phone.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.entity.User;
import com.bradetix.mall.mall.Screens;

import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The app's own request path (HttpClientHelper, HttpUtils, SessionUtils) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestTest {

    private static final String PHONE = "13800001111";

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * JUnit makes a new instance per test, so each test gets its own set-up activity for
     * HttpClientHelper.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private RestResponse get(String url) {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals; waitFor polls it until the callback has filled it.
        final RestResponse[] result = new RestResponse[1];
        HttpClientHelper.newInstance(activity, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                result[0] = response;
            }
        });
        BackendRule.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void getReachesTheStandInThroughTheSetting() {
        RestResponse types = get("https://api.shop.example/shop/open/main/productTypeList");
        assertTrue(types.msg, types.isSuccess());
        JSONArray array = JSONArray.parse(types.data);
        // The list has one entry more than the seed's productTypes, and that extra one comes first
        // under the name 推荐.
        assertEquals(backend.server.seed.getAsJsonArray("productTypes").size() + 1, array.size());
        assertEquals("推荐", array.getJSONObject(0).getString("name"));
    }

    /** The login screen posts sendSmsCode and verifCodeLogin; the session then goes out with each request. */
    @Test
    public void smsLoginLeavesTheAppLoggedIn() {
        String userInfo = "https://mall.example/shop/app/userInfo/v2/userPublicBuy";
        // Before login the same endpoint answers with the not-logged-in result.
        assertTrue(get(userInfo).isNotLogin());

        Screens.login(backend, PHONE);

        RestResponse info = get(userInfo);
        assertTrue(info.msg, info.isSuccess());
        User user = JsonHelper.fromJson(info.data, User.class);
        assertEquals(PHONE, user.getPhone());
        // The user's uid must equal the one the server stored for the session; this reads the
        // first sessions entry, which assumes the login left exactly one.
        assertEquals(user.getUid(), backend.server.sessions.values().iterator().next().intValue());
    }
}
