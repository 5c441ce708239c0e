package com.torrono.stub.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game SDK's servers: the analytics and game-data API (GameData.apiService, e.g.
 * "http://host/mxly-province-api/") and the game resource host (GameData.gameServerUrl, serving
 * "/Cache/platform/<package>.zip"). It keeps the logs it is sent, the users' gold coins, scores,
 * saved game data and props, and the resource packs put on it; QR codes are drawn from the text
 * asked for. A prop order is paid from the user's gold coins, which start at none.
 */
public class AnalyticsBackend {

    public static final String API = "/mxly-province-api/";
    public static final String PACKS = "/Cache/platform/";

    /** SDK logs and game start logs received, oldest first. */
    public static final List<JSONObject> sdkLogs = Collections.synchronizedList(new ArrayList<JSONObject>());
    public static final List<JSONObject> startLogs = Collections.synchronizedList(new ArrayList<JSONObject>());

    private static final Map<String, Integer> goldCoins = new ConcurrentHashMap<>();
    private static final Map<String, Integer> scores = new ConcurrentHashMap<>();
    private static final Map<String, String> gameData = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> props = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> packs = new ConcurrentHashMap<>();
    private static boolean sInstalled;

    public static synchronized void install() {
        if (sInstalled) return;
        sInstalled = true;
        BackendServer.get().route(API, AnalyticsBackend::api).route(PACKS, request -> {
            byte[] pack = packs.get(request.path.substring(PACKS.length()));
            return pack == null ? BackendServer.Response.status(404)
                    : BackendServer.Response.bytes("application/zip", pack);
        });
    }

    /** The value for GameData.apiService (ends with "/", as the launch parameters give it). */
    public static String apiService() {
        install();
        return BackendServer.get().baseUrl() + API.substring(1);
    }

    /** The value for GameData.gameServerUrl ("host:port"). */
    public static String gameServer() {
        install();
        return BackendServer.get().baseUrl().replace("http://", "").replace("/", "");
    }

    public static void putPack(String fileName, byte[] zip) {
        packs.put(fileName, zip);
    }

    public static void setGoldCoin(String userId, int goldCoin) {
        goldCoins.put(userId, goldCoin);
    }

    public static void putProp(String gameCode, String propCode, String name, int price) throws JSONException {
        props.put(gameCode + "/" + propCode, new JSONObject().put("propCode", propCode).put("propName", name).put("price", price));
    }

    private static BackendServer.Response api(BackendServer.Request request) throws IOException {
        String path = request.path.substring(API.length() - 1).replaceAll("/+", "/");
        try {
            if (path.equals("/qrcode")) {
                return qrcode(new JSONObject(request.query.get("data")));
            }
            JSONObject body = new JSONObject(request.bodyText());
            String userId = body.optString("userId");
            String gameCode = body.optString("gameCode");
            Object data = null;
            switch (path) {
                case "/game/saveSdkLog":
                    body.getJSONObject("device");
                    sdkLogs.add(body);
                    break;
                case "/log/saveStartGameLog":
                    body.getString("gameCode");
                    startLogs.add(body);
                    break;
                case "/user/get":
                    data = new JSONObject().put("userId", userId).put("goldCoin", goldCoin(userId));
                    break;
                case "/user/getGoldCoin":
                    data = new JSONObject().put("goldCoin", goldCoin(userId));
                    break;
                case "/usergame/saveOrUpdateGameScore":
                    scores.put(gameCode + "/" + userId, body.getInt("score"));
                    break;
                case "/usergame/getGameScoreList":
                    data = scoreList(gameCode, body.getInt("score"));
                    break;
                case "/usergame/saveGameData":
                case "/usergame/saveOrUpdateGameData":
                    gameData.put(gameCode + "/" + userId + "/" + body.getString("cmd"), body.getString("data"));
                    break;
                case "/usergame/getGameData":
                    data = gameData.get(gameCode + "/" + userId + "/" + body.getString("cmd"));
                    if (data == null) return answer(1, "no game data", null);
                    break;
                case "/prop/getPropList":
                    JSONArray list = new JSONArray();
                    for (Map.Entry<String, JSONObject> prop : props.entrySet()) {
                        if (prop.getKey().startsWith(gameCode + "/")) list.put(prop.getValue());
                    }
                    data = list;
                    break;
                case "/prop/savePropOrder":
                    JSONObject prop = props.get(gameCode + "/" + body.getString("propCode"));
                    if (prop == null) return answer(1, "no such prop", null);
                    int price = prop.getInt("price");
                    if (goldCoin(userId) < price) return answer(1, "not enough gold coin", null);
                    goldCoins.put(userId, goldCoin(userId) - price);
                    break;
                default:
                    return BackendServer.Response.status(404);
            }
            return answer(0, "success", data);
        } catch (JSONException | NullPointerException e) {
            return answer(1, "bad request", null);
        }
    }

    private static int goldCoin(String userId) {
        Integer goldCoin = goldCoins.get(userId);
        return goldCoin == null ? 0 : goldCoin;
    }

    private static JSONArray scoreList(String gameCode, int top) throws JSONException {
        List<Map.Entry<String, Integer>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> score : scores.entrySet()) {
            if (score.getKey().startsWith(gameCode + "/")) list.add(score);
        }
        list.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size() && i < top; i++) {
            array.put(new JSONObject().put("rank", i + 1)
                    .put("userId", list.get(i).getKey().substring(gameCode.length() + 1))
                    .put("score", list.get(i).getValue()));
        }
        return array;
    }

    private static BackendServer.Response qrcode(JSONObject data) throws JSONException, IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(data.getString("text"), BarcodeFormat.QR_CODE,
                    data.getInt("width"), data.getInt("height"));
        } catch (WriterException e) {
            return answer(1, e.getMessage(), null);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return BackendServer.Response.bytes("image/png", png.toByteArray());
    }

    private static BackendServer.Response answer(int code, String msg, Object data) {
        try {
            JSONObject answer = new JSONObject().put("code", code).put("msg", msg);
            if (data != null) answer.put("data", data);
            return BackendServer.Response.json(answer.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
