/*
 * Backend stand-in, bag area: each user's shopping bag (add from the product page, set a quantity,
 * delete, the list grouped by brand) and the bag count of the badges. A bag item is
 * {id, uuid, productId, num, addPrice}; everything else about it is read from the catalogue.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class Bag {
    private static final int ON_SALE = 2;

    /** One colour/size of a product, found by its uuid. */
    public static final class Sku {
        public final JsonObject product;
        public final JsonObject color;
        public final JsonObject size;

        Sku(JsonObject product, JsonObject color, JsonObject size) {
            this.product = product;
            this.color = color;
            this.size = size;
        }

        public static Sku of(Catalogue catalogue, String uuid) {
            for (JsonObject p : catalogue.products.values()) {
                for (JsonElement color : p.getAsJsonArray("colorList")) {
                    for (JsonElement size : color.getAsJsonObject().getAsJsonArray("colorSizeList")) {
                        if (size.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                            return new Sku(p, color.getAsJsonObject(), size.getAsJsonObject());
                        }
                    }
                }
            }
            throw new MallServer.Fail(400, "商品规格不存在");
        }

        public int num(String field) {
            return size.get(field).getAsInt();
        }

        /** The unit price the user pays: the new-user price while the user is new and the size has one. */
        public double price(JsonObject user) {
            double newPrice = size.get("newPrice").getAsDouble();
            return newPrice > 0 && user.get("newUser").getAsBoolean() ? newPrice : size.get("price").getAsDouble();
        }

        /** Fails unless the product is on sale and num pieces (with those bought before) are in stock and within the limit. */
        public void check(int num, int bought) {
            String title = product.get("title").getAsString();
            if (product.get("state").getAsInt() != ON_SALE) throw new MallServer.Fail(400, title + "已下架");
            if (num < 1) throw new MallServer.Fail(400, "购买数量错误");
            if (num > num("stock")) throw new MallServer.Fail(400, title + "库存不足");
            if (num("limits") > 0 && num + bought > num("limits")) throw new MallServer.Fail(400, title + "限购" + num("limits") + "件");
        }
    }

    private final MallServer server;
    /** Bag items by uid, newest first. */
    public final Map<Integer, List<JsonObject>> items = new HashMap<>();
    private int lastId;

    Bag(MallServer server) {
        this.server = server;
        server.userCounts.put("shopCartAmount", user -> list(user.get("uid").getAsInt()).size());
        server.on("/shop/app/order/addToShopCart", call -> put(call, true));
        server.on("/shop/app/order/addShopCart", call -> put(call, false));
        server.on("/shop/app/order/delShopCart", call -> {
            removeChosen(call);
            return null;
        });
        server.on("/shop/app/order/shopCartList", this::groups);
    }

    public List<JsonObject> list(int uid) {
        return items.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** The user's items that the request's shopCartIds ("1,2") name. */
    public List<JsonObject> chosen(MallServer.Call call) {
        List<String> ids = Arrays.asList(call.str("shopCartIds").split(","));
        return list(call.uid()).stream().filter(item -> ids.contains(item.get("id").getAsString())).collect(Collectors.toList());
    }

    /** Takes the chosen items (shopCartIds) out of the user's bag. */
    public void removeChosen(MallServer.Call call) {
        list(call.uid()).removeAll(chosen(call));
    }

    /** The sizes and quantities of "uuid:num,uuid:num", in order; a missing or non-numeric num is 0. */
    public static List<Map.Entry<String, Integer>> quantities(String text) {
        List<Map.Entry<String, Integer>> quantities = new ArrayList<>();
        for (String color : text.split(",")) {
            String[] pair = color.split(":");
            quantities.add(Map.entry(pair[0], pair.length > 1 && pair[1].matches("[0-9]+") ? Integer.parseInt(pair[1]) : 0));
        }
        return quantities;
    }

    /** colors is "uuid:num"; adding puts num more of it in the bag, otherwise num becomes its quantity. */
    private Object put(MallServer.Call call, boolean add) {
        for (Map.Entry<String, Integer> color : quantities(call.str("colors"))) put(call.uid(), color.getKey(), color.getValue(), add);
        return null;
    }

    public JsonObject put(int uid, String uuid, int num, boolean add) {
        Sku sku = Sku.of(server.catalogue, uuid);
        JsonObject item = list(uid).stream().filter(i -> i.get("uuid").getAsString().equals(uuid)).findFirst().orElse(null);
        num += add && item != null ? item.get("num").getAsInt() : 0;
        sku.check(num, server.orders.bought(uid, uuid));
        if (item == null) {
            item = new JsonObject();
            item.addProperty("id", ++lastId);
            item.addProperty("uuid", uuid);
            item.addProperty("productId", sku.product.get("id").getAsInt());
            item.addProperty("addPrice", sku.size.get("price").getAsDouble());
            list(uid).add(0, item);
        }
        item.addProperty("num", num);
        return item;
    }

    /** The bag by brand: [{brandId, brandName, product: [{title, ..., shopCarts: [{id, uuid, num, prices, stock, ...}]}]}]. */
    private Object groups(MallServer.Call call) {
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject item : list(call.uid())) {
            Sku sku = Sku.of(server.catalogue, item.get("uuid").getAsString());
            int brandId = sku.product.get("brandId").getAsInt();
            JsonObject group = groups.computeIfAbsent(brandId, id -> {
                JsonObject g = new JsonObject();
                g.addProperty("brandId", id);
                JsonObject brand = server.catalogue.brands.get(id);
                g.addProperty("brandName", brand == null ? "" : brand.get("name").getAsString());
                g.add("product", new JsonArray());
                return g;
            });
            JsonObject product = new JsonObject();
            for (String field : new String[]{"title", "icon", "state", "type"}) product.add(field, sku.product.get(field));
            product.add("productId", sku.product.get("id"));
            product.add("colorName", sku.color.get("title"));
            product.add("colorSize", sku.size.get("colorSize"));
            JsonObject cart = sku.size.deepCopy();
            cart.add("id", item.get("id"));
            cart.add("num", item.get("num"));
            cart.addProperty("brandId", brandId);
            cart.addProperty("bought", server.orders.bought(call.uid(), item.get("uuid").getAsString()));
            double drop = item.get("addPrice").getAsDouble() - sku.size.get("price").getAsDouble();
            cart.addProperty("lowerPriceDesc", drop > 0 ? "比加入时降¥" + Orders.money(drop) : "");
            JsonArray carts = new JsonArray();
            carts.add(cart);
            product.add("shopCarts", carts);
            group.getAsJsonArray("product").add(product);
        }
        return new ArrayList<>(groups.values());
    }
}
