/*
 * Backend stand-in, small things of the "my" page: feedback (suggestion/add), kept by user, and
 * the files the app downloads (the update's APK), each served from the project file that the
 * seed's "files" section names for its path.
 */
package backend;

import com.google.gson.JsonElement;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Misc {
    /** Feedback texts by uid, in the order sent. */
    public final Map<Integer, List<String>> suggestions = new HashMap<>();

    Misc(MallServer server) {
        server.on("/shop/app/suggestion/add", call -> {
            if (call.str("description").trim().isEmpty()) throw new MallServer.Fail(400, "请输入意见内容");
            suggestions.computeIfAbsent(call.uid(), k -> new ArrayList<>()).add(call.str("description"));
            return null;
        });
        for (Map.Entry<String, JsonElement> file : server.seed.getAsJsonObject("files").entrySet()) {
            server.on(file.getKey(), call -> {
                if (!Files.isRegularFile(Paths.get(file.getValue().getAsString()))) throw new MallServer.Fail(404, "文件不存在");
                return Files.readAllBytes(Paths.get(file.getValue().getAsString()));
            });
        }
    }
}
