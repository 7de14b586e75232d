/*
 * Backend stand-in, accounts area: login by SMS code (the server makes the code and writes it to
 * its log, where a tester reads it), the user's info and counters, and the bag badge; WeChat login
 * (a WeChat user without a phone binds one through the next code login), binding a new phone or a
 * WeChat account, and profile updates (nickname, avatar upload). There is no WeChat server to ask
 * here: the code the app hands in stands for the WeChat account itself.
 */
package backend;

import app.common.CryptoUtil;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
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
    private final Map<String, Integer> uidByWeChat = new HashMap<>();
    /** Uploaded avatars by their path (the user's head). */
    public final Map<String, byte[]> avatars = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Accounts(MallServer server) {
        this.server = server;
        server.on("/shop/open/user/v1/sendSmsCode", this::sendSmsCode);
        server.on("/shop/open/auth/verifCodeLogin", call -> {
            String phone = checkCode(call);
            JsonObject weChatUser = call.user != null && call.user.get("phone").getAsString().isEmpty() ? call.user : null;
            if (weChatUser != null && !uidByPhone.containsKey(phone)) {
                weChatUser.addProperty("phone", phone);
                uidByPhone.put(phone, weChatUser.get("uid").getAsInt());
            } else if (weChatUser != null) {
                // The phone has an account already: the WeChat account moves over to it.
                int uid = uidByPhone.get(phone);
                uidByWeChat.replaceAll((weChat, owner) -> owner == weChatUser.get("uid").getAsInt() ? uid : owner);
                server.users.get(uid).addProperty("isBindWX", 1);
                server.users.remove(weChatUser.get("uid").getAsInt());
            }
            return login(call, phone);
        });
        server.on("/shop/open/auth/wxLogin", call -> {
            String weChat = weChat(call);
            boolean first = !uidByWeChat.containsKey(weChat);
            if (first) uidByWeChat.put(weChat, newUser("", "微信用户").get("uid").getAsInt());
            JsonObject user = server.users.get(uidByWeChat.get(weChat));
            user.addProperty("isBindWX", 1);
            JsonObject data = session(call, user, first);
            data.addProperty("isBindPhone", user.get("phone").getAsString().isEmpty() ? 0 : 1);
            return data;
        });
        server.on("/shop/app/userInfo/bind/mobile", call -> {
            String phone = checkCode(call);
            if (uidByPhone.getOrDefault(phone, call.uid()) != call.uid()) throw new MallServer.Fail(400, "该手机号已绑定其他账户");
            uidByPhone.remove(call.user.get("phone").getAsString());
            uidByPhone.put(phone, call.uid());
            call.user.addProperty("phone", phone);
            return null;
        });
        server.on("/shop/app/userInfo/bind/wx", call -> {
            String weChat = weChat(call);
            if (uidByWeChat.getOrDefault(weChat, call.uid()) != call.uid()) throw new MallServer.Fail(400, "该微信已绑定其他账户");
            uidByWeChat.put(weChat, call.uid());
            call.user.addProperty("isBindWX", 1);
            return null;
        });
        server.on("/shop/app/userInfo/unbind/wx", call -> {
            uidByWeChat.values().removeIf(uid -> uid == call.uid());
            call.user.addProperty("isBindWX", 0);
            return null;
        });
        server.on("/shop/app/userInfo/update", call -> {
            List<MallServer.Upload> files = call.files.getOrDefault("file", List.of());
            if (call.str("nickname").isEmpty() && files.isEmpty()) throw new MallServer.Fail(400, "没有要修改的内容");
            if (!call.str("nickname").isEmpty()) call.user.addProperty("nickname", call.str("nickname"));
            for (MallServer.Upload file : files) {
                String head = "/avatars/" + call.uid() + "/" + file.filename;
                avatars.put(head, file.bytes);
                call.user.addProperty("head", head);
            }
            return null;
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

    /** Checks the code sent to the request's phone and uses it up; returns the phone. */
    private String checkCode(MallServer.Call call) {
        String phone = call.str("phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(call.str("code")) || codeExpiry.get(phone) < System.currentTimeMillis()) {
            throw new MallServer.Fail(400, "验证码错误或已过期");
        }
        smsCodes.remove(phone);
        return phone;
    }

    /** The WeChat account that the request's authorisation code stands for. */
    private String weChat(MallServer.Call call) {
        if (call.str("code").isEmpty()) throw new MallServer.Fail(400, "微信授权失败");
        return call.str("code");
    }

    private JsonObject newUser(String phone, String nickname) {
        int uid = 1000 + server.users.size() + 1;
        while (server.users.containsKey(uid)) uid++;
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("phone", phone);
        user.addProperty("nickname", nickname);
        user.addProperty("head", "");
        user.addProperty("password", CryptoUtil.randomString());
        user.addProperty("isBindWX", 0);
        user.addProperty("market", 0);
        user.addProperty("newUser", true);
        server.users.put(uid, user);
        return user;
    }

    /** Logs the phone's user in (making the user on a first login) and answers as the login paths do. */
    public JsonObject login(MallServer.Call call, String phone) {
        Integer uid = uidByPhone.get(phone);
        boolean first = uid == null;
        if (first) {
            uid = newUser(phone, "用户" + phone.substring(phone.length() - 4)).get("uid").getAsInt();
            uidByPhone.put(phone, uid);
        }
        return session(call, server.users.get(uid), first);
    }

    private JsonObject session(MallServer.Call call, JsonObject user, boolean first) {
        call.login(user);
        JsonObject data = new JsonObject();
        data.addProperty("uid", user.get("uid").getAsInt());
        data.addProperty("nickname", user.get("nickname").getAsString());
        data.addProperty("hxPassword", user.get("password").getAsString());
        data.addProperty("coupon", first ? server.coupons.welcome(user) : "");
        return data;
    }
}
