/*
 * Backend stand-in, comments area: reviewing the goods of a received order, one request per line
 * (multipart: star, content, pictureFiles, videoFile with videoImageFile), and the comment centre's
 * list of the user's reviewed orders. A review also joins the product's reviews in the Catalogue
 * area (newest first); once every line of the order is reviewed the order's isComment is set.
 * Uploaded files are kept as names under /comments/ (the stand-in serves no files).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class Comments {
    private final MallServer server;
    /** Reviews of order lines: {uid, orderId, uuid, productId, head, createName, star, content, picturesList, video, videoImage, createTime}. */
    public final List<JsonObject> reviews = new ArrayList<>();

    Comments(MallServer server) {
        this.server = server;
        server.on("/shop/app/comment/addComment", this::add);
        server.on("/shop/app/comment/list", call -> server.catalogue.page(call, server.orders.ordersOf(call.uid()).stream()
                .map(this::row).filter(row -> row.getAsJsonArray("comment").size() > 0).collect(Collectors.toList())));
    }

    private Object add(MallServer.Call call) {
        JsonObject order = server.orders.own(call, call.num("orderId"));
        if (order.get("status").getAsInt() != Orders.DONE) throw new MallServer.Fail(400, "确认收货后才能评价");
        if (call.num("star") < 1 || call.num("star") > 5) throw new MallServer.Fail(400, "请为商品打分");
        if (call.str("content").trim().isEmpty()) throw new MallServer.Fail(400, "评论内容不能为空");
        JsonObject line = null;
        for (JsonElement l : order.getAsJsonArray("buyDetail")) {
            if (l.getAsJsonObject().get("productId").getAsInt() == call.num("productId") && reviewOf(order, l.getAsJsonObject()) == null) {
                line = l.getAsJsonObject();
                break;
            }
        }
        if (line == null) throw new MallServer.Fail(400, "该商品已评价");
        String name = "/comments/" + order.get("id").getAsInt() + "-" + (reviews.size() + 1);
        List<String> pictures = new ArrayList<>();
        for (MallServer.Upload upload : call.files.getOrDefault("pictureFiles", List.of())) {
            pictures.add(name + "-" + (pictures.size() + 1) + "-" + upload.filename);
        }
        JsonObject review = new JsonObject();
        review.addProperty("uid", call.uid());
        review.add("orderId", order.get("id"));
        review.add("uuid", line.get("uuid"));
        review.add("productId", line.get("productId"));
        review.addProperty("head", call.user.get("head").getAsString());
        review.addProperty("createName", call.user.get("nickname").getAsString());
        review.addProperty("star", call.num("star"));
        review.addProperty("content", call.str("content").trim());
        review.add("picturesList", server.gson.toJsonTree(pictures));
        boolean video = call.files.containsKey("videoFile") && call.files.containsKey("videoImageFile");
        review.addProperty("video", video ? name + "-" + call.files.get("videoFile").get(0).filename : "");
        review.addProperty("videoImage", video ? name + "-" + call.files.get("videoImageFile").get(0).filename : "");
        review.addProperty("createTime", System.currentTimeMillis());
        reviews.add(review);
        server.catalogue.comments.computeIfAbsent(line.get("productId").getAsInt(), k -> new ArrayList<>()).add(0, review);
        boolean all = true;
        for (JsonElement l : order.getAsJsonArray("buyDetail")) all &= reviewOf(order, l.getAsJsonObject()) != null;
        order.addProperty("isComment", all);
        return null;
    }

    private JsonObject reviewOf(JsonObject order, JsonObject line) {
        return reviews.stream().filter(r -> r.get("orderId").equals(order.get("id")) && r.get("uuid").equals(line.get("uuid")))
                .findFirst().orElse(null);
    }

    /** An order with its reviews as the comment centre shows them: payId, productId and comment[]. */
    private JsonObject row(JsonObject order) {
        JsonObject row = new JsonObject();
        row.add("id", order.get("id"));
        row.add("payId", order.get("payId"));
        JsonArray comments = new JsonArray();
        for (JsonElement l : order.getAsJsonArray("buyDetail")) {
            JsonObject review = reviewOf(order, l.getAsJsonObject());
            if (review == null) continue;
            JsonObject comment = l.getAsJsonObject().deepCopy();
            comment.add("icon", comment.remove("icons"));
            for (String field : new String[]{"star", "content", "picturesList", "video"}) comment.add(field, review.get(field));
            comments.add(comment);
            if (!row.has("productId")) row.add("productId", comment.get("productId"));
        }
        row.add("comment", comments);
        return row;
    }
}
