package com.torrono.stub.backend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app server's start-up call "gsg/app/valid-startup" (under BaseConfig.API_SERVER):
 * it answers the splash resources that it holds, in the envelope {"code":0,"data":{...}} that
 * WelcomeActivity parses. The image path is relative to BaseConfig.BASE_PATH; the image itself is
 * served by ContentBackend's "/cdn/" (see {@link #setStartup}).
 */
public class AppBackend {

    private static JSONObject sStartup = new JSONObject();
    private static boolean sInstalled;

    /** Registers the route once, with the content routes (token, CDN) beside it. */
    public static synchronized BackendServer install() {
        BackendServer server = ContentBackend.install();
        if (!sInstalled) {
            sInstalled = true;
            server.route("/gsg/app/valid-startup", request -> {
                JSONObject answer = new JSONObject();
                try {
                    answer.put("code", 0).put("msg", "ok").put("data", sStartup);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return BackendServer.Response.json(answer.toString());
            });
        }
        return server;
    }

    /**
     * The splash image: a path under BASE_PATH, served from ContentBackend's "/cdn/" with the given
     * bytes, shown between the two times ("yyyy-MM-dd HH:mm:ss").
     */
    public static void setStartupImage(String imagePath, byte[] image, String startTime, String endTime) {
        try {
            sStartup = new JSONObject().put("imageUrl", imagePath).put("imageStartTime", startTime)
                    .put("imageEndTime", endTime);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ContentBackend.putMedia(imagePath, image);
    }
}
