/*
 * Backend stand-in (not the real mall server, which can't be had): a small HTTP server on a
 * loopback port speaking the app's protocol (see app.common.HttpUtils). This file is its core:
 * HTTP, routing, the {code,msg,data,extra,totals,timestamp} envelope, parameters, the session
 * cookie, users, the seed (stubs/backend/seed.json) and the settings (src/main/assets/mall.properties).
 * Each area of the API is a class of its own that registers its paths here (on) and keeps its state;
 * a new area gets a field and a line in the constructor below, and may add userPublicBuy counters.
 * A handler that returns a byte[] answers with those bytes instead of the envelope (a file).
 * Run from the project directory: MallServer.start(port) in-process, or main with a port.
 */
package backend;

import app.common.CryptoUtil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.ToIntFunction;
import java.util.regex.Pattern;

public final class MallServer {

    /** Answers one path: returns the envelope's data, or throws Fail. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An answer with a code other than 200. */
    public static final class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** One request: its parameters (query, form or multipart), uploads and session user. */
    public final class Call {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, List<Upload>> files = new HashMap<>();
        public final JsonObject user;
        public JsonElement extra = new JsonObject();
        public int totals;
        String cookie;

        Call(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath();
            form(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(body, "--" + type.substring(type.indexOf("boundary=") + 9));
            } else {
                form(new String(body, StandardCharsets.UTF_8));
            }
            user = users.get(sessions.get(sessionId(exchange)));
        }

        public String str(String name) {
            return params.getOrDefault(name, "");
        }

        public int num(String name) {
            try {
                return Integer.parseInt(str(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The logged-in user's uid; answers 205 without one (open paths that still need the user). */
        public int uid() {
            if (user == null) throw new Fail(205, "请先登录");
            return user.get("uid").getAsInt();
        }

        /** Starts a session for the user and sends it back in Set-Cookie. */
        public void login(JsonObject user) {
            String id = CryptoUtil.randomString() + CryptoUtil.randomString();
            sessions.put(id, user.get("uid").getAsInt());
            cookie = "sessionId=" + CryptoUtil.encryptAes(id, setting("session.key"), setting("session.iv"));
        }

        private void form(String text) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary) {
            // ISO-8859-1 maps each byte to one char, so file bytes survive the split.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String name = quoted(head, "name=\"");
                String filename = quoted(head, "filename=\"");
                if (filename == null) {
                    params.put(name, new String(value, StandardCharsets.UTF_8));
                } else {
                    files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(filename, value));
                }
            }
        }

        private String quoted(String head, String start) {
            int at = head.indexOf(start);
            return at < 0 ? null : head.substring(at + start.length(), head.indexOf('"', at + start.length()));
        }

        private String sessionId(HttpExchange exchange) {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            String iv = exchange.getRequestHeaders().getFirst(setting("key.header"));
            if (cookie == null || !cookie.startsWith("sessionId=") || iv == null) return "";
            return CryptoUtil.decryptAes(cookie.substring(10), setting("session.key"), iv);
        }
    }

    public final Gson gson = new Gson();
    public final Properties settings = new Properties();
    public final JsonObject seed;
    /** Users by uid; sessions map a session id to a uid. */
    public final Map<Integer, JsonObject> users = new HashMap<>();
    public final Map<String, Integer> sessions = new HashMap<>();
    /** Counters of userPublicBuy (e.g. shopCartAmount), each computed by its area from a user. */
    public final Map<String, ToIntFunction<JsonObject>> userCounts = new LinkedHashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;

    public final Catalogue catalogue;
    public final Accounts accounts;
    public final Coupons coupons;
    public final Spells spells;
    public final Commission commission;
    public final Addresses addresses;
    public final Messages messages;
    public final Misc misc;
    public final Bag bag;
    public final Orders orders;
    public final Records records;
    public final Comments comments;
    public final AfterSales afterSales;

    public MallServer() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get("src/main/assets/mall.properties"))) {
            settings.load(in);
        }
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        catalogue = new Catalogue(this);
        accounts = new Accounts(this);
        coupons = new Coupons(this);
        spells = new Spells(this);
        commission = new Commission(this);
        addresses = new Addresses(this);
        messages = new Messages(this);
        misc = new Misc(this);
        bag = new Bag(this);
        orders = new Orders(this);
        records = new Records(this);
        comments = new Comments(this);
        afterSales = new AfterSales(this);
    }

    public String setting(String name) {
        return settings.getProperty(name, "");
    }

    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    public static void log(String line) {
        System.out.println("[mall-server] " + line);
    }

    /** Starts a server on the loopback port given (0 = any free one). */
    public static MallServer start(int port) throws IOException {
        MallServer server = new MallServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        log("listening on " + server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "ok");
        answer.add("data", JsonNull.INSTANCE);
        answer.add("extra", new JsonObject());
        answer.addProperty("totals", 0);
        String cookie = null;
        try {
            Call call = new Call(exchange);
            Handler handler = routes.get(call.path);
            if (handler == null) throw new Fail(404, "no such path: " + call.path);
            if (call.path.startsWith("/shop/app/") && call.user == null) throw new Fail(205, "请先登录");
            Object data = handler.handle(call);
            if (data instanceof byte[]) { // a file, sent as it is
                exchange.sendResponseHeaders(200, ((byte[]) data).length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write((byte[]) data);
                }
                return;
            }
            answer.add("data", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
            answer.add("extra", call.extra);
            answer.addProperty("totals", call.totals);
            cookie = call.cookie;
        } catch (Fail fail) {
            answer.addProperty("code", fail.code);
            answer.addProperty("msg", fail.getMessage());
        } catch (Exception e) {
            log(exchange.getRequestURI() + " failed: " + e);
            answer.addProperty("code", 500);
            answer.addProperty("msg", String.valueOf(e));
        }
        answer.addProperty("timestamp", System.currentTimeMillis());
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (cookie != null) exchange.getResponseHeaders().set("Set-Cookie", cookie);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Thread.currentThread().join();
    }
}
