/*
 * Backend stand-in, records area: a user's favourites (the price-drop reminder toggle and its
 * list) and browse history (Catalogue's detail read keeps it), as the record list screen reads them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class Records {
    private final MallServer server;
    /** The price of each favourite when it was collected, by uid and product id. */
    private final Map<Integer, Map<Integer, Double>> collectedPrices = new HashMap<>();

    Records(MallServer server) {
        this.server = server;
        Catalogue catalogue = server.catalogue;
        server.on("/shop/open/reducedPriceRemind/v1/toggle", call -> {
            int uid = call.uid();
            JsonObject product = catalogue.product(call.num("productId"));
            if (product == null) throw new MallServer.Fail(400, "商品不存在");
            int id = product.get("id").getAsInt();
            Map<Integer, Double> prices = collectedPrices.computeIfAbsent(uid, k -> new HashMap<>());
            if (catalogue.collected.computeIfAbsent(uid, k -> new LinkedHashSet<>()).remove(id)) {
                prices.remove(id);
            } else {
                catalogue.collected.get(uid).add(id);
                prices.put(id, catalogue.summary(product).get("minPrice").getAsDouble());
            }
            return null;
        });
        server.on("/shop/open/reducedPriceRemind/v1/listUserCollect", call -> {
            List<Integer> ids = new ArrayList<>(catalogue.collected.getOrDefault(call.uid(), Collections.emptySet()));
            Collections.reverse(ids);
            return records(call, ids);
        });
        server.on("/shop/app/userInfo/myBrowse", call -> records(call, catalogue.browsed.getOrDefault(call.uid(), List.of())));
    }

    /** One page of products as records: productId, icon, title, minPrice, state, stocks, isLowPrice. */
    private JsonArray records(MallServer.Call call, List<Integer> ids) {
        Map<Integer, Double> prices = collectedPrices.getOrDefault(call.uid(), Map.of());
        List<JsonObject> list = new ArrayList<>();
        for (int id : ids) {
            JsonObject item = server.catalogue.summary(server.catalogue.product(id));
            item.addProperty("productId", id);
            item.addProperty("isLowPrice", item.get("minPrice").getAsDouble() < prices.getOrDefault(id, 0.0) ? 1 : 0);
            list.add(item);
        }
        return server.catalogue.page(call, list);
    }
}
