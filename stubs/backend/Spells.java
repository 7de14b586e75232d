/*
 * Backend stand-in, the older screens' areas: group-buy spells (the open spells, one spell's
 * members, the user's spell orders, sharing for luck), the red packets a full spell pays out (list,
 * balance, ranking, withdrawal) and a product's full review list. Spells are seeded from seed.json
 * ("spells"); join adds a user's order to one. Spell orders are orders of the Orders area (its one
 * order state, its list and order search, its detail), marked with spellId, luckyValue and shared.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class Spells {
    private static final String[] SHARE_TYPES = {"sharedFriend", "sharedFlock", "sharedCircle"};
    private static final long DAY = 24L * 3600 * 1000;
    /** The order state of a spell order while its spell is open (the order list shows "拼团中"). */
    private static final int OPEN = 7;

    private final MallServer server;
    public final List<JsonObject> spells = new ArrayList<>();
    /** Red packets and the amount withdrawn by uid. */
    public final Map<Integer, List<JsonObject>> redPackets = new HashMap<>();
    public final Map<Integer, Double> withdrawn = new HashMap<>();

    Spells(MallServer server) {
        this.server = server;
        for (JsonElement s : server.seed.getAsJsonArray("spells")) {
            JsonObject spell = s.getAsJsonObject().deepCopy();
            spell.addProperty("endTime", System.currentTimeMillis() + spell.get("hours").getAsLong() * 3600 * 1000);
            spells.add(spell);
        }
        server.on("/shop/open/spell/end/right/now", call -> server.catalogue.page(call, spells.stream()
                .filter(s -> state(s).equals("进行中")).sorted(Comparator.comparingLong(s -> s.get("endTime").getAsLong()))
                .map(s -> openRow(call, s)).collect(Collectors.toList())));
        server.on("/shop/open/spellUser/listDetails", call -> {
            JsonObject spell = spell(call.num("spellId"));
            JsonObject data = new JsonObject();
            data.addProperty("needCount", needCount(spell));
            data.addProperty("endTime", spell.get("endTime").getAsLong());
            data.addProperty("orderId", orderIn(call.user, spell));
            data.addProperty("mainName", members(spell).get(0).getAsJsonObject().get("nickname").getAsString());
            JsonArray users = new JsonArray();
            for (JsonElement m : members(spell)) {
                JsonObject user = new JsonObject();
                user.addProperty("avatar", m.getAsJsonObject().get("head").getAsString());
                users.add(user);
            }
            data.add("users", users);
            return data;
        });
        server.on("/shop/app/userOrder/mySpellOrder", call -> server.catalogue.page(call, ordersOf(call.uid()).stream()
                .filter(o -> call.num("type") == 0 || state(spellOf(o)).equals(new String[]{"", "进行中", "已成团", "已解散"}[Math.min(3, call.num("type"))]))
                .map(this::spellRow).collect(Collectors.toList())));
        server.on("/shop/app/userOrder/paySuccessShared", call -> shareInfo(ownOrder(call, call.num("orderId"))));
        server.on("/shop/open/userRedPacket/bindLuckyValue", call -> {
            JsonObject order = ownOrder(call, call.num("orderId"));
            JsonObject shared = order.getAsJsonObject("shared");
            String type = SHARE_TYPES[Math.max(0, Math.min(2, call.num("shareType")))];
            int count = shared.has(type) ? shared.get(type).getAsInt() : 0;
            // Each channel adds luck up to its maximum number of shares; luck stops at 100.
            if (count < shareMax(type)) {
                shared.addProperty(type, count + 1);
                order.addProperty("luckyValue", Math.min(100, order.get("luckyValue").getAsInt() + shareLuck(type)));
            }
            return null;
        });
        server.on("/shop/app/userOrder/mySpellRedPacket", call -> {
            call.extra = new JsonPrimitive(earned(call.uid()));
            return server.catalogue.page(call, packetsOf(call.uid()));
        });
        server.on("/shop/open/userRedPacket/list", call -> {
            long since = new long[]{0, startOfToday(), System.currentTimeMillis() - 7 * DAY, System.currentTimeMillis() - 30 * DAY}[Math.max(0, Math.min(3, call.num("flag")))];
            List<JsonObject> list = packetsOf(call.uid()).stream()
                    .filter(p -> p.get("orderTime").getAsLong() * 1000 >= since).collect(Collectors.toList());
            JsonObject extra = new JsonObject();
            extra.addProperty("count", list.size());
            extra.addProperty("amount", list.stream().mapToDouble(p -> p.get("spellRedPacket").getAsDouble()).sum());
            call.extra = extra;
            return server.catalogue.page(call, list);
        });
        server.on("/shop/app/order/redPacketList", call -> {
            List<JsonObject> ranking = new ArrayList<>();
            for (Integer uid : redPackets.keySet()) {
                JsonObject user = server.users.get(uid);
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("head", user.get("head").getAsString());
                row.addProperty("nickname", user.get("nickname").getAsString());
                row.addProperty("totalRedPacket", earned(uid));
                ranking.add(row);
            }
            ranking.sort(Comparator.comparingDouble(r -> -r.get("totalRedPacket").getAsDouble()));
            int rank = 0;
            while (rank < ranking.size() && ranking.get(rank).get("uid").getAsInt() != call.uid()) rank++;
            JsonObject extra = new JsonObject();
            extra.addProperty("userRank", rank < ranking.size() ? String.valueOf(rank + 1) : "未上榜");
            extra.addProperty("userRedPacket", earned(call.uid()));
            call.extra = extra;
            return server.catalogue.page(call, ranking);
        });
        server.on("/shop/open/userRedPacket/total", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("total", earned(call.uid()));
            data.addProperty("kt", withdrawable(call.uid()));
            return data;
        });
        server.on("/shop/open/userRedPacket/applyTX", call -> {
            double amount = withdrawable(call.uid());
            if (amount <= 0) throw new MallServer.Fail(400, "没有可提现的红包");
            if (call.str("txAccount").trim().isEmpty() || call.str("txName").trim().isEmpty()) {
                throw new MallServer.Fail(400, "请填写提现账号和姓名");
            }
            withdrawn.merge(call.uid(), amount, Double::sum);
            return null;
        });
        server.on("/shop/app/product/commentList", call ->
                server.catalogue.page(call, server.catalogue.comments.getOrDefault(call.num("productId"), List.of())));
    }

    /** The user joins the spell with one piece of its size: a paid order in the Orders area. Returns the order. */
    public JsonObject join(JsonObject user, int spellId) {
        JsonObject spell = spell(spellId);
        if (!state(spell).equals("进行中")) throw new MallServer.Fail(400, "该团不可参与");
        int uid = user.get("uid").getAsInt();
        Bag.Sku sku = sku(spell);
        JsonObject line = Orders.line(sku, 1, sku.size.get("price"));
        JsonObject address = server.addresses.defaultAddress(uid);
        long now = System.currentTimeMillis() / 1000;
        JsonObject order = server.orders.create(uid, "S", now, OPEN, List.of(line), line.get("price"), line.get("price"));
        order.addProperty("onSaleDesc", "拼团");
        order.addProperty("mark", "");
        order.add("deliveryAddress", address == null ? new JsonObject() : address.deepCopy());
        order.addProperty("orderTime", now);
        order.addProperty("isComment", false);
        order.add("payDiscount", server.seed.get("payWays"));
        order.addProperty("spellId", spellId);
        order.addProperty("luckyValue", 0);
        order.add("shared", new JsonObject());
        JsonObject member = new JsonObject();
        member.addProperty("uid", uid);
        member.addProperty("nickname", user.get("nickname").getAsString());
        member.addProperty("head", user.get("head").getAsString());
        member.add("orderId", order.get("id"));
        members(spell).add(member);
        if (needCount(spell) == 0) payOut(spell);
        return order;
    }

    /** The orders of spells that ended before filling up are refunded (cancelled). */
    public void settle() {
        for (JsonObject spell : spells) {
            if (!state(spell).equals("已解散")) continue;
            for (JsonElement m : members(spell)) {
                JsonObject order = m.getAsJsonObject().has("orderId") ? server.orders.orders.get(m.getAsJsonObject().get("orderId").getAsInt()) : null;
                if (order != null && order.get("status").getAsInt() == OPEN) order.addProperty("status", Orders.CANCELLED);
            }
        }
    }

    /**
     * A full spell: its first member gets the goods (the order is to ship); every other member with
     * an order is refunded (cancelled) and gets the spell's red packet, doubled at a luck value of 100.
     */
    private void payOut(JsonObject spell) {
        JsonObject product = sku(spell).product;
        JsonObject first = members(spell).get(0).getAsJsonObject();
        if (first.has("orderId")) server.orders.orders.get(first.get("orderId").getAsInt()).addProperty("status", Orders.TO_SHIP);
        for (int i = 1; i < members(spell).size(); i++) {
            JsonObject member = members(spell).get(i).getAsJsonObject();
            if (!member.has("orderId")) continue;
            JsonObject order = server.orders.orders.get(member.get("orderId").getAsInt());
            order.addProperty("status", Orders.CANCELLED);
            double amount = spell.get("redPacket").getAsDouble() * (order.get("luckyValue").getAsInt() >= 100 ? 2 : 1);
            order.addProperty("redPacketAmount", amount);
            JsonObject packet = new JsonObject();
            packet.addProperty("icons", product.get("icon").getAsString());
            packet.addProperty("title", product.get("title").getAsString());
            packet.addProperty("spellRedPacket", amount);
            packet.addProperty("orderTime", System.currentTimeMillis() / 1000);
            redPackets.computeIfAbsent(member.get("uid").getAsInt(), k -> new ArrayList<>()).add(0, packet);
        }
    }

    private JsonObject openRow(MallServer.Call call, JsonObject spell) {
        Bag.Sku sku = sku(spell);
        JsonObject opener = members(spell).get(0).getAsJsonObject();
        JsonObject row = new JsonObject();
        row.addProperty("id", sku.product.get("id").getAsInt());
        row.addProperty("spellId", spell.get("id").getAsInt());
        row.addProperty("nickname", opener.get("nickname").getAsString());
        row.addProperty("userHead", opener.get("head").getAsString());
        row.addProperty("endTime", spell.get("endTime").getAsLong());
        row.addProperty("icon", sku.product.get("icon").getAsString());
        row.addProperty("productTitle", sku.product.get("title").getAsString());
        row.addProperty("colorName", sku.color.get("title").getAsString());
        row.addProperty("colorSize", sku.size.get("colorSize").getAsString());
        row.addProperty("num", 1);
        row.addProperty("unitPrice", sku.size.get("price").getAsDouble());
        row.addProperty("redPacket", spell.get("redPacket").getAsDouble());
        row.addProperty("needCount", needCount(spell));
        row.addProperty("orderId", orderIn(call.user, spell));
        return row;
    }

    private JsonObject spellRow(JsonObject order) {
        JsonObject spell = spellOf(order);
        JsonObject row = new JsonObject();
        row.addProperty("id", order.get("id").getAsInt());
        row.addProperty("payId", order.get("payId").getAsString());
        row.addProperty("state", state(spell));
        row.add("orderBuyMsg", order.getAsJsonArray("buyDetail").get(0).deepCopy());
        row.add("aPayAmount", order.get("aPayAmount"));
        row.addProperty("needCount", needCount(spell));
        row.addProperty("luckyValue", order.get("luckyValue").getAsInt());
        row.addProperty("endTime", spell.get("endTime").getAsLong());
        row.addProperty("redPacketAmount", order.has("redPacketAmount") ? order.get("redPacketAmount").getAsDouble() : 0);
        return row;
    }

    private JsonObject shareInfo(JsonObject order) {
        JsonObject data = spellRow(order);
        JsonObject spell = spellOf(order);
        data.addProperty("orderId", order.get("id").getAsInt());
        data.addProperty("spellId", spell.get("id").getAsInt());
        data.addProperty("productId", spell.get("productId").getAsInt());
        data.addProperty("icon", data.getAsJsonObject("orderBuyMsg").get("icons").getAsString());
        data.addProperty("productTitle", data.getAsJsonObject("orderBuyMsg").get("title").getAsString());
        data.addProperty("unitPrice", data.get("aPayAmount").getAsDouble());
        data.addProperty("nowLuckyValue", order.get("luckyValue").getAsInt());
        for (String type : SHARE_TYPES) {
            JsonObject share = new JsonObject();
            JsonObject shared = order.getAsJsonObject("shared");
            share.addProperty("count", shared.has(type) ? shared.get(type).getAsInt() : 0);
            share.addProperty("max", shareMax(type));
            share.addProperty("luckyValue", shareLuck(type));
            data.add(type, share);
        }
        JsonArray users = new JsonArray();
        for (JsonElement m : members(spell)) {
            JsonObject user = new JsonObject();
            user.addProperty("head", m.getAsJsonObject().get("head").getAsString());
            users.add(user);
        }
        data.add("spellUsers", users);
        return data;
    }

    /** Friends and groups may be shared to 3 times for 10% luck each; the timeline once for 40%. */
    private static int shareMax(String type) {
        return type.equals("sharedCircle") ? 1 : 3;
    }

    private static int shareLuck(String type) {
        return type.equals("sharedCircle") ? 40 : 10;
    }

    private String state(JsonObject spell) {
        if (needCount(spell) == 0) return "已成团";
        return spell.get("endTime").getAsLong() > System.currentTimeMillis() ? "进行中" : "已解散";
    }

    private int needCount(JsonObject spell) {
        return Math.max(0, spell.get("size").getAsInt() - members(spell).size());
    }

    private static JsonArray members(JsonObject spell) {
        return spell.getAsJsonArray("members");
    }

    private JsonObject spell(int id) {
        for (JsonObject spell : spells) {
            if (spell.get("id").getAsInt() == id) return spell;
        }
        throw new MallServer.Fail(400, "拼团不存在");
    }

    private JsonObject spellOf(JsonObject order) {
        return spell(order.get("spellId").getAsInt());
    }

    private int orderIn(JsonObject user, JsonObject spell) {
        if (user == null) return 0;
        for (JsonElement m : members(spell)) {
            JsonObject member = m.getAsJsonObject();
            if (member.has("uid") && member.get("uid").getAsInt() == user.get("uid").getAsInt()) return member.get("orderId").getAsInt();
        }
        return 0;
    }

    /** The spell's size, with its product and colour. */
    private Bag.Sku sku(JsonObject spell) {
        return Bag.Sku.of(server.catalogue, spell.get("uuid").getAsString());
    }

    private List<JsonObject> ordersOf(int uid) {
        return server.orders.ordersOf(uid).stream().filter(o -> o.has("spellId") && o.get("status").getAsInt() != Orders.DELETED)
                .collect(Collectors.toList());
    }

    private JsonObject ownOrder(MallServer.Call call, int id) {
        JsonObject order = server.orders.orders.get(id);
        if (order == null || !order.has("spellId") || order.get("uid").getAsInt() != call.uid()) throw new MallServer.Fail(400, "订单不存在");
        return order;
    }

    private List<JsonObject> packetsOf(int uid) {
        return redPackets.getOrDefault(uid, List.of());
    }

    private double earned(int uid) {
        return packetsOf(uid).stream().mapToDouble(p -> p.get("spellRedPacket").getAsDouble()).sum();
    }

    private double withdrawable(int uid) {
        return earned(uid) - withdrawn.getOrDefault(uid, 0.0);
    }

    private static long startOfToday() {
        return java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
