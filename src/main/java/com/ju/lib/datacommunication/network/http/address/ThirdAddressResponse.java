/*
 * Models a JSON response that carries address lists per address type and converts it to and from
 * JSON text. parseJsonToObject accepts only a code of 0 with a non-empty payload array and returns
 * null otherwise. parseToString writes only code, timeStamp and payload, so subErrCode and desc
 * are lost in a round trip. Payload lists are CopyOnWriteArrayList, whose iterators never throw
 * ConcurrentModificationException while the list is modified.
 */
package com.ju.lib.datacommunication.network.http.address;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdAddressResponse {

    /**
     * 状态码0为正常响应
     */
    public static final String CODE = "code";
    public static final String TIME_STAMP = "timeStamp";
    public static final String SUB_ERRCODE = "subErrCode";
    public static final String DESC = "desc";

    public static final String PAYLOAD = "payload";
    public static final String ADDRESS_TYPE = "addressType";
    public static final String ADDRESS_LIST = "addressList";
    public static final String STATIC_FLAG = "staticflag";

    private static final String TAG = "ThirdAddressResponse";

    public int code;
    public int subErrCode;
    public String desc;
    public long timeStamp;
    /**
     * Starts as an empty list so toString can iterate it without a null check.
     */
    public List<AddressInfo> payload = new CopyOnWriteArrayList<AddressInfo>();


    /**
     * jsonString to object
     */
    public static ThirdAddressResponse parseJsonToObject(String jsonString) throws Exception {
        // Null or empty text returns null without parsing; malformed JSON throws JSONException to
        // the caller.
        if (jsonString != null && !"".equals(jsonString)) {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optInt yields 0 when code is absent, so a response without a code is treated as
            // success.
            int code = jsonObject.optInt(CODE);
            if (0 != code) {
                return null;
            }
            ThirdAddressResponse response = new ThirdAddressResponse();
            response.code = code;
            // getLong throws when timeStamp is missing or not convertible to a number, and that
            // exception propagates.
            long timeStamp = jsonObject.getLong(TIME_STAMP);
            response.timeStamp = timeStamp;

            JSONArray payload = jsonObject.optJSONArray(PAYLOAD);
            // A missing or empty payload makes the whole response unusable, so null is returned.
            if (payload == null || payload.length() == 0) {
                return null;
            }
            List<AddressInfo> addressInfoList = new CopyOnWriteArrayList<AddressInfo>();
            for (int i = 0; i < payload.length(); i++) {
                AddressInfo addressInfo = new AddressInfo();
                JSONObject payloadjson = payload.getJSONObject(i);
                // optString yields an empty string when the entry has no addressType.
                addressInfo.addresstype = payloadjson.optString(ADDRESS_TYPE);
                JSONArray addressListjson = payloadjson.optJSONArray(ADDRESS_LIST);

                List<String> addressList = new ArrayList<>();
                if (addressListjson != null) {
                    for (int j = 0; j < addressListjson.length(); j++) {
                        String address = addressListjson.optString(j);
                        // Empty address strings are skipped: ["a", "", "b"] becomes [a, b].
                        if (!TextUtils.isEmpty(address)) {
                            addressList.add(address);
                        }
                    }
                }
                // An entry without an addressList array still gets an empty list, never null.
                addressInfo.addressList = addressList;
                addressInfoList.add(addressInfo);
            }
            response.payload = addressInfoList;
            return response;
        }
        return null;
    }


    /**
     * object to jsonString
     */
    public static String parseToString(ThirdAddressResponse response) throws Exception {
        // A null response becomes null text instead of an empty JSON object.
        if (response == null) {
            return null;
        }
        JSONObject resultObj = new JSONObject();
        resultObj.put(CODE, response.code);
        resultObj.put(TIME_STAMP, response.timeStamp);

        JSONArray payloadarray = new JSONArray();
        if (response.payload != null) {
            for (AddressInfo addressInfo : response.payload) {
                JSONObject addressObj = new JSONObject();
                addressObj.put(ADDRESS_TYPE, addressInfo.addresstype);

                JSONArray addressListArray = new JSONArray();
                if (addressInfo.addressList != null) {
                    for (String address : addressInfo.addressList) {
                        addressListArray.put(address);
                    }
                }
                addressObj.put(ADDRESS_LIST, addressListArray);
                payloadarray.put(addressObj);
            }
        }
        resultObj.put(PAYLOAD, payloadarray);
        return resultObj.toString();

    }


    @Override
    public String toString() {
        // Produces a compact log form such as
        // {code:0;subErrCode:0;desc:null;timeStamp:…;payload:addressInfo:…;}, listing each payload
        // entry through its own toString.
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        buffer.append("code:");
        buffer.append(code);
        buffer.append(";");
        buffer.append("subErrCode:");
        buffer.append(subErrCode);
        buffer.append(";");
        buffer.append("desc:");
        buffer.append(desc);
        buffer.append(";");
        buffer.append("timeStamp:");
        buffer.append(timeStamp);
        buffer.append(";");
        buffer.append("payload:");
        for (AddressInfo ai : payload) {
            buffer.append("addressInfo:");
            buffer.append(ai.toString());
            buffer.append(";");
        }
        buffer.append("}");
        return buffer.toString();
    }
}
