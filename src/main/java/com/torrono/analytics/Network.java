package com.torrono.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class Network {
    public static void uploadReport(String json) {
        ReportPolicy.log(json);
        new AsyncHttpRequest().doRequest(String.format("%s/game/saveSdkLog", GameData.apiService), json, false, new AsyncHttpRequest.RequestCallback() {
            @Override
            public void requestDidFinished(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    System.out.println(json);
                    if(jsonObject.has("code")&&jsonObject.getInt("code") == 0) {
                        ReportPolicy.getInstance().helper.clearTableData();
                        ReportPolicy.log("ClearAllData");
                    }
                }catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void requestDidFailed() {
            }
        });
    }
}
