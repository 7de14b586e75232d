/*
 * Backend stand-in, addresses area: each user's address book (list, add or edit, remove, one
 * default address). An address is {id, name, phone, address (region), address1 (street), isDefault}.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Addresses {
    /** Addresses by uid, in the order they were added. */
    public final Map<Integer, List<JsonObject>> books = new HashMap<>();
    private int lastId;

    Addresses(MallServer server) {
        server.on("/shop/app/address/list", call -> list(call.uid()));
        server.on("/shop/app/address/saveOrUpdate", this::save);
        server.on("/shop/app/address/remove", call -> {
            JsonObject address = find(call.uid(), call.num("addressId"));
            list(call.uid()).remove(address);
            if (address.get("isDefault").getAsInt() == 1 && !list(call.uid()).isEmpty()) {
                list(call.uid()).get(0).addProperty("isDefault", 1);
            }
            return null;
        });
    }

    public List<JsonObject> list(int uid) {
        return books.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** The user's address with this id; fails when the user has none such. */
    public JsonObject find(int uid, int id) {
        for (JsonObject address : list(uid)) {
            if (address.get("id").getAsInt() == id) return address;
        }
        throw new MallServer.Fail(400, "收货地址不存在");
    }

    /** The user's default address, or null when the book is empty. */
    public JsonObject defaultAddress(int uid) {
        for (JsonObject address : list(uid)) {
            if (address.get("isDefault").getAsInt() == 1) return address;
        }
        return list(uid).isEmpty() ? null : list(uid).get(0);
    }

    private Object save(MallServer.Call call) {
        for (String field : new String[]{"name", "phone", "address", "address1"}) {
            if (call.str(field).trim().isEmpty()) throw new MallServer.Fail(400, "收货地址信息不完整");
        }
        List<JsonObject> book = list(call.uid());
        JsonObject address;
        if (call.num("id") > 0) {
            address = find(call.uid(), call.num("id"));
        } else {
            address = new JsonObject();
            address.addProperty("id", ++lastId);
            book.add(address);
        }
        for (String field : new String[]{"name", "phone", "address", "address1"}) {
            address.addProperty(field, call.str(field));
        }
        // One default per user: the first address is the default, and a new default replaces the old.
        boolean isDefault = call.num("isDefault") == 1 || book.size() == 1;
        if (isDefault) book.forEach(a -> a.addProperty("isDefault", 0));
        address.addProperty("isDefault", isDefault ? 1 : 0);
        return address;
    }
}
