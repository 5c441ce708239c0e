package com.torrono.stub.backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers that the universal library's jobs call, on the BackendServer:
 * file downloads (with byte ranges) for DownloadManager, ImageCache and the self-upgrade; a JSON
 * service for the page's jsonDownload bridge; the multipart upload of HttpManager (log upload);
 * and the app API's upgrade check "gsg/app/check-apk-upgrade". It answers from the files and the
 * release that it holds; a test may add files with putFile.
 */
public class UniversalBackend {

    public static final String FILES = "/universal/files/";
    public static final String JSON = "/universal/json";
    public static final String UPLOAD = "/universal/upload";
    public static final String UPGRADE = "/gsg/app/check-apk-upgrade";

    /** The app that the upgrade check knows (BaseConfig.APP_CODE) and its latest release. */
    public static final String APP_CODE = "xw4m0DmP";
    public static final String LATEST_VERSION = "4.01.00";
    public static final String LATEST_APK = "mcsj-" + LATEST_VERSION + ".apk";
    public static final String LATEST_DESCRIPTION = "新增VR动物园;修复播放卡顿";
    /** "force", "advise", "user" or "onekeyforce", as the check hands it on. */
    public static volatile String sUpdateStrategy = "advise";

    private static final Map<String, byte[]> sFiles = new ConcurrentHashMap<>();
    private static final List<Upload> sUploads = Collections.synchronizedList(new ArrayList<Upload>());
    private static boolean sInstalled;

    /** One file part of an upload. */
    public static class Upload {
        public final String name;
        public final String fileName;
        public final byte[] data;

        Upload(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    public static synchronized BackendServer install() {
        BackendServer server = BackendServer.get();
        if (sInstalled) {
            return server;
        }
        sInstalled = true;
        byte[] apk = new byte[150 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + i / 1024);
        }
        sFiles.put(LATEST_APK, apk);
        server.route(FILES, UniversalBackend::file);
        server.route(JSON, UniversalBackend::json);
        server.route(UPLOAD, UniversalBackend::upload);
        server.route(UPGRADE, UniversalBackend::upgrade);
        return server;
    }

    public static void putFile(String name, byte[] data) {
        sFiles.put(name, data);
    }

    public static byte[] file(String name) {
        return sFiles.get(name);
    }

    public static String fileUrl(String name) {
        return install().baseUrl() + FILES.substring(1) + name;
    }

    public static List<Upload> uploads() {
        return sUploads;
    }

    private static BackendServer.Response file(BackendServer.Request request) {
        byte[] data = sFiles.get(request.path.substring(FILES.length()));
        if (data == null) {
            return BackendServer.Response.status(404);
        }
        String range = request.headers.get("range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m == null || !m.matches()) {
            return BackendServer.Response.bytes("application/octet-stream", data);
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
        if (from > to) {
            return BackendServer.Response.status(416);
        }
        BackendServer.Response response = BackendServer.Response.bytes("application/octet-stream", Arrays.copyOfRange(data, from, to + 1));
        response.status = 206;
        return response;
    }

    private static BackendServer.Response json(BackendServer.Request request) {
        try {
            JSONObject answer = new JSONObject();
            answer.put("code", 0);
            answer.put("method", request.method);
            answer.put("query", new JSONObject(request.query));
            answer.put("token", request.headers.containsKey("token") ? request.headers.get("token") : JSONObject.NULL);
            return BackendServer.Response.json(answer.toString());
        } catch (JSONException e) {
            return BackendServer.Response.status(500);
        }
    }

    private static BackendServer.Response upload(BackendServer.Request request) {
        String type = request.headers.get("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(request.method) || at < 0) {
            return BackendServer.Response.status(400);
        }
        byte[] delimiter = ("--" + type.substring(at + "boundary=".length())).getBytes(StandardCharsets.UTF_8);
        int files = 0;
        int start = indexOf(request.body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(request.body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(request.body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), partStart);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(request.body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (fileName.find() && name.find()) {
                    byte[] data = Arrays.copyOfRange(request.body, headerEnd + 4, next - 2);
                    sUploads.add(new Upload(name.group(1), fileName.group(1), data));
                    files++;
                }
            }
            start = next;
        }
        return BackendServer.Response.json("{\"code\":0,\"files\":" + files + "}");
    }

    private static BackendServer.Response upgrade(BackendServer.Request request) {
        try {
            JSONObject params = new JSONObject(request.bodyText());
            JSONObject answer = new JSONObject();
            if (!APP_CODE.equals(params.optString("appCode"))) {
                answer.put("code", 10000);
            } else if (compareVersions(params.optString("apkVersion"), LATEST_VERSION) >= 0) {
                answer.put("code", 0);
            } else {
                JSONObject data = new JSONObject();
                data.put("apkUrl", fileUrl(LATEST_APK));
                data.put("apkVersion", LATEST_VERSION);
                data.put("description", LATEST_DESCRIPTION);
                data.put("updateStrategy", sUpdateStrategy);
                data.put("updateType", params.optString("updateType"));
                answer.put("code", 10002);
                answer.put("data", data);
            }
            return BackendServer.Response.json(answer.toString());
        } catch (JSONException e) {
            return BackendServer.Response.status(400);
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
