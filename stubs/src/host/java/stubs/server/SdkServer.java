// Stand-in for the SDK's game server, for local runs and tests: HTTP on 127.0.0.1 (AES calls on
// "/1<key>", form calls, plain pages) and the pay-result WebSocket on 127.0.0.1:9067 (PaySocket),
// with accounts, sessions, guests, third-party users, orders, email codes and crash reports kept
// in memory. Settings come from stubs/server.properties (system property sdk.server.settings).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SdkServer {
    static final class Account { String username, password, uid, email = "", openid = ""; }
    static final class Order { String id, username, amount, product, callback, status = "created", purchaseToken; }
    /** Reply of a route: HTTP status, content type, body and an optional Set-Cookie value. */
    private record Reply(int code, String type, String body, String cookie) {}

    private static final Pattern AES_PATH = Pattern.compile("^/(?:.*/)?1([A-Za-z0-9]{16})$");
    private static final SecureRandom RND = new SecureRandom();
    private static final Map<String, String> DEFAULTS = Map.of("login_swift", "1", "fb_login_switch", "1",
            "gg_login_switch", "1", "gm_url", "/gm.html", "pay_web", "false", "config_empty", "false");

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();      // session_id -> username
    private static final Map<String, String> guests = new HashMap<>();        // device id -> username
    private static final Map<String, String> thirdParty = new HashMap<>();    // cp + "\n" + token -> username
    private static final Set<String> activeDevices = new HashSet<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();   // creation order = oldest first
    private static final Map<String, String> codes = new HashMap<>();         // session + "\n" + email -> code
    private static final Map<String, String> lastCodeByEmail = new HashMap<>();
    private static final List<String> reports = new ArrayList<>();
    private static final List<Map<String, String>> roles = new ArrayList<>();
    private static final Map<String, String> overrides = new HashMap<>();
    private static int nextUid = 10001;
    private static long lastOrderId;
    private static boolean started;
    private static int port;

    private SdkServer() {}

    public static void main(String[] args) throws InterruptedException {
        String base = System.getProperty("sdk.base_url");
        int p = args.length > 0 ? Integer.parseInt(args[0]) : base != null ? URI.create(base).getPort() : -1;
        if (p <= 0) { log("usage: SdkServer <port>, or -Dsdk.base_url=http://127.0.0.1:PORT/"); System.exit(2); }
        start(p);
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Starts HTTP on 127.0.0.1:httpPort and the WebSocket on 127.0.0.1:9067, once per JVM; all threads are daemons. */
    public static synchronized void start(int httpPort) {
        if (started) { if (httpPort != port) log("already running on port " + port + ", not on " + httpPort); return; }
        RuntimeException[] failure = new RuntimeException[1];
        // Threads inherit the daemon flag of the thread that creates them, so both servers start from a daemon thread.
        Thread starter = new Thread(() -> {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
                http.createContext("/", SdkServer::handle);
                http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "sdk-server-http"); t.setDaemon(true); return t; }));
                http.start();
                new PaySocket(9067).start();
            } catch (IOException e) { failure[0] = new UncheckedIOException(e); }
        }, "sdk-server-start");
        starter.setDaemon(true);
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        if (failure[0] != null) { log("cannot start on port " + httpPort + ": " + failure[0].getMessage()); throw failure[0]; }
        port = httpPort;
        started = true;
        log("HTTP on http://127.0.0.1:" + httpPort + "/, settings " + settingsPath());
    }

    /** Clears all memory (accounts, sessions, guests, third-party users, orders, codes, reports, overrides). */
    public static synchronized void reset() {
        accounts.clear(); sessions.clear(); guests.clear(); thirdParty.clear(); activeDevices.clear(); orders.clear();
        codes.clear(); lastCodeByEmail.clear(); reports.clear(); roles.clear(); overrides.clear();
        nextUid = 10001;
    }

    /** Overrides one setting in memory until reset(). */
    public static synchronized void set(String key, String value) { overrides.put(key, value); }

    public static synchronized List<String> crashReports() { return new ArrayList<>(reports); }
    public static synchronized List<Map<String, String>> roleReports() { return new ArrayList<>(roles); }
    public static synchronized String orderStatus(String orderId) { Order o = orders.get(orderId); return o == null ? null : o.status; }
    public static synchronized String emailCode(String email) { return lastCodeByEmail.get(email); }

    // ---- AES, as the client's native code: AES-128/ECB/PKCS5Padding, key = 16 ASCII chars, standard Base64 ----

    static String encrypt(String plain, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String base64, String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"));
        return new String(c.doFinal(Base64.getDecoder().decode(base64.replaceAll("\\s", ""))), StandardCharsets.UTF_8);
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port) + "/";
            Matcher m = AES_PATH.matcher(path);
            if ("POST".equals(ex.getRequestMethod()) && m.matches()) reply = encryptedCall(path, m.group(1), body, base);
            else if ("POST".equals(ex.getRequestMethod())) reply = formCall(path, parseForm(body), base);
            else reply = page(ex.getRequestMethod() + " " + ex.getRequestURI(), path);
        } catch (Exception e) {
            log("error: " + e);
            reply = new Reply(500, "text/plain", "server error: " + e, null);
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
        if (reply.cookie != null) ex.getResponseHeaders().add("Set-Cookie", reply.cookie);
        ex.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private static Reply encryptedCall(String path, String key, String body, String base) throws Exception {
        String cipherText = body.startsWith("data=") ? parseForm(body).getOrDefault("data", "") : body;
        JsonObject req;
        try {
            req = JsonParser.parseString(decrypt(cipherText, key)).getAsJsonObject();
        } catch (Exception e) {
            log("POST " + path + " cannot decrypt the body: " + e);
            return new Reply(400, "text/plain", "cannot decrypt", null);
        }
        String uri = req.has("uri") ? req.get("uri").getAsString() : "";
        JsonElement p = req.has("_POST") ? req.get("_POST") : req.get("_GET");
        Map<String, String> params = new HashMap<>();
        if (p != null && p.isJsonObject())
            for (Map.Entry<String, JsonElement> e : p.getAsJsonObject().entrySet())
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        log("POST " + path + " uri=" + uri + " params=" + params);
        JsonObject r;
        synchronized (SdkServer.class) {
            switch (uri) {
                case "/sdk/config":
                    if (Boolean.parseBoolean(setting("config_empty"))) return new Reply(200, "application/json", "", null);
                    JsonObject config = obj("login_swift", setting("login_swift"), "fb_login_switch", setting("fb_login_switch"),
                            "gg_login_switch", setting("gg_login_switch"), "gm_url", gmUrl(base));
                    r = obj("status", 0, "msg", "ok", "config", config);
                    break;
                case "/sdk/device_active":
                    r = obj("status", 0, "msg", activeDevices.add(deviceId(params)) ? "activated" : "already active");
                    break;
                case "/register": r = register(params); break;
                case "/login": r = login(params); break;
                case "/sdk/enter_game": roles.add(params); r = obj("status", 0, "msg", "ok"); break;
                case "/user/center/email": r = email(params); break;
                case "/user/center/edit_pass": r = editPass(params); break;
                case "/game/combine_sdk/pay": {
                    Order o = newOrder(params.get("username"), params, base);
                    r = o == null ? obj("status", 1, "msg", "Unknown user")
                            : obj("status", 0, "msg", "ok", "order_id", o.id, "amount", o.amount, "callback", o.callback, "game_coin", o.amount);
                    break;
                }
                case "/form/item/submit/model/sdk_error":
                    reports.add(params.getOrDefault("data", ""));
                    log("crash report from '" + params.getOrDefault("username", "") + "': " + params.getOrDefault("data", ""));
                    r = obj("status", 0, "msg", "received");
                    break;
                case "/pay/order/submit": {
                    String user = params.getOrDefault("username", "");
                    if (!accounts.containsKey(user)) user = sessions.getOrDefault(params.getOrDefault("session_id", ""), "");
                    Order o = newOrder(user, params, base);
                    if (o == null) return html(200, "Pay", "<p>Order failed: please log in again.</p>", null);
                    return html(200, "Pay", "<p>Order <b id=\"order_id\">" + o.id + "</b></p><p>Amount <b id=\"amount\">"
                            + esc(o.amount) + "</b></p>", "order_id=" + o.id + "; Path=/");
                }
                default:
                    log("unknown uri " + uri + " -> 404");
                    return new Reply(404, "text/plain", "unknown uri " + uri, null);
            }
        }
        String newKey = randomKey();
        com.google.gson.JsonArray arr = new com.google.gson.JsonArray();
        arr.add(encrypt(r.toString(), newKey));
        arr.add(newKey);
        return new Reply(200, "application/json", arr.toString(), null);
    }

    private static Reply formCall(String path, Map<String, String> form, String base) {
        // Fields of the "data" JSON fill in what the form fields lack (e.g. token, purchase).
        try {
            JsonElement data = JsonParser.parseString(form.getOrDefault("data", ""));
            if (data.isJsonObject()) for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet())
                form.putIfAbsent(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } catch (Exception ignored) { }
        log("POST " + path + " params=" + form);
        JsonObject r;
        synchronized (SdkServer.class) {
            if (path.equals("/login")) r = login(form);
            else if (path.equals("/login/openid/!/type/guest")) r = guestLogin(form);
            else if (path.equals("/game/combine_sdk/login")) r = combineLogin(form);
            else if (path.equals("/sdk/yapsw")) { r = new JsonObject(); r.addProperty("bool", Boolean.parseBoolean(setting("pay_web"))); }
            else if (path.startsWith("/game/combine_sdk/pay_callback/")) r = payCallback(form);
            else { log("unknown path " + path + " -> 404"); return new Reply(404, "text/plain", "unknown path " + path, null); }
        }
        return new Reply(200, "application/json", r.toString(), null);
    }

    private static Reply page(String request, String path) {
        log(request);
        if (path.equals("/err_page/user_protocol.html")) return html(200, "User agreement", "<p>User agreement of the local test server.</p>", null);
        String gm = setting("gm_url");
        String gmPath = gm.startsWith("/") ? gm : gm.isEmpty() ? null : URI.create(gm).getPath();
        if (path.equals(gmPath)) return html(200, "Customer service", "<p>Customer service of the local test server.</p>", null);
        log("unknown page " + path + " -> 404");
        return html(404, "Not found", "<p>Not found: " + esc(path) + "</p>", null);
    }

    // ---- routes (called with the class lock held) ----

    private static JsonObject register(Map<String, String> p) {
        String name = p.getOrDefault("username", "").trim(), pwd = p.getOrDefault("password", "");
        if (name.isEmpty() || pwd.isEmpty()) return obj("status", 1, "msg", "Username and password are required");
        if (accounts.containsKey(name)) return obj("status", 1, "msg", "Username already exists");
        newAccount(name).password = pwd;
        return obj("status", 0, "msg", "Registered");
    }

    private static JsonObject login(Map<String, String> p) {
        Account a = accounts.get(p.getOrDefault("username", ""));
        if (a == null || a.password == null || !a.password.equals(p.get("password"))) return obj("status", 1, "msg", "Wrong username or password");
        return loginReply(0, a);
    }

    private static JsonObject guestLogin(Map<String, String> p) {
        String device = deviceId(p);
        Account a = accounts.get(guests.getOrDefault(device, ""));
        if (a == null) {
            a = newAccount("guest" + nextUid);
            a.openid = randomHex(16);
            guests.put(device, a.username);
        }
        return loginReply(1, a);
    }

    private static JsonObject combineLogin(Map<String, String> p) {
        String token = p.getOrDefault("token", ""), cp = p.getOrDefault("cp", "google_new");
        if (token.isEmpty()) return obj("status", 0, "msg", "Invalid token");
        Account a = accounts.get(thirdParty.getOrDefault(cp + "\n" + token, ""));
        boolean created = a == null;
        if (created) {
            a = newAccount(cp + "_" + nextUid);
            thirdParty.put(cp + "\n" + token, a.username);
        }
        return obj("status", 1, "uid", a.uid, "token", randomHex(16), "username", a.username, "email", a.email,
                "timestamp", now(), "is_register", created, "session_id", newSession(a));
    }

    private static JsonObject email(Map<String, String> p) {
        String session = p.getOrDefault("session_id", ""), mail = p.getOrDefault("email", "").trim();
        Account a = accounts.get(sessions.getOrDefault(session, ""));
        if (a == null) return obj("status", 1, "msg", "Please log in again");
        if (mail.isEmpty()) return obj("status", 1, "msg", "Email is empty");
        if ("2".equals(p.get("step"))) {
            String code = codes.get(session + "\n" + mail);
            if (code == null || !code.equals(p.getOrDefault("captcha", "").trim())) return obj("status", 1, "msg", "Wrong code");
            codes.remove(session + "\n" + mail);
            a.email = mail;
            return obj("status", 0, "msg", "Email bound");
        }
        String code = String.format("%06d", RND.nextInt(1_000_000));
        codes.put(session + "\n" + mail, code);
        lastCodeByEmail.put(mail, code);
        log("email code for " + mail + " (user " + a.username + "): " + code);
        return obj("status", 0, "msg", "Code sent");
    }

    private static JsonObject editPass(Map<String, String> p) {
        Account a = accounts.get(sessions.getOrDefault(p.getOrDefault("session_id", ""), ""));
        if (a == null) return obj("status", 1, "msg", "Please log in again");
        // Accounts without a password (guest and third-party logins) change it without the old one.
        if (a.password != null && !a.password.equals(p.get("old_password"))) return obj("status", 1, "msg", "Old password is wrong");
        String pwd = p.getOrDefault("password", "");
        if (pwd.isEmpty()) return obj("status", 1, "msg", "New password is empty");
        a.password = pwd;
        return obj("status", 0, "msg", "Password changed");
    }

    private static JsonObject payCallback(Map<String, String> p) {
        Order o = null;
        try {
            JsonElement id = JsonParser.parseString(p.getOrDefault("purchase", "")).getAsJsonObject().get("obfuscatedAccountId");
            if (id != null) o = orders.get(id.getAsString());
        } catch (Exception ignored) { }
        if (o == null) { log("pay callback for an unknown order"); return obj("status", 0, "msg", "Unknown order"); }
        if ("created".equals(o.status)) { o.status = "paid"; o.purchaseToken = p.get("purchaseToken"); log("order " + o.id + " paid"); }
        return obj("status", 1, "msg", "ok", "order_id", o.id, "amount", o.amount);
    }

    // ---- memory helpers ----

    private static Account newAccount(String username) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        accounts.put(username, a);
        return a;
    }

    private static JsonObject loginReply(int status, Account a) {
        JsonObject user = obj("uid", a.uid, "token", randomHex(16), "username", a.username, "email", a.email, "openid", a.openid);
        return obj("status", status, "msg", "ok", "user", user, "session_id", newSession(a), "timestamp", now());
    }

    private static String newSession(Account a) {
        String id = randomHex(16);
        sessions.put(id, a.username);
        return id;
    }

    private static Order newOrder(String username, Map<String, String> p, String base) {
        if (username == null || !accounts.containsKey(username)) return null;
        Order o = new Order();
        lastOrderId = Math.max(lastOrderId + 1, System.currentTimeMillis());
        o.id = String.valueOf(lastOrderId);
        o.username = username;
        o.amount = p.getOrDefault("amount", "0");
        o.product = p.getOrDefault("product_id", p.getOrDefault("product", ""));
        o.callback = base + "game/combine_sdk/pay_callback/cp/google_new/order/" + o.id;
        orders.put(o.id, o);
        log("order " + o.id + " created for " + username + ", amount " + o.amount + ", product " + o.product);
        return o;
    }

    /** Username of a session, or null (used by PaySocket). */
    static synchronized String sessionUser(String sessionId) { return sessions.get(sessionId); }

    /** The given order if it is paid and not yet notified for that user, else the user's oldest such order, else null. */
    static synchronized Order paidOrder(String username, String orderId) {
        Order given = orders.get(orderId);
        if (given != null && given.username.equals(username) && "paid".equals(given.status)) return given;
        for (Order o : orders.values()) if (o.username.equals(username) && "paid".equals(o.status)) return o;
        return null;
    }

    static synchronized void markNotified(Order o) { if ("paid".equals(o.status)) o.status = "notified"; }

    private static String deviceId(Map<String, String> p) {
        for (String k : new String[]{"device_androidid", "device_imei", "adjust_deviceid"})
            if (!p.getOrDefault(k, "").isEmpty()) return p.get(k);
        return "unknown-device";
    }

    // ---- settings ----

    private static String settingsPath() { return System.getProperty("sdk.server.settings", "stubs/server.properties"); }

    static synchronized String setting(String key) {
        if (overrides.containsKey(key)) return overrides.get(key);
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(settingsPath())) {
            props.load(in);
        } catch (IOException e) {
            log("settings file " + settingsPath() + " not readable (" + e.getMessage() + "), using defaults");
        }
        return props.getProperty(key, DEFAULTS.getOrDefault(key, "")).trim();
    }

    private static String gmUrl(String base) {
        String gm = setting("gm_url");
        return gm.startsWith("/") ? base + gm.substring(1) : gm;
    }

    // ---- small helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    /** Fields of a form body or a URL query. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Reply html(int code, String title, String content, String cookie) {
        return new Reply(code, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + content + "</body></html>", cookie);
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static long now() { return System.currentTimeMillis() / 1000; }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String randomKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(chars.charAt(RND.nextInt(chars.length())));
        return sb.toString();
    }

    static void log(String line) { System.out.println("[sdk-server] " + line); }
}
