/*
 * Stand-in for the game backend's one /go API (no such server can be reached here): a small
 * com.sun.net.httpserver server on 127.0.0.1 that keeps its state in memory. The app finds it
 * through the system property "zendeno.server". GET parameters come in the query, POST ones as a
 * form (and the query). Every JSON answer is {"code":..,"msg":..,"data":{..}}; a non-zero code is a
 * refusal (10010 = unknown token). Billing stands in unpaid: only a test's own markPaid pays.
 */
package standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameBackendServer {

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, String>> users = new HashMap<>();       // uid -> user
    private final Map<String, String> openIds = new HashMap<>();                   // TapTap open id -> uid
    private final Map<String, String> accounts = new HashMap<>();                  // username -> uid
    private final Map<String, String> tokens = new HashMap<>();                    // token -> uid
    private final Map<String, String> devices = new HashMap<>();                   // device key -> device code
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>(); // order_no -> order
    private final List<Map<String, String>> activations = new ArrayList<>();
    private final List<Map<String, String>> roleReports = new ArrayList<>();
    private final List<Map<String, String>> logReports = new ArrayList<>();
    private final List<Map<String, String>> adLogs = new ArrayList<>();
    private long nextUid = 100001;

    public GameBackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/go/", this::handle);
    }

    public GameBackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL to set as the "zendeno.server" system property, e.g. http://127.0.0.1:8123 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Test-only: pays an order; false when there is no such order. */
    public synchronized boolean markPaid(String orderId) {
        Map<String, String> order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.put("paid", "true");
        return true;
    }

    /** Orders with their request parameters and order_no, uid, money (fen), paid, confirmed. */
    public synchronized List<Map<String, String>> getOrders() {
        return copy(orders.values());
    }

    /** /go/device/active requests, each with the device code given out. */
    public synchronized List<Map<String, String>> getActivations() {
        return copy(activations);
    }

    /** /go/game_role/{type} reports, each with its "type". */
    public synchronized List<Map<String, String>> getRoleReports() {
        return copy(roleReports);
    }

    /** /go/log/{regReportConfirm,validReportConfirm} reports, each with its "type". */
    public synchronized List<Map<String, String>> getLogReports() {
        return copy(logReports);
    }

    /** Ad logs from /go/game_role/cdjAd: log_id, ad_id, rewarded. */
    public synchronized List<Map<String, String>> getAdLogs() {
        return copy(adLogs);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/go/".length());
        Map<String, String> p = TapTapServer.parseQuery(exchange.getRequestURI().getRawQuery());
        p.putAll(TapTapServer.parseQuery(TapTapServer.readBody(exchange.getRequestBody())));
        try {
            JSONObject answer = new JSONObject();
            Object data;
            synchronized (this) {
                data = route(path, p, exchange.getRequestHeaders(), answer);
            }
            if (data instanceof String) {
                send(exchange, 200, "text/html", (String) data);
            } else {
                send(exchange, 200, "application/json", answer.put("code", 0).put("msg", "ok").put("data", data).toString());
            }
        } catch (Refusal r) {
            send(exchange, r.code == 404 ? 404 : 200, "application/json",
                    "{\"code\":" + r.code + ",\"msg\":" + JSONObject.quote(r.getMessage()) + ",\"data\":{}}");
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The answer's data (a JSONObject), or an HTML page (a String). */
    private Object route(String path, Map<String, String> p, Headers headers, JSONObject answer) throws Exception {
        switch (path) {
            case "device/active": {
                String key = p.getOrDefault("device_uuid", "").isEmpty() ? need(p, "androidid") : p.get("device_uuid");
                String device = devices.computeIfAbsent(key, k -> String.format("D%08d", devices.size() + 1));
                Map<String, String> record = new LinkedHashMap<>(p);
                record.put("device", device);
                activations.add(record);
                return new JSONObject().put("device", device);
            }
            case "user/channelLogin": {
                String openId = p.getOrDefault("uid", "");
                if (openId.isEmpty() || p.getOrDefault("kid", "").isEmpty() || p.getOrDefault("mac_key", "").isEmpty()) {
                    throw new Refusal(10011, "TapTap 登录信息不完整");
                }
                String uid = openIds.get(openId);
                if (uid == null) {
                    uid = newUser(null);
                    openIds.put(openId, uid);
                }
                return signIn(uid);
            }
            case "user/register": {
                String username = need(p, "username");
                String password = need(p, "password");
                if (accounts.containsKey(username)) {
                    throw new Refusal(10012, "用户名已存在");
                }
                String uid = newUser(username);
                String salt = randomHex();
                users.get(uid).put("salt", salt);
                users.get(uid).put("password", sha256(salt + password));
                accounts.put(username, uid);
                return new JSONObject().put("uid", Long.parseLong(uid)).put("username", username);
            }
            case "user/login": {
                String uid = accounts.get(need(p, "username"));
                Map<String, String> user = uid == null ? null : users.get(uid);
                if (user == null || !user.get("password").equals(sha256(user.get("salt") + need(p, "password")))) {
                    throw new Refusal(10011, "用户名或密码错误");
                }
                return signIn(uid);
            }
            case "user/logout":
                if (tokens.remove(p.getOrDefault("token", "")) == null) {
                    throw expired();
                }
                return new JSONObject();
            case "log/regReportConfirm":
            case "log/validReportConfirm":
                need(p, "uid");
                logReports.add(record(p, path.substring("log/".length())));
                return new JSONObject();
            case "game_role/createRole":
            case "game_role/enterGame":
            case "game_role/levelUp":
                need(p, "role_id");
                roleReports.add(record(p, path.substring("game_role/".length())));
                return new JSONObject();
            case "game_role/cdjAd": {
                Map<String, String> log = new LinkedHashMap<>();
                log.put("log_id", String.valueOf(adLogs.size() + 1));
                log.put("ad_id", need(p, "ad_id"));
                log.put("rewarded", "false");
                adLogs.add(log);
                return new JSONObject().put("log_id", adLogs.size()).put("ad_id", log.get("ad_id"));
            }
            case "game_role/videoAdSuccess": {
                int logId = number(need(p, "log_id"));
                Map<String, String> log = logId >= 1 && logId <= adLogs.size() ? adLogs.get(logId - 1) : null;
                if (log == null) {
                    throw new Refusal(10030, "广告记录不存在");
                }
                if ("true".equals(log.get("rewarded"))) {
                    throw new Refusal(10031, "奖励已领取");
                }
                log.put("rewarded", "true");
                return new JSONObject().put("log_id", logId).put("ad_id", log.get("ad_id"));
            }
            case "pay/makeOrder": {
                String uid = user(p);
                int money = number(need(p, "money"));
                if (money <= 0) {
                    throw new Refusal(10001, "金额无效");
                }
                String orderNo = "ZD" + System.currentTimeMillis() + orders.size();
                Map<String, String> order = new LinkedHashMap<>(p);
                order.remove("token");
                order.put("cp_uid", order.remove("uid"));
                order.put("order_no", orderNo);
                order.put("uid", uid);
                order.put("money", String.valueOf(money));
                order.put("paid", "false");
                order.put("confirmed", "false");
                order.put("referer", getBaseUrl());
                orders.put(orderNo, order);
                answer.put("referer", getBaseUrl());
                return new JSONObject().put("order_no", orderNo).put("money", money).put("referer", getBaseUrl())
                        .put("pay_url", getBaseUrl() + "/go/pay/page?order_no=" + orderNo);
            }
            case "pay/page": {
                Map<String, String> order = orders.get(p.getOrDefault("order_no", ""));
                if (order == null) {
                    throw new Refusal(10020, "订单不存在");
                }
                if (!order.get("referer").equals(headers.getFirst("Referer"))) {
                    throw new Refusal(10021, "Referer 不符");
                }
                String no = order.get("order_no");
                String yuan = String.format("%.2f", Integer.parseInt(order.get("money")) / 100.0);
                return page(escape(order.get("product_name")), "订单号 " + no, "金额 ¥" + yuan,
                        "true".equals(order.get("paid")) ? "已支付" : "待支付",
                        "<a href=\"alipays://platformapi/startApp?order_no=" + no + "\">支付宝</a> "
                                + "<a href=\"weixin://wap/pay?order_no=" + no + "\">微信</a> "
                                + "<a href=\"mqqapi://forward/url?order_no=" + no + "\">QQ钱包</a>",
                        "<button onclick=\"CSImpl.closePayUI('" + yuan + "')\">关闭</button>");
            }
            case "pay/reportList": {
                String uid = user(p);
                JSONArray items = new JSONArray();
                for (Map<String, String> order : orders.values()) {
                    if (order.get("uid").equals(uid) && "true".equals(order.get("paid")) && "false".equals(order.get("confirmed"))) {
                        items.put(new JSONObject().put("order_no", order.get("order_no"))
                                .put("money", Integer.parseInt(order.get("money"))).put("product_name", order.get("product_name")));
                    }
                }
                return new JSONObject().put("items", items);
            }
            case "pay/reportConfirm": {
                Map<String, String> order = orders.get(need(p, "order_no"));
                if (order == null || !"true".equals(order.get("paid")) || "true".equals(order.get("confirmed"))) {
                    throw new Refusal(10020, "订单不存在或不可确认");
                }
                order.put("confirmed", "true");
                return new JSONObject().put("order_no", order.get("order_no"));
            }
            case "user/keFuUrl":
                return new JSONObject().put("url", getBaseUrl() + "/go/user/keFuPage?server_name="
                        + URLEncoder.encode(p.getOrDefault("server_name", ""), "UTF-8")
                        + "&role_name=" + URLEncoder.encode(p.getOrDefault("role_name", ""), "UTF-8"));
            case "user/keFuPage":
                return page("客服中心", "区服 " + escape(p.get("server_name")), "角色 " + escape(p.get("role_name")));
            case "user/realName": {
                Map<String, String> user = users.get(user(p));
                String name = need(p, "realName");
                String idCard = need(p, "code").toUpperCase();
                int age = Period.between(birthDate(idCard), LocalDate.now()).getYears();
                user.put("realName", name);
                user.put("idCard", idCard);
                return new JSONObject().put("uid", Long.parseLong(user.get("uid"))).put("realName", name).put("age", age);
            }
            default:
                throw new Refusal(404, "接口不存在: /go/" + path);
        }
    }

    private String newUser(String username) {
        String uid = String.valueOf(nextUid++);
        Map<String, String> user = new HashMap<>();
        user.put("uid", uid);
        user.put("nickName", username != null ? username : "玩家" + uid);
        user.put("lastLoginTime", "0");
        users.put(uid, user);
        return uid;
    }

    /** A new token for the user; lastLoginTime answers the previous login ("0" on the first). */
    private JSONObject signIn(String uid) throws JSONException {
        Map<String, String> user = users.get(uid);
        String last = user.put("lastLoginTime", String.valueOf(System.currentTimeMillis() / 1000));
        String token = randomHex();
        tokens.put(token, uid);
        return new JSONObject().put("uid", Long.parseLong(uid)).put("nickName", user.get("nickName"))
                .put("token", token).put("lastLoginTime", last);
    }

    private String user(Map<String, String> p) throws Refusal {
        String uid = tokens.get(p.getOrDefault("token", ""));
        if (uid == null) {
            throw expired();
        }
        return uid;
    }

    private static Refusal expired() {
        return new Refusal(10010, "登录已失效，请重新登录");
    }

    private static String need(Map<String, String> p, String key) throws Refusal {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refusal(10001, "缺少参数 " + key);
        }
        return value;
    }

    private static int number(String value) throws Refusal {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Refusal(10001, "数值无效: " + value);
        }
    }

    private static Map<String, String> record(Map<String, String> p, String type) {
        Map<String, String> record = new LinkedHashMap<>(p);
        record.put("type", type);
        return record;
    }

    /** Birth date of an 18-digit resident ID whose check character (ISO 7064 MOD 11-2) is right. */
    private static LocalDate birthDate(String id) throws Refusal {
        if (id.matches("\\d{17}[0-9X]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
            }
            try {
                if ("10X98765432".charAt(sum % 11) == id.charAt(17)) {
                    return LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                }
            } catch (DateTimeParseException ignored) {
            }
        }
        throw new Refusal(10040, "身份证号码不正确");
    }

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private static String sha256(String text) throws NoSuchAlgorithmException {
        return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String... lines) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>");
        for (String line : lines) {
            sb.append("<p>").append(line).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    private static List<Map<String, String>> copy(Collection<Map<String, String>> records) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> record : records) {
            out.add(new LinkedHashMap<>(record));
        }
        return out;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        GameBackendServer server = new GameBackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("Game backend stand-in at " + server.getBaseUrl());
    }
}
