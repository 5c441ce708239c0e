package com.torrono.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class Network {
    /**
     * lastIds are the tables' last row ids from before the report was built: the rows up to them
     * are deleted once the server has taken it.
     */
    public static void uploadReport(String json, final Map<String, Long> lastIds) {
        ReportPolicy.log(json);
        new AsyncHttpRequest().doRequest(String.format("%s/game/saveSdkLog", GameData.apiService), json, false, new AsyncHttpRequest.RequestCallback() {
            @Override
            public void requestDidFinished(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    System.out.println(json);
                    if(jsonObject.has("code")&&jsonObject.getInt("code") == 0) {
                        ReportPolicy.getInstance().helper.clearTableData(lastIds);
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
