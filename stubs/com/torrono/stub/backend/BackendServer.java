package com.torrono.stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the program's back-end servers (app API, content, pay, plugin, analytics, log
 * upload, downloads), which can't be had here: a small HTTP server on 127.0.0.1 that the launcher
 * and the tests start. Each area registers the routes that its code calls, answering from data that
 * it holds, in the forms that the code parses; the config's server fields are pointed at
 * {@link #baseUrl()}.
 */
public class BackendServer {

    /** One request as a route sees it. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String bodyText() {
            return new String(body, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** One answer. */
    public static class Response {
        public int status = 200;
        public String contentType = "application/json;charset=utf-8";
        public byte[] body = new byte[0];

        public static Response json(String json) {
            Response r = new Response();
            r.body = json.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            return r;
        }

        public static Response bytes(String contentType, byte[] data) {
            Response r = new Response();
            r.contentType = contentType;
            r.body = data;
            return r;
        }

        public static Response status(int status) {
            Response r = new Response();
            r.status = status;
            return r;
        }
    }

    public interface Route {
        Response handle(Request request) throws IOException;
    }

    private static BackendServer sInstance;

    private final HttpServer mServer;
    /** Longest prefix first wins. */
    private final Map<String, Route> mRoutes = new ConcurrentHashMap<>();

    private BackendServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::serve);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
    }

    /** Starts the server once, on a free port of 127.0.0.1. */
    public static synchronized BackendServer get() {
        if (sInstance == null) {
            try {
                sInstance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }

    /** "http://127.0.0.1:port/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** Serves every path that starts with pathPrefix ("/pay/", "/isg/token"). */
    public BackendServer route(String pathPrefix, Route route) {
        mRoutes.put(pathPrefix, route);
        return this;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        // Like the usual front servers, runs of slashes count as one ("api//isg/token").
        // (the raw target: "//isg/token" would parse as a host)
        String target = exchange.getRequestURI().toString();
        request.path = target.replaceFirst("[?#].*", "").replaceAll("/{2,}", "/");
        parseForm(exchange.getRequestURI().getRawQuery(), request.query);
        for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        request.body = readAll(exchange.getRequestBody());
        String type = request.headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(request.bodyText(), request.query);
        }

        Route route = null;
        int best = -1;
        for (Map.Entry<String, Route> r : mRoutes.entrySet()) {
            if (request.path.startsWith(r.getKey()) && r.getKey().length() > best) {
                route = r.getValue();
                best = r.getKey().length();
            }
        }
        Response response;
        try {
            response = route == null ? Response.status(404) : route.handle(request);
        } catch (RuntimeException e) {
            response = Response.status(500);
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
