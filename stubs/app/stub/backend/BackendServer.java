/*
 * Stand-in for the app's backend server (accounts, VIP, orders, share info) and host of the
 * update/log server stand-in (UpdateHandler on "/update/"). Serves HTTP on 127.0.0.1 at the port
 * of R.string.api_base_url. Accounts (by mobile or by type + openid), tokens and orders are kept
 * in memory from the requests; plans and share info come from vip_products.json and
 * share_info.json beside this class. An account is VIP only while an order marked paid by
 * markPaid (called by the payment stand-ins when a test makes them answer paid) covers today.
 */
package app.stub.backend;

import android.util.Log;

import apache.rio.kluas_base.base.App;

import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.BaseModel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    private static final String TAG = "BackendServer";
    private static final String LIVE_KEY = "app.stub.backend.live";
    private static final int DEFAULT_PORT = 18080;
    private static final Gson GSON = new Gson();

    private static HttpServer server;
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static int nextUid = 10001;
    private static int nextOrder = 1;

    private static class Account {
        int uid;
        String key;
        String mobile = "";
        String nickname = "";
        String avatar = "";
        LocalDate vipExpire;
    }

    private static class Order {
        String id;
        Account account;
        int days;
        boolean paid;
    }

    /** Starts the server once (again only if another copy of this class took the port over). */
    public static synchronized void start() {
        Object live = System.getProperties().get(LIVE_KEY);
        if (server != null && live == server) {
            return;
        }
        if (live instanceof HttpServer) {
            ((HttpServer) live).stop(0);
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen", e);
        }
        server.createContext("/api/", BackendServer::handle);
        server.createContext("/update/", new UpdateHandler());
        server.start();
        System.getProperties().put(LIVE_KEY, server);
        Log.i(TAG, "listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    private static int port() {
        if (App.context == null) {
            return DEFAULT_PORT;
        }
        int port = URI.create(App.context.getString(R.string.api_base_url)).getPort();
        return port > 0 ? port : DEFAULT_PORT;
    }

    /** The payment went through: the order's plan is added to its account's VIP time. */
    public static synchronized boolean markPaid(String orderId) {
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        Account a = order.account;
        LocalDate today = LocalDate.now();
        LocalDate from = a.vipExpire != null && !a.vipExpire.isBefore(today) ? a.vipExpire : today;
        a.vipExpire = from.plusDays(order.days);
        return true;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, Object> answer;
        try {
            String body = read(ex.getRequestBody());
            JsonObject req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            String path = ex.getRequestURI().getPath();
            String token = ex.getRequestHeaders().getFirst("token");
            synchronized (BackendServer.class) {
                answer = route(path, req, token);
            }
        } catch (RuntimeException e) {
            answer = answer(400, "请求有误", null);
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> route(String path, JsonObject req, String token) {
        switch (path) {
            case "/api/user/login":
                return login(req);
            case "/api/user/third_login":
                return thirdLogin(req);
            case "/api/vip/products":
                return answer(BaseModel.CODE_SUCCESS, "ok", dataFile("vip_products.json"));
            case "/api/share/info":
                return answer(BaseModel.CODE_SUCCESS, "ok", dataFile("share_info.json"));
            default:
                break;
        }
        Account a = token == null ? null : tokens.get(token);
        if (a == null) {
            return answer(BaseModel.CODE_UNAUTHORIZED, "登录信息已过期，请重新登录", null);
        }
        switch (path) {
            case "/api/user/info":
                return answer(BaseModel.CODE_SUCCESS, "ok", user(a, token));
            case "/api/pay/wx":
            case "/api/pay/ali":
                return order(a, req, path.endsWith("/wx"));
            case "/api/user/logout":
                tokens.remove(token);
                return answer(BaseModel.CODE_SUCCESS, "已退出登录", null);
            case "/api/user/destroy":
                accounts.remove(a.key);
                tokens.values().removeIf(acc -> acc == a);
                return answer(BaseModel.CODE_SUCCESS, "账号已注销", null);
            default:
                return answer(404, "接口不存在", null);
        }
    }

    private static Map<String, Object> login(JsonObject req) {
        String mobile = str(req, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            return answer(400, "手机号有误", null);
        }
        Account a = account("mobile:" + mobile);
        a.mobile = mobile;
        return signIn(a);
    }

    private static Map<String, Object> thirdLogin(JsonObject req) {
        String type = str(req, "type");
        String openid = str(req, "openid");
        if (!("wx".equals(type) || "qq".equals(type)) || openid.isEmpty()) {
            return answer(400, "第三方登录参数有误", null);
        }
        Account a = account(type + ":" + openid);
        a.nickname = str(req, "nickname");
        a.avatar = str(req, "avatar");
        return signIn(a);
    }

    private static Account account(String key) {
        Account a = accounts.get(key);
        if (a == null) {
            a = new Account();
            a.uid = nextUid++;
            a.key = key;
            accounts.put(key, a);
        }
        return a;
    }

    private static Map<String, Object> signIn(Account a) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a);
        return answer(BaseModel.CODE_SUCCESS, "登录成功", user(a, token));
    }

    private static Map<String, Object> order(Account a, JsonObject req, boolean wx) {
        int vipId = req.has("vip_id") ? req.get("vip_id").getAsInt() : 0;
        JsonObject plan = null;
        for (JsonElement p : dataFile("vip_products.json").getAsJsonArray("list")) {
            if (p.getAsJsonObject().get("id").getAsInt() == vipId) {
                plan = p.getAsJsonObject();
            }
        }
        if (plan == null) {
            return answer(400, "套餐不存在", null);
        }
        Order order = new Order();
        order.id = "O" + System.currentTimeMillis() + "-" + nextOrder++;
        order.account = a;
        order.days = plan.get("days").getAsInt();
        orders.put(order.id, order);
        Map<String, Object> data = new LinkedHashMap<>();
        if (wx) {
            // These values are fixed strings, unlike a real WeChat Pay order, whose appid and
            // partnerid are issued by WeChat and whose sign is computed over the fields with the
            // merchant key.
            data.put("appid", "wx-stub-appid");
            data.put("partnerid", "stub-partner");
            // The stub's own order id is used as prepayid, whereas in WeChat Pay the prepay id is
            // issued by WeChat's order API.
            data.put("prepayid", order.id);
            data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("sign", "stub-sign");
        } else {
            // This link is unsigned and holds only three fields, unlike the order string the
            // Alipay SDK takes, which also carries the merchant's app_id and a signature.
            data.put("link", "out_trade_no=" + order.id + "&subject=" + plan.get("title").getAsString()
                    + "&total_amount=" + plan.get("price").getAsString());
        }
        return answer(200, "ok", data);
    }

    private static Map<String, Object> user(Account a, String token) {
        boolean vip = a.vipExpire != null && !a.vipExpire.isBefore(LocalDate.now());
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uid", a.uid);
        u.put("mobile", a.mobile);
        u.put("nickname", a.nickname);
        u.put("avatar", a.avatar);
        u.put("token", token);
        u.put("isVip", vip);
        u.put("vipExpireDate", vip ? a.vipExpire.toString() : "");
        u.put("vipExpireText", vip ? "会员有效期至" + a.vipExpire : "");
        return u;
    }

    private static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static JsonObject dataFile(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("missing data file " + name, e);
        }
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString().trim() : "";
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
