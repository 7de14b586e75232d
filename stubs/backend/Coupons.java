/*
 * Backend stand-in, coupons area: the coupons sent to a user (the new-user gift at the first
 * login), shown by showNewCoupon until getCoupon claims them, and the coupons each user owns.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class Coupons {
    private final MallServer server;
    /** Coupons sent and not yet claimed, and coupons owned, by uid. */
    public final Map<Integer, List<JsonObject>> sent = new HashMap<>();
    public final Map<Integer, List<JsonObject>> owned = new HashMap<>();
    private int lastId;

    Coupons(MallServer server) {
        this.server = server;
        server.userCounts.put("userCouponAmount", user -> unused(user.get("uid").getAsInt()).size());
        // A coupon's flag (CouponFlag): absent or 0 unused, 1 used, 2 expired.
        server.on("/shop/app/userInfo/listCoupons", call -> server.catalogue.page(call, owned.getOrDefault(call.uid(), List.of()).stream()
                .filter(c -> (c.has("flag") ? c.get("flag").getAsInt() : 0) == call.num("flag")).collect(Collectors.toList())));
        server.on("/shop/app/userInfo/showNewCoupon", call -> server.gson.toJsonTree(sent.getOrDefault(call.uid(), List.of())));
        server.on("/shop/app/userInfo/getCoupon", call -> {
            List<JsonObject> claimed = sent.remove(call.uid());
            if (claimed != null) owned.computeIfAbsent(call.uid(), k -> new ArrayList<>()).addAll(claimed);
            return null;
        });
    }

    /** The user's coupons not yet used (flag 0, CouponFlag.Normal). */
    public List<JsonObject> unused(int uid) {
        return owned.getOrDefault(uid, List.of()).stream().filter(c -> !c.has("flag") || c.get("flag").getAsInt() == 0).collect(Collectors.toList());
    }

    /** Sends the new-user coupons to a new user; returns their names ("" when there are none). */
    String welcome(JsonObject user) {
        List<JsonObject> gift = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonElement c : server.seed.getAsJsonArray("coupons")) {
            JsonObject coupon = c.getAsJsonObject().deepCopy();
            if (!coupon.get("newUser").getAsBoolean()) continue;
            coupon.addProperty("id", ++lastId);
            gift.add(coupon);
            names.add(coupon.get("name").getAsString());
        }
        if (!gift.isEmpty()) sent.put(user.get("uid").getAsInt(), gift);
        return String.join("、", names);
    }
}
