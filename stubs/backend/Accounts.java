/*
 * Backend stand-in, accounts area: login by SMS code (the server makes the code and writes it to
 * its log, where a tester reads it), the user's info and counters, and the bag badge.
 */
package backend;

import app.common.CryptoUtil;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToIntFunction;

public final class Accounts {
    private static final long CODE_LIFETIME = 5 * 60 * 1000;

    private final MallServer server;
    /** Sent SMS codes by phone, and when each expires. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();
    private final Map<String, Integer> uidByPhone = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Accounts(MallServer server) {
        this.server = server;
        server.on("/shop/open/user/v1/sendSmsCode", this::sendSmsCode);
        server.on("/shop/open/auth/verifCodeLogin", call -> {
            String phone = call.str("phone");
            String code = smsCodes.get(phone);
            if (code == null || !code.equals(call.str("code")) || codeExpiry.get(phone) < System.currentTimeMillis()) {
                throw new MallServer.Fail(400, "验证码错误或已过期");
            }
            smsCodes.remove(phone);
            return login(call, phone);
        });
        server.on("/shop/app/userInfo/v2/userPublicBuy", call -> {
            if (!call.str("regId").isEmpty()) call.user.addProperty("regId", call.str("regId"));
            JsonObject user = call.user.deepCopy();
            for (Map.Entry<String, ToIntFunction<JsonObject>> count : server.userCounts.entrySet()) {
                user.addProperty(count.getKey(), count.getValue().applyAsInt(call.user));
            }
            return user;
        });
        server.on("/shop/app/userInfo/cartsAndMsgAmount", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("cartAmount", server.userCounts.containsKey("shopCartAmount")
                    ? server.userCounts.get("shopCartAmount").applyAsInt(call.user) : 0);
            return data;
        });
    }

    private Object sendSmsCode(MallServer.Call call) {
        String phone = call.str("phone");
        // The secret is AES(phone + salt + uuid) with the SMS key and IV of the settings file.
        String secret = CryptoUtil.decryptAes(call.str("secret"), server.setting("sms.key"), server.setting("sms.iv"));
        if (phone.isEmpty() || call.str("uuid").isEmpty()
                || !secret.startsWith(phone) || !secret.endsWith(call.str("uuid"))) {
            throw new MallServer.Fail(400, "请求无效");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        codeExpiry.put(phone, System.currentTimeMillis() + CODE_LIFETIME);
        MallServer.log("SMS code for " + phone + ": " + code);
        return null;
    }

    /** Logs the phone's user in (making the user on a first login) and answers as the login paths do. */
    public JsonObject login(MallServer.Call call, String phone) {
        Integer uid = uidByPhone.get(phone);
        boolean first = uid == null;
        if (first) {
            uid = 1000 + server.users.size() + 1;
            JsonObject user = new JsonObject();
            user.addProperty("uid", uid);
            user.addProperty("phone", phone);
            user.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
            user.addProperty("head", "");
            user.addProperty("password", CryptoUtil.randomString());
            user.addProperty("isBindWX", 0);
            user.addProperty("market", 0);
            user.addProperty("newUser", true);
            server.users.put(uid, user);
            uidByPhone.put(phone, uid);
        }
        JsonObject user = server.users.get(uid);
        call.login(user);
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("nickname", user.get("nickname").getAsString());
        data.addProperty("hxPassword", user.get("password").getAsString());
        data.addProperty("coupon", first ? server.coupons.welcome(user) : "");
        return data;
    }
}
