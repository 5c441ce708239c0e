package com.torrono.stub.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the pay back-end (commands 100001-100008 of pay.interfaces.http.HttpProtocol, paths
 * under /pay/order/), a billing service that can't be had here. It keeps the order configs (name,
 * price in cents, days) and the orders it is given, and answers in the forms the pay code parses:
 * {"code":0,...} or {"code":n,"msg":...}. Every order stays unpaid: the app's test-pay request
 * (100007) is refused; only a test's own call to {@link #markPaid} pays one.
 * It starts with the catalogue of order configs in pay-configs.tsv beside it.
 * Point HttpProtocol.HTTP_HOST at {@link #install()}.
 */
public class PayBackend {
    public static final int CODE_OK = 0;
    public static final int CODE_NOT_ORDERED = 1;
    public static final int CODE_BAD_PARAMS = 2;
    public static final int CODE_UNKNOWN_CONFIG = 3;
    public static final int CODE_UNKNOWN_ORDER = 4;
    public static final int CODE_NOTHING_TO_CANCEL = 5;
    public static final int CODE_TEST_PAY_REFUSED = 6;
    public static final int CODE_ORDER_CLOSED = 7;

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static class OrderConfig {
        String name;
        int price;
        int duration;
    }

    private static class Order {
        String orderId, userId, productId, channelId, configKey, payChannelType, status;
        int count, price, duration;
        boolean test;
        long createTime, expireTime;

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("orderId", orderId).put("userId", userId).put("productId", productId)
                    .put("channelId", channelId).put("orderConfigId", configKey).put("orderCount", count)
                    .put("price", price).put("duration", duration).put("status", status)
                    .put("createTime", createTime).put("expireTime", expireTime);
        }
    }

    private static final Object sLock = new Object();
    private static final Map<String, OrderConfig> sConfigs = new LinkedHashMap<>();
    private static final Map<String, Order> sOrders = new LinkedHashMap<>();
    private static int sNextOrder = 1;

    static {
        loadCatalogue();
    }

    /** Reads pay-configs.tsv: key, name, price in cents, days, tab-separated; '#' starts a comment line. */
    private static void loadCatalogue() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PayBackend.class.getResourceAsStream("pay-configs.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\t");
                config(f[0], f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]));
            }
        } catch (IOException e) {
            throw new IllegalStateException("pay-configs.tsv", e);
        }
    }

    /** Registers the routes; returns the host to put in HttpProtocol.HTTP_HOST. */
    public static String install() {
        BackendServer server = BackendServer.get();
        server.route("/pay/", PayBackend::handle);
        return server.baseUrl() + "pay";
    }

    /** An order config, by its id or order type (e.g. "month"). */
    public static void config(String key, String name, int priceCents, int durationDays) {
        OrderConfig c = new OrderConfig();
        c.name = name;
        c.price = priceCents;
        c.duration = durationDays;
        synchronized (sLock) {
            sConfigs.put(key, c);
        }
    }

    /** A test's own call: the order is paid now. */
    public static void markPaid(String orderId) {
        synchronized (sLock) {
            Order o = sOrders.get(orderId);
            o.status = "paid";
            o.expireTime = System.currentTimeMillis() + o.duration * o.count * DAY_MS;
        }
    }

    public static String status(String orderId) {
        synchronized (sLock) {
            Order o = sOrders.get(orderId);
            return o == null ? null : o.status;
        }
    }

    /** The newest order, or null. */
    public static String lastOrderId() {
        synchronized (sLock) {
            String last = null;
            for (String id : sOrders.keySet()) last = id;
            return last;
        }
    }

    /** Back to the catalogue, with no orders. */
    public static void clear() {
        synchronized (sLock) {
            sConfigs.clear();
            sOrders.clear();
        }
        loadCatalogue();
    }

    private static BackendServer.Response handle(BackendServer.Request request) {
        try {
            JSONObject in = request.body.length == 0 ? new JSONObject() : new JSONObject(request.bodyText());
            String cmd = request.path.substring("/pay/".length());
            synchronized (sLock) {
                switch (cmd) {
                    case "order/auth": return answer(auth(in));
                    case "order/create": return answer(create(in));
                    case "order/status": return answer(status(in));
                    case "order/cancel": return answer(cancel(in));
                    case "order/history": return answer(history(in));
                    case "order/unexpired": return answer(unexpired(in));
                    case "order/test/paid": return answer(error(CODE_TEST_PAY_REFUSED, "test pay is not accepted"));
                    case "order/test/failed": return answer(markFailed(in));
                    default: return BackendServer.Response.status(404);
                }
            }
        } catch (JSONException e) {
            return BackendServer.Response.status(400);
        }
    }

    private static BackendServer.Response answer(JSONObject json) {
        return BackendServer.Response.json(json.toString());
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static List<Order> ordersOf(JSONObject in) {
        List<Order> list = new ArrayList<>();
        for (Order o : sOrders.values()) {
            if (o.userId.equals(in.optString("userId")) && o.productId.equals(in.optString("productId"))) list.add(o);
        }
        return list;
    }

    private static boolean inForce(Order o) {
        return "paid".equals(o.status) && !o.test && o.expireTime > System.currentTimeMillis();
    }

    private static JSONObject auth(JSONObject in) throws JSONException {
        if (in.optString("userId").isEmpty() || in.optString("productId").isEmpty()) {
            return error(CODE_BAD_PARAMS, "userId and productId are required");
        }
        for (Order o : ordersOf(in)) {
            if (inForce(o)) return new JSONObject().put("code", CODE_OK).put("expireTime", o.expireTime);
        }
        return error(CODE_NOT_ORDERED, "not ordered");
    }

    private static JSONObject create(JSONObject in) throws JSONException {
        String key = in.has("orderType") ? in.optString("orderType") : in.optString("orderConfigId");
        if (in.optString("userId").isEmpty() || in.optString("productId").isEmpty()) {
            return error(CODE_BAD_PARAMS, "userId and productId are required");
        }
        OrderConfig c = sConfigs.get(key);
        if (c == null) return error(CODE_UNKNOWN_CONFIG, "unknown order config " + key);
        Order o = new Order();
        o.orderId = String.format("PO%06d", sNextOrder++);
        o.userId = in.optString("userId");
        o.productId = in.optString("productId");
        o.channelId = in.optString("channelId");
        o.payChannelType = in.optString("payChannelType");
        o.configKey = key;
        o.count = Math.max(1, in.optInt("orderCount", 1));
        o.price = c.price * o.count;
        o.duration = c.duration;
        o.status = "unpaid";
        o.test = "true".equals(in.optString("test"));
        o.createTime = System.currentTimeMillis();
        sOrders.put(o.orderId, o);
        return new JSONObject().put("code", CODE_OK).put("orderId", o.orderId).put("orderConfigId", key)
                .put("productName", c.name).put("price", o.price).put("duration", o.duration)
                .put("orderCount", o.count).put("payChannelType", o.payChannelType)
                .put("qrCode", BackendServer.get().baseUrl() + "pay/qr/" + o.payChannelType + "/" + o.orderId);
    }

    private static JSONObject status(JSONObject in) throws JSONException {
        Order o = sOrders.get(in.optString("orderId"));
        if (o == null) return error(CODE_UNKNOWN_ORDER, "unknown order");
        return new JSONObject().put("code", CODE_OK).put("orderId", o.orderId).put("status", o.status);
    }

    /** Cancels the user's open orders of the product. */
    private static JSONObject cancel(JSONObject in) throws JSONException {
        int n = 0;
        for (Order o : ordersOf(in)) {
            if ("unpaid".equals(o.status)) {
                o.status = "cancelled";
                n++;
            }
        }
        if (n == 0) return error(CODE_NOTHING_TO_CANCEL, "no open order");
        return new JSONObject().put("code", CODE_OK).put("cancelled", n);
    }

    /** Newest first; current is the page, from 1. */
    private static JSONObject history(JSONObject in) throws JSONException {
        List<Order> orders = ordersOf(in);
        int pageSize = in.optInt("pageSize") > 0 ? in.optInt("pageSize") : 10;
        int from = (Math.max(1, in.optInt("current")) - 1) * pageSize;
        JSONArray list = new JSONArray();
        for (int i = orders.size() - 1 - from; i >= 0 && list.length() < pageSize; i--) {
            list.put(orders.get(i).toJson());
        }
        return new JSONObject().put("code", CODE_OK).put("total", orders.size()).put("list", list);
    }

    private static JSONObject unexpired(JSONObject in) throws JSONException {
        JSONArray list = new JSONArray();
        for (Order o : ordersOf(in)) {
            if (inForce(o)) list.put(o.toJson());
        }
        return new JSONObject().put("code", CODE_OK).put("list", list);
    }

    private static JSONObject markFailed(JSONObject in) throws JSONException {
        Order o = sOrders.get(in.optString("orderId"));
        if (o == null) return error(CODE_UNKNOWN_ORDER, "unknown order");
        if (!"unpaid".equals(o.status)) return error(CODE_ORDER_CLOSED, "order is " + o.status);
        o.status = "failed";
        return new JSONObject().put("code", CODE_OK).put("orderId", o.orderId).put("status", o.status);
    }
}
