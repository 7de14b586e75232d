package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.entity.User;

import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** The app's own request path (HttpClientHelper, HttpUtils, SessionUtils) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestTest {

    private static final String PHONE = "13800001111";

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private RestResponse get(String url) {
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

    private RestResponse post(String url, Map<String, Object> params) {
        final RestResponse[] result = new RestResponse[1];
        HttpClientHelper.newInstance(activity, false).post(url, params, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                result[0] = response;
            }
        });
        BackendRule.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** As setting.activity.LoginActivity.sendSmsCode sends it. */
    private RestResponse sendSmsCode() {
        Map<String, Object> params = new HashMap<>();
        String uuid = UUID.randomUUID().toString();
        params.put("phone", PHONE);
        params.put("uuid", uuid);
        params.put("secret", CryptoUtil.encryptAes(PHONE + "YOUR_SMS_SALT" + uuid,
                AppSettings.get(activity, "sms.key"), AppSettings.get(activity, "sms.iv")));
        return post("https://api.example/shop/open/user/v1/sendSmsCode", params);
    }

    @Test
    public void getAndPostReachTheStandInThroughTheSetting() {
        RestResponse types = get("https://api.shop.example/shop/open/main/productTypeList");
        assertTrue(types.msg, types.isSuccess());
        JSONArray array = JSONArray.parse(types.data);
        assertEquals(backend.server.seed.getAsJsonArray("productTypes").size() + 1, array.size());
        assertEquals("推荐", array.getJSONObject(0).getString("name"));

        assertTrue(sendSmsCode().isSuccess());
        assertTrue(backend.server.accounts.smsCodes.containsKey(PHONE));
    }

    @Test
    public void smsLoginLeavesTheAppLoggedIn() {
        String userInfo = "https://mall.example/shop/app/userInfo/v2/userPublicBuy";
        assertTrue(get(userInfo).isNotLogin());

        sendSmsCode();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", PHONE);
        params.put("code", backend.server.accounts.smsCodes.get(PHONE));
        RestResponse login = post("https://api.example/shop/open/auth/verifCodeLogin", params);
        assertTrue(login.msg, login.isSuccess());
        assertFalse(SessionUtils.getSessionId(activity).isEmpty());

        RestResponse info = get(userInfo);
        assertTrue(info.msg, info.isSuccess());
        User user = JsonHelper.fromJson2(info.data, User.class);
        assertEquals(JSONObject.parse(login.data).getInt("uid"), user.getUid());
        assertEquals(PHONE, user.getPhone());
    }
}
