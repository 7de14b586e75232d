/*
 * Backend stand-in, orders area: confirming an order (goods, amounts, default address, coupons,
 * pay ways), creating it from the bag or from one product (pay), the order list and detail (spell
 * orders, which the Spells area makes, are orders here too; the list answers the order search), and
 * the order's actions: pay again, cancel, confirm receipt, delete, buy again (into the bag) and its
 * logistics.
 * An order is {id, payId, uid, status, buyDetail[], totalPayAmount, aPayAmount, couponId, postType,
 * payType, mark, onSaleDesc, deliveryAddress, orderTime, orderEndTime, isComment, payDiscount},
 * with trackNumber, expressCode and traces once shipped; times are in seconds. No payment reaches
 * this server (the app pays through the pay stand-ins), so a new order stays unpaid, and an unpaid
 * order is cancelled at its orderEndTime. The shop's back office is ship (the order is sent).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class Orders {
    /** Order states as the app numbers them. */
    public static final int UNPAID = 1, TO_SHIP = 2, TO_RECEIVE = 3, DONE = 5, CANCELLED = 6, DELETED = -1;
    /** The list's filter of received orders with goods not reviewed yet (the comment centre's). */
    public static final int TO_COMMENT = 4;
    /** postType: SF (freight paid on delivery) or normal post (6 under 300). */
    public static final int SF = 1, NORMAL = 2;
    /** payType: WeChat Pay or Alipay. */
    public static final int WX_PAY = 1, ALI_PAY = 2;
    private static final int PAY_SECONDS = 30 * 60;
    private static final BigDecimal POST_FEE = BigDecimal.valueOf(6), FREE_POST_FROM = BigDecimal.valueOf(300);

    private final MallServer server;
    public final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
    private int lastId = 10000;

    Orders(MallServer server) {
        this.server = server;
        server.on("/shop/app/order/confirmToPay", this::confirm);
        server.on("/shop/app/order/pay", this::pay);
        server.on("/shop/app/userOrder/orderDetails", call -> own(call, call.num("orderId")));
        server.on("/shop/app/order/updateOrderState", this::updateState);
        server.on("/shop/app/order/payAgain", call -> {
            JsonObject order = own(call, call.num("orderId"));
            if (order.get("status").getAsInt() != UNPAID) throw new MallServer.Fail(400, "订单已关闭");
            return payData(order, call.num("payType"));
        });
        server.on("/shop/app/order/buyAgain", call -> {
            for (JsonElement line : own(call, call.num("orderId")).getAsJsonArray("buyDetail")) {
                server.bag.put(call.uid(), line.getAsJsonObject().get("uuid").getAsString(), line.getAsJsonObject().get("num").getAsInt(), true);
            }
            return null;
        });
        server.on("/shop/app/order/queryOrderLogistics", call -> {
            JsonObject order = own(call, call.num("orderId"));
            if (!order.has("trackNumber")) throw new MallServer.Fail(400, "订单尚未发货");
            JsonObject data = new JsonObject();
            for (String field : new String[]{"trackNumber", "expressCode", "traces"}) data.add(field, order.get(field));
            return data;
        });
        server.userCounts.put("waitPaymentAmount", user -> count(user, o -> o.get("status").getAsInt() == UNPAID));
        server.userCounts.put("waitReceiveAmount", user -> count(user, o -> o.get("status").getAsInt() == TO_RECEIVE));
        server.userCounts.put("waitCommentAmount", user -> count(user, Orders::toComment));
        server.on("/shop/app/userOrder/list", call -> {
            String search = call.str("search").trim();
            server.spells.settle();
            return server.catalogue.page(call, ordersOf(call.uid()).stream()
                    .filter(o -> o.get("status").getAsInt() != DELETED && (call.num("state") == 0 || o.get("status").getAsInt() == call.num("state")
                            || call.num("state") == TO_COMMENT && toComment(o)))
                    .filter(o -> search.isEmpty() || o.get("payId").getAsString().contains(search)
                            || o.getAsJsonArray("buyDetail").get(0).getAsJsonObject().get("title").getAsString().contains(search))
                    .collect(Collectors.toList()));
        });
    }

    /** The goods total less the coupon: type 0 its cash, type 1 the total times discountRate per thousand (cut to 3 places); type 2 (free post) takes nothing off. */
    public static BigDecimal applyCoupon(BigDecimal total, JsonObject coupon) {
        if (coupon == null) return total;
        switch (coupon.get("type").getAsInt()) {
            case 0: return total.subtract(coupon.get("cashAmount").getAsBigDecimal());
            case 1: return total.subtract(total.multiply(coupon.get("discountRate").getAsBigDecimal().divide(BigDecimal.valueOf(1000), 3, RoundingMode.DOWN)));
            default: return total;
        }
    }

    /** Normal post costs 6 under 300; SF is paid on delivery. */
    public static BigDecimal postFee(BigDecimal amount, int postType) {
        return postType == NORMAL && amount.compareTo(FREE_POST_FROM) < 0 ? POST_FEE : BigDecimal.ZERO;
    }

    public static String money(double amount) {
        return money(BigDecimal.valueOf(amount));
    }

    public static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** Pieces of a size the user has ordered (cancelled orders aside), for its purchase limit. */
    public int bought(int uid, String uuid) {
        int num = 0;
        for (JsonObject order : ordersOf(uid)) {
            if (order.get("status").getAsInt() == CANCELLED) continue;
            for (JsonElement line : order.getAsJsonArray("buyDetail")) {
                if (line.getAsJsonObject().get("uuid").getAsString().equals(uuid)) num += line.getAsJsonObject().get("num").getAsInt();
            }
        }
        return num;
    }

    /**
     * A new order in the list, {id, payId, uid, status, buyDetail, totalPayAmount, aPayAmount}; its
     * maker adds the rest. payId is the prefix, the time (now, in seconds) and the id.
     */
    public JsonObject create(int uid, String payPrefix, long now, int status, List<JsonObject> lines, JsonElement total, JsonElement amount) {
        JsonObject order = new JsonObject();
        order.addProperty("id", ++lastId);
        order.addProperty("payId", payPrefix + now + lastId);
        order.addProperty("uid", uid);
        order.addProperty("status", status);
        order.add("buyDetail", server.gson.toJsonTree(lines));
        order.add("totalPayAmount", total);
        order.add("aPayAmount", amount);
        orders.put(lastId, order);
        return order;
    }

    /** The user's orders, newest first. */
    public List<JsonObject> ordersOf(int uid) {
        long now = System.currentTimeMillis() / 1000;
        orders.values().stream().filter(o -> o.get("status").getAsInt() == UNPAID && o.get("orderEndTime").getAsLong() <= now)
                .forEach(o -> o.addProperty("status", CANCELLED));
        return orders.values().stream().filter(o -> o.get("uid").getAsInt() == uid)
                .sorted(Comparator.comparingInt(o -> -o.get("id").getAsInt())).collect(Collectors.toList());
    }

    public JsonObject own(MallServer.Call call, int id) {
        ordersOf(call.uid());
        JsonObject order = orders.get(id);
        if (order == null || order.get("uid").getAsInt() != call.uid() || order.get("status").getAsInt() == DELETED) {
            throw new MallServer.Fail(400, "订单不存在");
        }
        return order;
    }

    /** The pay way's entry of payDiscount (payType, discount factor, content). */
    public JsonObject payWay(int payType) {
        for (JsonElement way : server.seed.getAsJsonArray("payWays")) {
            if (way.getAsJsonObject().get("payType").getAsInt() == payType) return way.getAsJsonObject();
        }
        throw new MallServer.Fail(400, "请选择支付方式");
    }

    /**
     * The goods a request names, as order lines: bag items (shopCartIds "1,2") or sizes bought at
     * once (colorNums "uuid:num").
     */
    private List<JsonObject> goods(MallServer.Call call) {
        List<Map.Entry<String, Integer>> nums = new ArrayList<>();
        if (call.params.containsKey("shopCartIds")) {
            for (JsonObject item : server.bag.chosen(call)) nums.add(Map.entry(item.get("uuid").getAsString(), item.get("num").getAsInt()));
        } else if (!call.str("colorNums").isEmpty()) {
            nums = Bag.quantities(call.str("colorNums"));
        }
        if (nums.isEmpty()) throw new MallServer.Fail(400, "请选择要结算的商品");
        List<JsonObject> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> num : nums) {
            Bag.Sku sku = Bag.Sku.of(server.catalogue, num.getKey());
            sku.check(num.getValue(), bought(call.uid(), num.getKey()));
            lines.add(line(sku, num.getValue(), new JsonPrimitive(sku.price(call.user))));
        }
        return lines;
    }

    /** An order line {productId, uuid, icons, title, colorName, colorSize, num, price}: num pieces of the size at the unit price. */
    static JsonObject line(Bag.Sku sku, int num, JsonElement price) {
        JsonObject line = new JsonObject();
        line.add("productId", sku.product.get("id"));
        line.add("uuid", sku.size.get("uuid"));
        line.add("icons", sku.product.get("icon"));
        line.add("title", sku.product.get("title"));
        line.add("colorName", sku.color.get("title"));
        line.add("colorSize", sku.size.get("colorSize"));
        line.addProperty("num", num);
        line.add("price", price);
        line.addProperty("onServeAmount", 0);
        line.addProperty("serveSuccessAmount", 0);
        return line;
    }

    private static BigDecimal total(List<JsonObject> lines) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject line : lines) total = total.add(line.get("price").getAsBigDecimal().multiply(line.get("num").getAsBigDecimal()));
        return total;
    }

    private static BigDecimal leastAmount(JsonObject coupon) {
        return coupon.has("leastAmount") ? coupon.get("leastAmount").getAsBigDecimal() : BigDecimal.ZERO;
    }

    /** The user's unused coupons that the goods total reaches (fit) or does not. */
    private List<JsonObject> coupons(int uid, BigDecimal total, boolean fit) {
        return server.coupons.unused(uid).stream().filter(c -> total.compareTo(leastAmount(c)) >= 0 == fit).collect(Collectors.toList());
    }

    private Object confirm(MallServer.Call call) {
        List<JsonObject> lines = goods(call);
        BigDecimal total = total(lines);
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        JsonObject address = server.addresses.defaultAddress(call.uid());
        if (address == null) {
            address = new JsonObject();
            address.addProperty("id", 0);
        }
        data.add("address", address);
        List<JsonObject> fit = coupons(call.uid(), total, true);
        List<JsonObject> notFit = coupons(call.uid(), total, false).stream().map(JsonObject::deepCopy).collect(Collectors.toList());
        // Shown greyed in the chooser (CouponFlag.Disable).
        notFit.forEach(c -> c.addProperty("flag", 3));
        data.add("fitCoupons", server.gson.toJsonTree(fit));
        data.add("notfitCoupons", server.gson.toJsonTree(notFit));
        data.addProperty("leastPayForCoupon", !fit.isEmpty() || notFit.isEmpty() ? ""
                : "订单满" + money(notFit.stream().map(Orders::leastAmount).min(Comparator.naturalOrder()).get()) + "元可用优惠券");
        JsonArray cartList = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject item = line.deepCopy();
            item.add("icon", item.remove("icons"));
            item.add("productTitle", item.remove("title"));
            cartList.add(item);
        }
        data.add("shopCartList", cartList);
        data.add("payDiscount", server.seed.get("payWays"));
        return data;
    }

    /** Creates the order (unpaid), uses the coupon, takes the goods out of the bag and answers the pay way's parameters. */
    private Object pay(MallServer.Call call) {
        List<JsonObject> lines = goods(call);
        BigDecimal total = total(lines);
        JsonObject address = server.addresses.find(call.uid(), call.num("addressId"));
        int postType = call.num("postType");
        if (postType != SF && postType != NORMAL) throw new MallServer.Fail(400, "请选择快递方式");
        JsonObject coupon = null;
        if (call.num("couponId") > 0) {
            coupon = coupons(call.uid(), total, true).stream().filter(c -> c.get("id").getAsInt() == call.num("couponId"))
                    .findFirst().orElseThrow(() -> new MallServer.Fail(400, "优惠券不可用"));
            if (coupon.get("type").getAsInt() == 2 && postType == SF) throw new MallServer.Fail(400, "使用包邮券状态下不能使用顺丰到付");
        }
        payWay(call.num("payType"));
        BigDecimal afterCoupon = applyCoupon(total, coupon);
        BigDecimal fee = postFee(afterCoupon, postType);
        BigDecimal amount = afterCoupon.add(fee);
        if (amount.signum() <= 0) throw new MallServer.Fail(400, "支付金额错误");

        long now = System.currentTimeMillis() / 1000;
        JsonObject order = create(call.uid(), "", now, UNPAID, lines, new JsonPrimitive(total), new JsonPrimitive(amount));
        order.addProperty("couponId", coupon == null ? 0 : coupon.get("id").getAsInt());
        order.addProperty("postType", postType);
        order.addProperty("payType", call.num("payType"));
        order.addProperty("mark", call.str("mark"));
        List<String> sale = new ArrayList<>();
        if (coupon != null) sale.add(coupon.get("name").getAsString() + " -¥" + money(total.subtract(afterCoupon)));
        sale.add(postType == SF ? "顺丰到付" : "运费 ¥" + money(fee));
        order.addProperty("onSaleDesc", String.join("，", sale));
        order.add("deliveryAddress", address.deepCopy());
        order.addProperty("orderTime", now);
        order.addProperty("orderEndTime", now + PAY_SECONDS);
        order.addProperty("newExpressTitle", "");
        order.addProperty("newExpressTime", "");
        order.addProperty("isComment", false);
        order.add("payDiscount", server.seed.get("payWays"));
        if (coupon != null) coupon.addProperty("flag", 1);
        if (call.params.containsKey("shopCartIds")) server.bag.removeChosen(call);
        call.user.addProperty("newUser", false);

        return payData(order, call.num("payType"));
    }

    /** What paying needs: the order's id and goods (shopCartList), products to recommend after paying, and the pay way's parameters. */
    private JsonObject payData(JsonObject order, int payType) {
        JsonObject data = new JsonObject();
        data.add("orderId", order.get("id"));
        JsonArray uuids = new JsonArray();
        List<String> bought = new ArrayList<>();
        for (JsonElement line : order.getAsJsonArray("buyDetail")) {
            JsonObject item = new JsonObject();
            item.add("uuid", line.getAsJsonObject().get("uuid"));
            uuids.add(item);
            bought.add(line.getAsJsonObject().get("productId").getAsString());
        }
        data.add("shopCartList", uuids);
        data.add("products", server.gson.toJsonTree(server.catalogue.products.values().stream()
                .filter(p -> p.get("state").getAsInt() == 2 && !bought.contains(p.get("id").getAsString()))
                .sorted(Comparator.comparingInt(p -> -p.get("sales").getAsInt())).limit(6)
                .map(server.catalogue::summary).collect(Collectors.toList())));
        payParams(data, order, payType);
        return data;
    }

    /** The status the app asks for, from the one it may follow: cancel an unpaid order, confirm receipt of a sent one, delete a done or cancelled one. */
    private Object updateState(MallServer.Call call) {
        JsonObject order = own(call, call.num("id"));
        int from = order.get("status").getAsInt(), to = call.num("status");
        if (!(to == CANCELLED && from == UNPAID || to == DONE && from == TO_RECEIVE || to == DELETED && (from == DONE || from == CANCELLED))) {
            throw new MallServer.Fail(400, "订单状态已变更，请刷新");
        }
        order.addProperty("status", to);
        if (to == DONE) trace(order, "已签收，签收人：" + order.getAsJsonObject("deliveryAddress").get("name").getAsString());
        return null;
    }

    /** The shop sends the order: status to receive, a tracking number with the courier for its post type, the first trace. */
    public void ship(JsonObject order) {
        JsonObject company = server.afterSales.company(order.get("postType").getAsInt() == SF ? "shunfeng" : "yuantong");
        order.addProperty("status", TO_RECEIVE);
        order.addProperty("trackNumber", company.get("expressCode").getAsString().substring(0, 2).toUpperCase() + order.get("payId").getAsString());
        order.add("expressCode", company.get("expressCode"));
        order.add("traces", new JsonArray());
        trace(order, company.get("expressCompany").getAsString() + "已揽收，运单号 " + order.get("trackNumber").getAsString());
    }

    /** Adds the newest trace, also shown as the order's latest tracking line. */
    private static void trace(JsonObject order, String context) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray traces = new JsonArray();
        JsonObject trace = new JsonObject();
        trace.addProperty("ftime", time);
        trace.addProperty("context", context);
        traces.add(trace);
        if (order.has("traces")) traces.addAll(order.getAsJsonArray("traces"));
        order.add("traces", traces);
        order.addProperty("newExpressTitle", context);
        order.addProperty("newExpressTime", time);
    }

    /** Received, with goods not reviewed yet. */
    static boolean toComment(JsonObject order) {
        return order.get("status").getAsInt() == DONE && !order.get("isComment").getAsBoolean();
    }

    private int count(JsonObject user, Predicate<JsonObject> which) {
        return (int) ordersOf(user.get("uid").getAsInt()).stream().filter(which).count();
    }

    /** Adds what the pay way needs to start paying the order's amount times the way's discount: wxPay's fields or the Alipay order string. */
    public void payParams(JsonObject data, JsonObject order, int payType) {
        BigDecimal charge = order.get("aPayAmount").getAsBigDecimal().multiply(payWay(payType).get("discount").getAsBigDecimal());
        String payId = order.get("payId").getAsString();
        if (payType == WX_PAY) {
            Map<String, String> fields = new TreeMap<>();
            fields.put("partnerid", "mall");
            fields.put("prepayid", "wx" + payId + "-" + money(charge));
            fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            fields.put("package", "Sign=WXPay");
            fields.put("sign", digest(fields.toString()));
            data.add("wxPay", server.gson.toJsonTree(fields));
        } else {
            String title = order.getAsJsonArray("buyDetail").get(0).getAsJsonObject().get("title").getAsString();
            String info = "out_trade_no=" + payId + "&total_amount=" + money(charge) + "&subject=" + title;
            data.addProperty("aliPay", info + "&sign=" + digest(info));
        }
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
