/*
 * Backend stand-in, commission area (the member centre): the friends a user invited (direct, and
 * indirect through a direct friend), the commission their purchases earn (state 0 in transit,
 * 1 settled, 2 void after a refund) and the user's withdrawals. Each user's network starts as a
 * copy of seed.json's "commission" section; every total is computed from it and the withdrawals.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class Commission {
    private final MallServer server;
    /** Each user's network (redrawThreshold, friends, earnings) and withdrawals, by uid. */
    public final Map<Integer, JsonObject> books = new HashMap<>();

    Commission(MallServer server) {
        this.server = server;
        String base = "/shop/app/commission/";
        server.on(base + "queryUserCommision", call -> {
            JsonObject book = book(call);
            JsonObject data = new JsonObject();
            data.addProperty("commision", balance(book));
            data.addProperty("redrawThreshold", threshold(book));
            return data;
        });
        server.on(base + "redrawCommision", call -> {
            JsonObject book = book(call);
            double amount;
            try {
                amount = Double.parseDouble(call.str("amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount < threshold(book) || amount % threshold(book) != 0 || amount > balance(book)) {
                throw new MallServer.Fail(400, "提现金额须为" + threshold(book) + "元的整数倍，且不超过可提现金额");
            }
            if (call.str("accountInfo").trim().isEmpty() || call.str("realName").trim().isEmpty()) {
                throw new MallServer.Fail(400, "请填写支付宝账号和真实姓名");
            }
            JsonObject record = new JsonObject();
            record.addProperty("cdate", System.currentTimeMillis() / 1000);
            record.addProperty("status", 0);
            record.addProperty("amount", amount);
            record.addProperty("accountInfo", call.str("accountInfo"));
            record.addProperty("realName", call.str("realName"));
            book.getAsJsonArray("withdrawals").add(record);
            return null;
        });
        server.on(base + "tiQuJilu", call -> {
            JsonObject book = book(call);
            List<JsonObject> newestFirst = new ArrayList<>(objects(book, "withdrawals"));
            Collections.reverse(newestFirst);
            return server.catalogue.page(call, newestFirst);
        });
        server.on(base + "leiji", call -> {
            JsonObject book = book(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject friend : invitedBy(book, 0)) {
                JsonObject row = new JsonObject();
                row.addProperty("fromUid", uid(friend));
                row.addProperty("fromHead", friend.get("head").getAsString());
                row.addProperty("fromNickname", friend.get("nickname").getAsString());
                row.addProperty("amount", settled(book, e -> buyer(e) == uid(friend)));
                row.addProperty("amountz", settled(book, e -> inviter(friendOf(book, buyer(e))) == uid(friend)));
                rows.add(row);
            }
            JsonObject extra = new JsonObject();
            extra.addProperty("sumAmount", settled(book, e -> true));
            extra.addProperty("directAmount", settled(book, e -> direct(book, e)));
            extra.addProperty("indirectAmount", settled(book, e -> !direct(book, e)));
            call.extra = extra;
            return server.catalogue.page(call, rows);
        });
        server.on(base + "zaiTu", call -> {
            JsonObject book = book(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject earning : objects(book, "earnings")) {
                if (state(earning) == 1) continue;
                JsonObject buyer = friendOf(book, buyer(earning));
                JsonObject row = new JsonObject();
                row.addProperty("fromHead", buyer.get("head").getAsString());
                row.addProperty("fromNickname", buyer.get("nickname").getAsString());
                row.addProperty("type", direct(book, earning) ? 0 : 1);
                row.addProperty("amount", earning.get("amount").getAsDouble());
                row.addProperty("state", state(earning));
                rows.add(row);
            }
            call.extra = server.gson.toJsonTree(sum(objects(book, "earnings").stream().filter(e -> state(e) == 0)));
            return server.catalogue.page(call, rows);
        });
        server.on(base + "directFriends", call -> {
            JsonObject book = book(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject friend : invitedBy(book, 0)) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid(friend));
                row.addProperty("head", friend.get("head").getAsString());
                row.addProperty("nickname", friend.get("nickname").getAsString());
                row.addProperty("num", invitedBy(book, uid(friend)).size());
                rows.add(row);
            }
            JsonObject extra = new JsonObject();
            int all = book.getAsJsonArray("friends").size();
            extra.addProperty("sumNum", all);
            extra.addProperty("directNum", rows.size());
            extra.addProperty("indirectNum", all - rows.size());
            call.extra = extra;
            return server.catalogue.page(call, rows);
        });
        server.on(base + "indirect", call -> {
            JsonObject book = book(call);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject earning : objects(book, "earnings")) {
                JsonObject buyer = friendOf(book, buyer(earning));
                if (state(earning) != 1 || inviter(buyer) != call.num("fromUid")) continue;
                JsonObject row = new JsonObject();
                row.addProperty("head", buyer.get("head").getAsString());
                row.addProperty("nickname", buyer.get("nickname").getAsString());
                row.addProperty("amount", earning.get("amount").getAsDouble());
                rows.add(row);
            }
            return server.catalogue.page(call, rows);
        });
        server.on(base + "indirectFriends", call -> server.catalogue.page(call, invitedBy(book(call), call.num("fromUid"))));
    }

    /** The user's book, copied from the seed on first use. */
    private JsonObject book(MallServer.Call call) {
        return books.computeIfAbsent(call.uid(), uid -> {
            JsonObject book = server.seed.getAsJsonObject("commission").deepCopy();
            book.add("withdrawals", new JsonArray());
            return book;
        });
    }

    /** Settled commission less everything withdrawn. */
    public static double balance(JsonObject book) {
        return BigDecimal.valueOf(settled(book, e -> true)).subtract(BigDecimal.valueOf(sum(objects(book, "withdrawals").stream()))).doubleValue();
    }

    private static int threshold(JsonObject book) {
        return book.get("redrawThreshold").getAsInt();
    }

    /** The friends invited by inviter (0: the user). */
    private static List<JsonObject> invitedBy(JsonObject book, int inviter) {
        return objects(book, "friends").stream().filter(f -> inviter(f) == inviter).collect(Collectors.toList());
    }

    private static JsonObject friendOf(JsonObject book, int uid) {
        return objects(book, "friends").stream().filter(f -> uid(f) == uid).findFirst().orElseThrow();
    }

    private static boolean direct(JsonObject book, JsonObject earning) {
        return inviter(friendOf(book, buyer(earning))) == 0;
    }

    private static double settled(JsonObject book, Predicate<JsonObject> which) {
        return sum(objects(book, "earnings").stream().filter(e -> state(e) == 1).filter(which));
    }

    private static double sum(Stream<JsonObject> list) {
        return list.map(e -> e.get("amount").getAsBigDecimal()).reduce(BigDecimal.ZERO, BigDecimal::add).doubleValue();
    }

    private static List<JsonObject> objects(JsonObject book, String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : book.getAsJsonArray(name)) list.add(e.getAsJsonObject());
        return list;
    }

    private static int uid(JsonObject friend) {
        return friend.get("uid").getAsInt();
    }

    private static int inviter(JsonObject friend) {
        return friend.get("inviter").getAsInt();
    }

    private static int buyer(JsonObject earning) {
        return earning.get("buyer").getAsInt();
    }

    private static int state(JsonObject earning) {
        return earning.get("state").getAsInt();
    }
}
