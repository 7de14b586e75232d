/*
 * Backend stand-in, catalogue area: the start path (version, home advert, home feed) and the
 * product reads (types, brands, lists with sort and filter, search and hot words, detail, the
 * flash-sale slots). Products, comments, favourites and browse history live here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class Catalogue {
    private static final String[] LIST_FIELDS = {"id", "title", "subTitle", "icon", "brandId", "productTypeId", "type", "state", "sales"};
    private static final int ON_SALE = 2;

    private final MallServer server;
    public final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> brands = new LinkedHashMap<>();
    /** Comments by product id, newest first. */
    public final Map<Integer, List<JsonObject>> comments = new HashMap<>();
    /** Favourite product ids and browse history (newest first) by uid. */
    public final Map<Integer, Set<Integer>> collected = new HashMap<>();
    public final Map<Integer, List<Integer>> browsed = new HashMap<>();
    private final Map<String, Integer> searchCounts = new HashMap<>();

    Catalogue(MallServer server) {
        this.server = server;
        JsonObject seed = server.seed;
        for (JsonElement p : seed.getAsJsonArray("products")) products.put(id(p), p.getAsJsonObject());
        for (JsonElement b : seed.getAsJsonArray("brands")) brands.put(id(b), b.getAsJsonObject());
        for (JsonElement c : seed.getAsJsonArray("comments")) {
            comments.computeIfAbsent(c.getAsJsonObject().get("productId").getAsInt(), k -> new ArrayList<>()).add(0, c.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("hotSearch").entrySet()) searchCounts.put(e.getKey(), e.getValue().getAsInt());
        server.userCounts.put("collectProductCount", user -> collected.getOrDefault(uid(user), Set.of()).size());
        server.userCounts.put("browseCount", user -> browsed.getOrDefault(uid(user), List.of()).size());

        server.on("/shop/open/common/version", call -> seed.get("version"));
        server.on("/shop/open/main/checkDialogAdvert", call -> {
            List<JsonObject> adverts = adverts("dialog");
            return adverts.isEmpty() ? new JsonObject() : adverts.get(adverts.size() - 1);
        });
        server.on("/shop/open/main/productTypeList", call -> {
            JsonArray types = new JsonArray();
            if (!call.str("addRecommend").equals("false")) types.add(type(0, "推荐"));
            types.addAll(seed.getAsJsonArray("productTypes"));
            return types;
        });
        server.on("/shop/open/main/info", this::home);
        server.on("/shop/open/main/productTypeInfo", call -> {
            List<JsonObject> found = find(call);
            JsonObject data = new JsonObject();
            data.add("brands", brandsOf(found));
            data.add("products", page(call, narrow(call, found)));
            data.addProperty("typeName", typeName(call.num("productTypeId")));
            data.add("bannerAdvert", server.gson.toJsonTree(adverts("type").stream()
                    .filter(a -> a.get("productTypeId").getAsInt() == call.num("productTypeId")).collect(Collectors.toList())));
            return data;
        });
        server.on("/shop/open/main/productList", call -> {
            List<JsonObject> found = find(call);
            String search = call.str("search").trim();
            if (!search.isEmpty()) searchCounts.merge(search, 1, Integer::sum);
            JsonObject extra = new JsonObject();
            extra.add("brands", brandsOf(found));
            call.extra = extra;
            return page(call, narrow(call, found));
        });
        server.on("/shop/open/main/blockProductList", call -> {
            String ids = call.str("productIds");
            for (JsonElement block : seed.getAsJsonArray("blocks")) {
                if (ids.isEmpty() && id(block) == call.num("id")) ids = block.getAsJsonObject().get("productIds").getAsString();
            }
            JsonArray list = new JsonArray();
            for (String id : ids.split(",")) {
                JsonObject p = id.trim().matches("[0-9]+") ? products.get(Integer.parseInt(id.trim())) : null;
                if (p != null) list.add(summary(p));
            }
            return list;
        });
        server.on("/shop/open/product/detail", this::detail);
        server.on("/shop/open/common/hotSearchList", call -> {
            JsonArray words = new JsonArray();
            searchCounts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                    .limit(call.num("limit") > 0 ? call.num("limit") : 8)
                    .forEach(e -> {
                        JsonObject word = new JsonObject();
                        word.addProperty("hotSearch", e.getKey());
                        words.add(word);
                    });
            return words;
        });
        server.on("/shop/open/mall/productTypeList", call -> {
            JsonArray types = new JsonArray();
            types.add(type(-1, "全部品牌"));
            types.addAll(seed.getAsJsonArray("productTypes"));
            return types;
        });
        server.on("/shop/open/mall/productHotList", call -> {
            Map<Integer, Integer> sales = new HashMap<>();
            for (JsonObject p : products.values()) sales.merge(p.get("brandId").getAsInt(), p.get("sales").getAsInt(), Integer::sum);
            JsonObject data = new JsonObject();
            data.add("brands", server.gson.toJsonTree(brands.values().stream()
                    .sorted(Comparator.comparing((JsonObject b) -> sales.getOrDefault(id(b), 0)).reversed()).collect(Collectors.toList())));
            return data;
        });
        server.on("/shop/open/mall/productBrandsAndAdvert", call -> {
            JsonObject data = new JsonObject();
            data.add("brands", brandsOf(find(call)));
            return data;
        });
        // index 0, 1, 2: the previous, current and next slot of killTime
        server.on("/shop/open/main/killProductList", call -> server.gson.toJsonTree(flashSaleProducts(call.num("index") - 1)));
        server.on("/shop/open/main/killTime", call -> {
            List<Long> starts = slotStarts();
            int now = currentSlot(starts);
            String[] states = {"已开抢", "抢购中", "即将开始"};
            JsonArray slots = new JsonArray();
            for (int i = 0; i < 3; i++) {
                JsonObject slot = new JsonObject();
                slot.addProperty("timeText", DateTimeFormatter.ofPattern("HH:mm")
                        .format(Instant.ofEpochMilli(starts.get(now - 1 + i)).atZone(ZoneId.systemDefault())));
                slot.addProperty("content", states[i]);
                slots.add(slot);
            }
            return slots;
        });
    }

    private Object home(MallServer.Call call) {
        JsonObject seed = server.seed;
        JsonObject info = new JsonObject();
        info.add("bannerAdvert", server.gson.toJsonTree(adverts("banner")));
        info.add("singleAdvert", server.gson.toJsonTree(adverts("single")));
        info.add("navigationAdvert", server.gson.toJsonTree(adverts("navigation")));
        info.add("blocks", seed.get("blocks"));
        List<JsonObject> onSale = products.values().stream().filter(p -> p.get("state").getAsInt() == ON_SALE)
                .sorted(Comparator.comparing((JsonObject p) -> p.get("sales").getAsInt()).reversed()).collect(Collectors.toList());
        info.add("likeProducts", page(call, onSale.stream().map(this::summary).collect(Collectors.toList())));
        JsonObject secKill = new JsonObject();
        List<Long> starts = slotStarts();
        secKill.addProperty("endTime", starts.get(currentSlot(starts) + 1) - 1);
        secKill.add("products", server.gson.toJsonTree(flashSaleProducts(0)));
        info.add("secKill", secKill);
        // The new-user zone: products with a new-user price, for visitors and users who have not bought yet.
        JsonObject zone = seed.getAsJsonObject("newUserZone").deepCopy();
        JsonArray zoneProducts = new JsonArray();
        if (call.user == null || call.user.get("newUser").getAsBoolean()) {
            for (JsonObject p : onSale) {
                JsonObject item = summary(p);
                if (item.get("minNewPrice").getAsDouble() <= 0) continue;
                item.add("price", item.get("minNewPrice"));
                zoneProducts.add(item);
            }
        }
        zone.addProperty("brandId", 0);
        zone.addProperty("productTypeId", 0);
        List<String> ids = new ArrayList<>();
        for (JsonElement p : zoneProducts) ids.add(String.valueOf(id(p)));
        zone.addProperty("productIds", String.join(",", ids));
        zone.add("products", zoneProducts);
        info.add("newProducts", zone);
        return info;
    }

    private Object detail(MallServer.Call call) {
        JsonObject p = products.get(call.num("productId"));
        if (p == null) throw new MallServer.Fail(400, "商品不存在");
        JsonObject product = p.deepCopy();
        for (Map.Entry<String, JsonElement> e : summary(p).entrySet()) product.add(e.getKey(), e.getValue());
        JsonObject brand = brands.get(p.get("brandId").getAsInt());
        product.addProperty("brandName", brand == null ? "" : brand.get("name").getAsString());
        List<JsonObject> list = comments.getOrDefault(id(p), List.of());
        JsonObject commentData = new JsonObject();
        commentData.addProperty("commentCount", list.size());
        commentData.add("comments", server.gson.toJsonTree(list.subList(0, Math.min(2, list.size()))));
        product.add("commentData", commentData);
        boolean collect = false;
        if (call.user != null) {
            List<Integer> history = browsed.computeIfAbsent(call.uid(), k -> new ArrayList<>());
            history.remove(Integer.valueOf(id(p)));
            history.add(0, id(p));
            collect = collected.getOrDefault(call.uid(), Set.of()).contains(id(p));
        }
        JsonObject data = new JsonObject();
        data.addProperty("userIsCollection", collect);
        data.addProperty("nowTime", System.currentTimeMillis());
        data.add("product", product);
        return data;
    }

    public JsonObject product(int id) {
        return products.get(id);
    }

    /** Every colour/size (SKU) of a product: uuid, colorSize, stock, limits, price, newPrice, formerPrice. */
    public static List<JsonObject> sizes(JsonObject product) {
        List<JsonObject> sizes = new ArrayList<>();
        for (JsonElement color : product.getAsJsonArray("colorList")) {
            for (JsonElement size : color.getAsJsonObject().getAsJsonArray("colorSizeList")) sizes.add(size.getAsJsonObject());
        }
        return sizes;
    }

    /** A product as lists show it, with its prices and stock computed from its sizes. */
    public JsonObject summary(JsonObject p) {
        JsonObject item = new JsonObject();
        for (String field : LIST_FIELDS) item.add(field, p.get(field));
        double cheap = Double.MAX_VALUE, former = Double.MAX_VALUE, newPrice = Double.MAX_VALUE;
        int stocks = 0;
        for (JsonObject size : sizes(p)) {
            cheap = Math.min(cheap, size.get("price").getAsDouble());
            former = Math.min(former, size.get("formerPrice").getAsDouble());
            if (size.get("newPrice").getAsDouble() > 0) newPrice = Math.min(newPrice, size.get("newPrice").getAsDouble());
            stocks += size.get("stock").getAsInt();
        }
        item.addProperty("cheapPrice", cheap);
        item.addProperty("minPrice", cheap);
        item.addProperty("minFormerPrice", former);
        item.addProperty("minNewPrice", newPrice == Double.MAX_VALUE ? 0 : newPrice);
        item.addProperty("stocks", stocks);
        if (p.get("type").getAsInt() == 1) flashSale(item, 0);
        return item;
    }

    /** Flash-sale products (type 1) run in every slot; this sets the times of the slot offset from the current one. */
    private JsonObject flashSale(JsonObject item, int offset) {
        List<Long> starts = slotStarts();
        int slot = currentSlot(starts) + offset;
        item.addProperty("startTime", starts.get(slot));
        item.addProperty("endTime", starts.get(slot + 1) - 1);
        // secKillState: 0 not started, 1 running, 2 over
        item.addProperty("secKillState", offset < 0 ? 2 : offset == 0 ? 1 : 0);
        int sales = item.get("sales").getAsInt(), stocks = item.get("stocks").getAsInt();
        item.addProperty("secKillProgress", sales + stocks > 0 ? (double) sales / (sales + stocks) : 0);
        return item;
    }

    private List<JsonObject> flashSaleProducts(int offset) {
        return products.values().stream().filter(p -> p.get("type").getAsInt() == 1 && p.get("state").getAsInt() == ON_SALE)
                .map(p -> flashSale(summary(p), offset)).collect(Collectors.toList());
    }

    /** Products matching state, productTypeId and search (brand and price filters come after). */
    private List<JsonObject> find(MallServer.Call call) {
        int type = call.num("productTypeId");
        String search = call.str("search").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : products.values()) {
            if (!call.str("state").isEmpty() && p.get("state").getAsInt() != call.num("state")) continue;
            if (type > 0 && p.get("productTypeId").getAsInt() != type) continue;
            JsonObject brand = brands.get(p.get("brandId").getAsInt());
            String text = p.get("title").getAsString() + p.get("subTitle").getAsString() + (brand == null ? "" : brand.get("name").getAsString());
            if (!search.isEmpty() && !text.contains(search)) continue;
            found.add(summary(p));
        }
        return found;
    }

    /** Keeps the chosen brands (productBandIds or brandId) and the price range min..max, then sorts by orderby. */
    private List<JsonObject> narrow(MallServer.Call call, List<JsonObject> found) {
        Set<String> brandIds = new LinkedHashSet<>(Arrays.asList(call.str("productBandIds").split(",")));
        brandIds.remove("");
        if (call.num("brandId") > 0) brandIds.add(call.str("brandId"));
        int min = call.num("min"), max = call.num("max");
        List<JsonObject> list = found.stream()
                .filter(p -> brandIds.isEmpty() || brandIds.contains(p.get("brandId").getAsString()))
                .filter(p -> p.get("cheapPrice").getAsDouble() >= min && (max <= 0 || p.get("cheapPrice").getAsDouble() <= max))
                .collect(Collectors.toList());
        // orderby: 3 price high to low, 4 price low to high, 5 sales low to high, 6 sales high to low
        Comparator<JsonObject> price = Comparator.comparing(p -> p.get("cheapPrice").getAsDouble());
        Comparator<JsonObject> sales = Comparator.comparing(p -> p.get("sales").getAsInt());
        switch (call.num("orderby")) {
            case 3: list.sort(price.reversed()); break;
            case 4: list.sort(price); break;
            case 5: list.sort(sales); break;
            case 6: list.sort(sales.reversed()); break;
            default: break;
        }
        return list;
    }

    /** One page (current from 1, size) of the list; totals is the whole list's size. */
    public JsonArray page(MallServer.Call call, List<JsonObject> list) {
        call.totals = list.size();
        int size = call.num("size") > 0 ? call.num("size") : 16;
        int from = Math.max(0, call.num("current") - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) page.add(list.get(i));
        return page;
    }

    private JsonArray brandsOf(List<JsonObject> list) {
        JsonArray result = new JsonArray();
        list.stream().map(p -> brands.get(p.get("brandId").getAsInt())).distinct().forEach(result::add);
        return result;
    }

    private List<JsonObject> adverts(String place) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement a : server.seed.getAsJsonArray("adverts")) {
            if (a.getAsJsonObject().get("place").getAsString().equals(place)) list.add(a.getAsJsonObject());
        }
        return list;
    }

    private String typeName(int id) {
        for (JsonElement t : server.seed.getAsJsonArray("productTypes")) {
            if (id(t) == id) return t.getAsJsonObject().get("name").getAsString();
        }
        return "全部";
    }

    /** Starts of the flash-sale slots from yesterday to the day after tomorrow, in ms. */
    private List<Long> slotStarts() {
        List<Long> starts = new ArrayList<>();
        for (int day = -1; day <= 2; day++) {
            for (JsonElement hour : server.seed.getAsJsonArray("flashSaleHours")) {
                starts.add(LocalDate.now().plusDays(day).atTime(hour.getAsInt(), 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            }
        }
        return starts;
    }

    private static int currentSlot(List<Long> starts) {
        int i = 0;
        while (starts.get(i + 1) <= System.currentTimeMillis()) i++;
        return i;
    }

    private static JsonObject type(int id, String name) {
        JsonObject type = new JsonObject();
        type.addProperty("id", id);
        type.addProperty("name", name);
        return type;
    }

    private static int id(JsonElement e) {
        return e.getAsJsonObject().get("id").getAsInt();
    }

    private static int uid(JsonObject user) {
        return user.get("uid").getAsInt();
    }
}
