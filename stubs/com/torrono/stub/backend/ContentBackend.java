package com.torrono.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the content server that core.net.NetHelper talks to (NetService paths under
 * AppConfig.URL_API / HEADQUARTERS_API), for the log-file upload, and for a small CDN that serves
 * media files. The app is pointed at it by setting AppConfig.URL_API and HEADQUARTERS_API to
 * BackendServer.get().baseUrl().
 * <p>
 * Like the real server it hands out tokens at "isg/token" and answers every other content call
 * with HTTP 401 unless the Authorization header holds a token it issued. Answers use the
 * envelope {"code":..,"msg":..,"data":..}. What the calls post (play records, logs, uploads) is
 * kept and can be read back with {@link #received(String)}.
 */
public class ContentBackend {

    /** Code that the content server gives for content that is offline (or unknown). */
    public static final int CODE_CONTENT_OFFLINE = 21400;
    /** Key of the CDN's URL signing ("auth_key" type A: timestamp-rand-uid-md5). */
    private static final String CDN_PRIVATE_KEY = "standin-cdn-key";

    private static final Set<String> sTokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Map<String, JsonObject> sContents = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> sMedia = new ConcurrentHashMap<>();
    private static final Map<String, List<byte[]>> sReceived = new ConcurrentHashMap<>();
    private static boolean sInstalled;

    /** Registers the routes once on the shared BackendServer and returns it. */
    public static synchronized BackendServer install() {
        BackendServer server = BackendServer.get();
        if (sInstalled) {
            return server;
        }
        sInstalled = true;
        server.route("/isg/token", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                String token = UUID.randomUUID().toString();
                sTokens.add(token);
                return ok(new JsonPrimitive(token));
            }
        });
        server.route("/gsg/content/details", new Authorized() {
            @Override
            BackendServer.Response answer(BackendServer.Request request, JsonObject body) {
                JsonObject content = sContents.get(string(body, "code"));
                if (content == null) {
                    return envelope(CODE_CONTENT_OFFLINE, "content offline", JsonNull.INSTANCE);
                }
                return ok(content);
            }
        });
        server.route("/ssg/mp/play-url-decryption", new Authorized() {
            @Override
            BackendServer.Response answer(BackendServer.Request request, JsonObject body) {
                String url = string(body, "playUrl");
                if (url == null || !url.matches("https?://[^/]+/.*")) {
                    return envelope(1, "invalid play url", JsonNull.INSTANCE);
                }
                return ok(new JsonPrimitive(signCdnUrl(url, System.currentTimeMillis() / 1000)));
            }
        });
        server.route("/isg/util/get-server-time", new Authorized() {
            @Override
            BackendServer.Response answer(BackendServer.Request request, JsonObject body) {
                String format = string(body, "format");
                try {
                    return ok(new JsonPrimitive(new SimpleDateFormat(format == null ? "yyyy-MM-dd HH:mm:ss" : format)
                            .format(new Date())));
                } catch (IllegalArgumentException e) {
                    return envelope(1, "invalid format", JsonNull.INSTANCE);
                }
            }
        });
        server.route("/scyd/user/login", new Authorized() {
            @Override
            BackendServer.Response answer(BackendServer.Request request, JsonObject body) {
                if (string(body, "userId") == null) {
                    return envelope(1, "userId missing", JsonNull.INSTANCE);
                }
                return ok(new JsonObject());
            }
        });
        // calls that only record what is posted
        for (String path : new String[]{"/ssg/playrecord/add-play-record", "/isg/log/vod", "/isg/log/vod/update-last", "/isg/log/login",
                "/isg/log/order", "/isg/log/ordercancel", "/isg/log/orderFail", "/isg/log/access",
                "/isg/log/browse", "/isg/log/download"}) {
            server.route(path, new Authorized() {
                @Override
                BackendServer.Response answer(BackendServer.Request request, JsonObject body) {
                    return ok(JsonNull.INSTANCE);
                }
            });
        }
        // log files: multipart upload of the zipped cache folder
        server.route("/isg/log/exception-output", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                String type = request.headers.get("content-type");
                if (type == null || !type.startsWith("multipart/form-data") || request.body.length == 0) {
                    return BackendServer.Response.status(400);
                }
                keep(request);
                return ok(JsonNull.INSTANCE);
            }
        });
        server.route("/cdn/", new BackendServer.Route() {
            @Override
            public BackendServer.Response handle(BackendServer.Request request) {
                byte[] data = sMedia.get(request.path.substring("/cdn/".length()));
                if (data == null) {
                    return BackendServer.Response.status(404);
                }
                return BackendServer.Response.bytes(request.path.endsWith(".m3u8")
                        ? "application/vnd.apple.mpegurl" : "application/octet-stream", data);
            }
        });
        return server;
    }

    /** Puts a content item into the catalogue (fields as ContentBean reads them). */
    public static void putContent(String code, String name, String type, String contentUrl, String extra) {
        JsonObject content = new JsonObject();
        content.addProperty("code", code);
        content.addProperty("name", name);
        content.addProperty("type", type);
        content.addProperty("contentUrl", contentUrl);
        content.addProperty("extra", extra);
        sContents.put(code, content);
    }

    /** Puts a file on the CDN; it is served at baseUrl + "cdn/" + name. */
    public static void putMedia(String name, byte[] data) {
        sMedia.put(name, data);
    }

    /** The bodies posted to path ("/isg/log/vod"), oldest first. */
    public static List<byte[]> received(String path) {
        List<byte[]> list = sReceived.get(path);
        return list == null ? new ArrayList<byte[]>() : new ArrayList<>(list);
    }

    /** Drops the issued tokens, so that the next content call is refused with 401. */
    public static void expireTokens() {
        sTokens.clear();
    }

    /**
     * CDN signing of type A: url?auth_key=timestamp-rand-uid-md5("path-timestamp-rand-uid-key").
     */
    static String signCdnUrl(String url, long timestamp) {
        String path = url.replaceFirst("https?://[^/]+", "");
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String head = timestamp + "-0-0";
        String hash = md5(path + "-" + head + "-" + CDN_PRIVATE_KEY);
        return url + (url.contains("?") ? "&" : "?") + "auth_key=" + head + "-" + hash;
    }

    private abstract static class Authorized implements BackendServer.Route {
        @Override
        public BackendServer.Response handle(BackendServer.Request request) {
            String token = request.headers.get("authorization");
            if (token == null || !sTokens.contains(token)) {
                return BackendServer.Response.status(401);
            }
            JsonObject body;
            try {
                JsonElement parsed = new JsonParser().parse(request.bodyText());
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return BackendServer.Response.status(400);
            }
            keep(request);
            return answer(request, body);
        }

        abstract BackendServer.Response answer(BackendServer.Request request, JsonObject body);
    }

    private static void keep(BackendServer.Request request) {
        List<byte[]> list = sReceived.get(request.path);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<byte[]>());
            sReceived.put(request.path, list);
        }
        list.add(request.body);
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static BackendServer.Response ok(JsonElement data) {
        return envelope(0, "success", data);
    }

    private static BackendServer.Response envelope(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return BackendServer.Response.json(answer.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
