/*
 * Backend stand-in, after-sales area: a request for some goods of an order (serveType 1 refund
 * only, 2 return and refund, 0 exchange) with its reason, pictures and amount, the user's list and
 * detail, cancel, delete, the return parcel's courier and tracking number, and the couriers
 * (seed.json's expressCompanies). A request is {id, salesId, uid, orderId, serveType, serveReason,
 * state (0 in service, 1 refused, 2 done, 3 cancelled), serveAmount, createDate (ms), pictures,
 * serveDetails, sendBackAddress (seed.json's returnAddress), deliveryAddress, trackNumber,
 * expressCode, expressCompany, auditServeResult}. While in service its goods count in the order's
 * lines as onServeAmount. Auditing is the shop's back office: nothing here moves a request to 1 or 2.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class AfterSales {
    public static final int IN_SERVICE = 0, REFUSED = 1, DONE = 2, CANCELLED = 3;
    public static final int EXCHANGE = 0, REFUND = 1, RETURN = 2;

    private final MallServer server;
    public final Map<Integer, JsonObject> requests = new LinkedHashMap<>();
    private int lastId = 500;

    AfterSales(MallServer server) {
        this.server = server;
        server.userCounts.put("afterSales", user -> (int) requests.values().stream()
                .filter(r -> r.get("uid").getAsInt() == user.get("uid").getAsInt() && r.get("state").getAsInt() == IN_SERVICE).count());
        server.on("/shop/open/common/kuaiDi100Code", call -> server.seed.get("expressCompanies"));
        server.on("/shop/open/serve/addServe", this::request);
        server.on("/shop/open/serve/list", call -> server.catalogue.page(call, requests.values().stream()
                .filter(r -> r.get("uid").getAsInt() == call.uid() && !r.has("deleted"))
                .sorted((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt()).map(this::row).collect(Collectors.toList())));
        server.on("/shop/open/serve/serveDetail", call -> own(call, call.num("serveId")));
        server.on("/shop/open/serve/cancel", call -> {
            JsonObject request = own(call, call.num("serveId"));
            if (request.get("state").getAsInt() > REFUSED) throw new MallServer.Fail(400, "该售后不可取消");
            if (request.get("state").getAsInt() == IN_SERVICE) serve(request, -1);
            request.addProperty("state", CANCELLED);
            return null;
        });
        server.on("/shop/open/serve/del", call -> {
            JsonObject request = own(call, call.num("serveId"));
            if (request.get("state").getAsInt() < DONE) throw new MallServer.Fail(400, "售后处理中，不可删除");
            request.addProperty("deleted", true);
            return null;
        });
        server.on("/shop/open/serve/addServeExpress", call -> {
            JsonObject request = own(call, call.num("id"));
            if (request.get("state").getAsInt() != IN_SERVICE || request.get("serveType").getAsInt() == REFUND) {
                throw new MallServer.Fail(400, "该售后无需回寄商品");
            }
            if (call.str("trackNumber").trim().isEmpty()) throw new MallServer.Fail(400, "请输入运单号");
            JsonObject company = company(call.str("expressCode"));
            request.addProperty("trackNumber", call.str("trackNumber").trim());
            request.add("expressCode", company.get("expressCode"));
            request.add("expressCompany", company.get("expressCompany"));
            return null;
        });
    }

    /** A courier of the list by its code. */
    public JsonObject company(String code) {
        for (JsonElement company : server.seed.getAsJsonArray("expressCompanies")) {
            if (company.getAsJsonObject().get("expressCode").getAsString().equals(code)) return company.getAsJsonObject();
        }
        throw new MallServer.Fail(400, "请选择快递公司");
    }

    private JsonObject own(MallServer.Call call, int id) {
        JsonObject request = requests.get(id);
        if (request == null || request.get("uid").getAsInt() != call.uid() || request.has("deleted")) {
            throw new MallServer.Fail(400, "售后记录不存在");
        }
        return request;
    }

    /** Counts (sign 1) or releases (-1) the request's goods as in service on the order's lines. */
    private void serve(JsonObject request, int sign) {
        JsonObject order = server.orders.orders.get(request.get("orderId").getAsInt());
        for (JsonElement detail : request.getAsJsonArray("serveDetails")) {
            JsonObject line = line(order, detail.getAsJsonObject().get("uuid").getAsString());
            line.addProperty("onServeAmount", line.get("onServeAmount").getAsInt() + sign * detail.getAsJsonObject().get("onServeNum").getAsInt());
        }
    }

    private static JsonObject line(JsonObject order, String uuid) {
        for (JsonElement line : order.getAsJsonArray("buyDetail")) {
            if (line.getAsJsonObject().get("uuid").getAsString().equals(uuid)) return line.getAsJsonObject();
        }
        throw new MallServer.Fail(400, "订单中没有该商品");
    }

    /**
     * A paid order's goods (serveDetailStr: [{uuid, onServeNum}]), each at most the pieces not yet in
     * service or served; a refund or return is worth their prices, at most what the order paid.
     */
    private Object request(MallServer.Call call) {
        JsonObject order = server.orders.own(call, call.num("orderId"));
        int status = order.get("status").getAsInt();
        if (status != Orders.TO_SHIP && status != Orders.TO_RECEIVE && status != Orders.DONE) throw new MallServer.Fail(400, "该订单不可申请售后");
        int type = call.num("serveType");
        if (type != EXCHANGE && type != REFUND && type != RETURN) throw new MallServer.Fail(400, "请选择售后类型");
        if (call.str("serveReason").trim().isEmpty()) throw new MallServer.Fail(400, "请选择申请原因");
        JsonArray details = new JsonArray();
        BigDecimal amount = BigDecimal.ZERO;
        for (JsonElement asked : JsonParser.parseString(call.str("serveDetailStr").isEmpty() ? "[]" : call.str("serveDetailStr")).getAsJsonArray()) {
            JsonObject line = line(order, asked.getAsJsonObject().get("uuid").getAsString());
            int num = asked.getAsJsonObject().get("onServeNum").getAsInt();
            int left = line.get("num").getAsInt() - line.get("onServeAmount").getAsInt() - line.get("serveSuccessAmount").getAsInt();
            if (num < 1 || num > left) throw new MallServer.Fail(400, line.get("title").getAsString() + "可申请数量为" + left);
            JsonObject detail = line.deepCopy();
            detail.add("icon", detail.remove("icons"));
            detail.addProperty("onServeNum", num);
            details.add(detail);
            amount = amount.add(line.get("price").getAsBigDecimal().multiply(BigDecimal.valueOf(num)));
        }
        if (details.size() == 0) throw new MallServer.Fail(400, "请选择要售后的商品");
        JsonObject request = new JsonObject();
        request.addProperty("id", ++lastId);
        request.addProperty("salesId", "S" + order.get("payId").getAsString() + lastId);
        request.addProperty("uid", call.uid());
        request.add("orderId", order.get("id"));
        request.addProperty("serveType", type);
        request.addProperty("serveReason", call.str("serveReason"));
        request.addProperty("state", IN_SERVICE);
        request.addProperty("serveAmount", type == EXCHANGE ? BigDecimal.ZERO : amount.min(order.get("aPayAmount").getAsBigDecimal()));
        request.addProperty("createDate", System.currentTimeMillis());
        List<String> pictures = new ArrayList<>();
        for (MallServer.Upload upload : call.files.getOrDefault("pictureFile", List.of())) {
            pictures.add("/serve/" + lastId + "-" + (pictures.size() + 1) + "-" + upload.filename);
        }
        request.add("pictures", server.gson.toJsonTree(pictures));
        request.add("serveDetails", details);
        request.add("sendBackAddress", server.seed.get("returnAddress"));
        request.add("deliveryAddress", order.get("deliveryAddress"));
        for (String field : new String[]{"trackNumber", "expressCode", "expressCompany", "auditServeResult"}) request.addProperty(field, "");
        requests.put(lastId, request);
        serve(request, 1);
        JsonObject data = new JsonObject();
        data.addProperty("id", lastId);
        return data;
    }

    /** A request as the list shows it, with its progress in words. */
    private JsonObject row(JsonObject request) {
        JsonObject row = request.deepCopy();
        row.add("serveDetailList", row.remove("serveDetails"));
        int state = request.get("state").getAsInt();
        boolean toSend = request.get("serveType").getAsInt() != REFUND && request.get("trackNumber").getAsString().isEmpty();
        row.addProperty("serveDesc", state == IN_SERVICE ? (toSend ? "请回寄商品" : "平台审核中")
                : state == REFUSED ? "审核失败" : state == DONE ? "已完成" : "已取消");
        return row;
    }
}
