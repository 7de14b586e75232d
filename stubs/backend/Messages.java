/*
 * Backend stand-in, messages area: the system messages (push/list, newest first, in the fields the
 * message list reads: timestamp, name, code, note = the link a tap opens) and the user's count of
 * unread ones (noticeAmount in userPublicBuy), which reading the list brings to 0.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class Messages {
    /** System messages, newest first. */
    public final List<JsonObject> messages = new ArrayList<>();
    /** The timestamp of the newest message each user has seen, by uid. */
    private final Map<Integer, Long> readUpTo = new HashMap<>();

    Messages(MallServer server) {
        for (JsonElement m : server.seed.getAsJsonArray("messages")) messages.add(m.getAsJsonObject());
        messages.sort(Comparator.comparingLong((JsonObject m) -> m.get("timestamp").getAsLong()).reversed());
        server.userCounts.put("noticeAmount", user -> unread(user.get("uid").getAsInt()).size());
        server.on("/shop/open/push/list", call -> {
            if (call.user != null && !messages.isEmpty()) {
                readUpTo.put(call.uid(), messages.get(0).get("timestamp").getAsLong());
            }
            return server.catalogue.page(call, messages);
        });
    }

    public List<JsonObject> unread(int uid) {
        long seen = readUpTo.getOrDefault(uid, 0L);
        return messages.stream().filter(m -> m.get("timestamp").getAsLong() > seen).collect(Collectors.toList());
    }
}
