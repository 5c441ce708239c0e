/*
 * Holds the session settings in static fields and sends the game's server calls. getParameters
 * must run first: it fills userId, gameCode, apiService and the other fields from a JSON string.
 * Until then those fields are null, and String.format turns a null apiService into the text
 * "null". Each call builds a JSON body, appends its path to apiService and posts through a new
 * AsyncHttpRequest, since each instance allows one request. Successful response text is logged and
 * passed to the caller's Callback on the main thread. Failures are ignored, so the callback is
 * never called on a non-200 status or an error.
 */
package com.torrono.analytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameData {
    /**
     * Shared by every request method; each stays null until getParameters assigns it.
     */
    public static String userId,userType,apiService,gameCode,resourceUrl,channel,packageName,appName,callBack;
    public static boolean freeMode=true;
    public static int freeTime=6;
    /**
     * A String.format template: %s takes a host and the four %d placeholders take integers.
     */
    public static String URLGame="http://203.0.113.10:8080/GameAssistant/index.html#/?url=ws://%s:8899&player=%d&size=%d&send=%d&touch=%d";
    public static String gameServerUrl="172.16.4.37";
    public static interface UserType{
        /**
         * The string values that userType is expected to hold.
         */
        String free="free",month="month",quarter="quarter",halfyear="halfyear",year="year";
    }
    public interface Callback {
        public void responseText(String text);
    }
    /**
     * Reads the keys in the order written. A missing or mistyped key throws JSONException, which
     * stops parsing at that key. Fields read before it are updated and later ones keep their old
     * values. For example, a missing "channel" leaves channel, packageName, appName, freeTime and
     * TrialGameInterval unchanged. The input is returned unchanged.
     */
    public static String getParameters(String params){
        ReportPolicy.log(params);
        try {
            JSONObject json=new JSONObject(params);
            userId=json.getString("userId");
            userType=json.getString("userType");
            apiService=json.getString("apiService");
            gameCode=json.getString("gameCode");
            gameServerUrl=json.getString("gameServerUrl");
            resourceUrl=json.getString("resourceUrl");
            freeMode=json.getBoolean("freeMode");
            channel=json.getString("channel");
            packageName=json.getString("packageName");
            appName=json.getString("appName");
            freeTime=json.getInt("freeTime");
            // Copies freeTime into the ReportPolicy singleton, so both hold the same interval.
            ReportPolicy.getInstance().TrialGameInterval=freeTime;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
    public static void getUserInfo(final GameData.Callback callback){
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("userId",userId);
        JSONObject object=new JSONObject(params);
        String sBody=object.toString();
        AsyncHttpRequest request= new AsyncHttpRequest();
        String path=String.format("%s%s", apiService, "/user/get");
        System.out.println(sBody);
        // false means the reply is read as plain text without Base64 decoding.
        request.doRequest(path, sBody, false,new AsyncHttpRequest.RequestCallback() {
            @Override
            public void requestDidFinished(String responseText) {
                LTGameAgent.log("GameData", responseText);
	            callback.responseText(responseText);

			}

            @Override
            public void requestDidFailed() {

            }
        });
    }
    /**
     * Sends only userId, like getUserInfo, but to the gold-coin path.
     */
    public static void getGoldCoin(final GameData.Callback callback){
        String  path=String.format("%s%s", apiService, "/user/getGoldCoin");
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("userId",userId);
        JSONObject object=new JSONObject(params);
        String sBody=object.toString();
        AsyncHttpRequest request= new AsyncHttpRequest();
        request.doRequest(path, sBody, false,new AsyncHttpRequest.RequestCallback() {
            @Override
            public void requestDidFinished(String responseText) {
                LTGameAgent.log("GameData", responseText);
                callback.responseText(responseText);

			}

            @Override
            public void requestDidFailed() {

            }
        });
    }
    /**
     * The body holds userId, gameCode and the given score.
     */
    public static void saveOrUpdateGameScore(int score,final GameData.Callback callback){
        String  path=String.format("%s%s", apiService, "/usergame/saveOrUpdateGameScore");
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("userId",userId);
        params.put("gameCode",gameCode);
        params.put("score",score);
        JSONObject object=new JSONObject(params);
        String sBody=object.toString();
        AsyncHttpRequest request= new AsyncHttpRequest();
        request.doRequest(path, sBody, false,new AsyncHttpRequest.RequestCallback() {
            @Override
            public void requestDidFinished(String responseText) {
                LTGameAgent.log("GameData", responseText);
                callback.responseText(responseText);

			}
            @Override
            public void requestDidFailed() {

            }
        });
    }
    /**
     * top is sent under the key "score".
     */
    public static void getGameScoreList(int top,final GameData.Callback callback){
        String  path=String.format("%s%s", apiService, "/usergame/getGameScoreList");
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("userId",userId);
        params.put("gameCode",gameCode);
        params.put("score",top);
        JSONObject object=new JSONObject(params);
        String sBody=object.toString();
        AsyncHttpRequest request= new AsyncHttpRequest();
        request.doRequest(path, sBody, false,new AsyncHttpRequest.RequestCallback() {
            @Override
            public void requestDidFinished(String responseText) {
                LTGameAgent.log("GameData", responseText);
                callback.responseText(responseText);

			}

            @Override
            public void requestDidFailed() {

            }
        });
    }
    /**
     * The body holds userId, gameCode, data and cmd.
     */
    public static void saveGameData(String cmd,String data,final GameData.Callback callback){
        String  path=String.format("%s%s", apiService, "/usergame/saveGameData");
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("userId",userId);
        params.put("gameCode",gameCode);
        params.put("data",data);
        params.put("cmd",cmd);
        JSONObject object=new JSONObject(params);
        String sBody=object.toString();
        AsyncHttpRequest request= new AsyncHttpRequest();
        request.doRequest(path, sBody, false, new AsyncHttpRequest.RequestCallback() {
            @Override
            public void requestDidFinished(String responseText) {
                LTGameAgent.log("GameData", responseText);
                callback.responseText(responseText);

			}

            @Override
            public void requestDidFailed() {

            }
        });
    }
    /**
     * Sends the same fields as saveGameData plus level fixed at 1, and logs the URL and body
     * before sending.
     */
    public static void saveOrUpdateGameData(String cmd,String data,final GameData.Callback callback){

        String path=String.format("%s%s", apiService, "/usergame/saveOrUpdateGameData");
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("userId",userId);
        params.put("gameCode",gameCode);
        params.put("data",data);
        params.put("cmd",cmd);
        params.put("level",1);
        JSONObject object=new JSONObject(params);
        String sBody=object.toString();
        AsyncHttpRequest request= new AsyncHttpRequest();
        LTGameAgent.log("--------url",path);
        LTGameAgent.log("---------GameData",sBody);
        request.doRequest(path, sBody, false, new AsyncHttpRequest.RequestCallback() {
            @Override
            public void requestDidFinished(String responseText) {
                LTGameAgent.log("GameData", responseText);
                callback.responseText(responseText);
			}

            @Override
            public void requestDidFailed() {

            }
        });
    }
    /**
     * Sends userId, gameCode and cmd and passes back whatever the server returns for them.
     */
    public static void getGameData(String cmd,final GameData.Callback callback){
        String path=String.format("%s%s", apiService, "/usergame/getGameData");
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("userId",userId);
        params.put("gameCode",gameCode);
        params.put("cmd",cmd);
        JSONObject object=new JSONObject(params);
        String sBody=object.toString();
        AsyncHttpRequest request= new AsyncHttpRequest();
        request.doRequest(path, sBody, false,new AsyncHttpRequest.RequestCallback() {
            @Override
            public void requestDidFinished(String responseText) {
                LTGameAgent.log("GameData", responseText);
                callback.responseText(responseText);
			}

            @Override
            public void requestDidFailed() {

            }
        });
    }
    /**
     * The only call whose body has no userId; it sends just gameCode.
     */
    public static void getPropList(final GameData.Callback callback){
        String  path=String.format("%s%s", apiService, "/prop/getPropList");
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("gameCode",gameCode);
        JSONObject object=new JSONObject(params);
        String sBody=object.toString();
        AsyncHttpRequest request= new AsyncHttpRequest();
        request.doRequest(path, sBody, false,new AsyncHttpRequest.RequestCallback() {
            @Override
            public void requestDidFinished(String responseText) {
                LTGameAgent.log("GameData", responseText);
                callback.responseText(responseText);
			}

            @Override
            public void requestDidFailed() {

            }
        });
    }

    /**
     * orderCode is sent under the key "propCode".
     */
    public static void savePropOrder(String orderCode,final GameData.Callback callback){
        String path=String.format("%s%s", apiService, "/prop/savePropOrder");
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("userId",userId);
        params.put("gameCode",gameCode);
        params.put("propCode",orderCode);
        JSONObject object=new JSONObject(params);
        String sBody=object.toString();
        AsyncHttpRequest request= new AsyncHttpRequest();
        request.doRequest(path, sBody, false,new AsyncHttpRequest.RequestCallback() {
            @Override
            public void requestDidFinished(String responseText) {
                LTGameAgent.log("GameData", responseText);
                callback.responseText(responseText);
			}

            @Override
            public void requestDidFailed() {

            }
        });
    }
}
