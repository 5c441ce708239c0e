// Stand-in for the Ju HTTP library's address pool client, which can't be had here. It asks the
// address service at addressUrl for the pool newer than domainVersion (JSON: resultCode,
// domainVersion, timeStamp, appServiceList of addressType/addressList) and keeps the last pool
// it got as the local copy.
package com.ju.lib.datacommunication.network.http.address;

import com.ju.lib.datacommunication.network.http.HttpManager;
import com.ju.lib.datacommunication.network.http.core.HiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DynamicAddressManager {
    private final String mAddressUrl;
    private final String mSource;
    private final String mSessionId;
    private AddressResponse mLocal;

    DynamicAddressManager(String addressUrl, String source, String sessionId) {
        mAddressUrl = addressUrl;
        mSource = source;
        mSessionId = sessionId;
    }

    AddressResponse getAddressLocal() {
        return mLocal;
    }

    AddressResponse getAddressFromRemote(String domainVersion) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("source", mSource);
        params.put("sessionId", mSessionId);
        params.put("domainVersion", domainVersion);
        HiResponse resp = HttpManager.getHttpApi().get().url(mAddressUrl).addQueryParams(params).execute();
        if (!resp.isSuccessful() || resp.getBody() == null) {
            return null;
        }
        JSONObject json = new JSONObject(resp.getBody().string());
        AddressResponse response = new AddressResponse();
        response.resultCode = json.optInt("resultCode", -1);
        response.domainVersion = json.optString("domainVersion");
        response.timeStampRet = json.optLong("timeStamp");
        response.appServiceList = new ArrayList<AddressInfo>();
        JSONArray services = json.optJSONArray("appServiceList");
        for (int i = 0; services != null && i < services.length(); i++) {
            JSONObject service = services.getJSONObject(i);
            AddressInfo info = new AddressInfo();
            info.addresstype = service.optString("addressType");
            List<String> addresses = new ArrayList<String>();
            JSONArray list = service.optJSONArray("addressList");
            for (int j = 0; list != null && j < list.length(); j++) {
                addresses.add(list.getString(j));
            }
            info.addressList = addresses;
            response.appServiceList.add(info);
        }
        if (response.resultCode == 0) {
            mLocal = response;
        }
        return response;
    }
}
