/*
 * Reads and writes the cached address JSON file and fetches the address list from the remote
 * service. A remote fetch builds query parameters from DynamicAddressParam, signs them with the
 * app secret, sends a GET with appKey and X-sign-For headers, then checks the reply by recomputing
 * its signature over the body without the signature field. A verified reply is parsed and, when
 * its code is 0, saved to the file that getAddressLocal reads on the next start. Null comes back
 * for missing parameters, a failed signature check or an unsuccessful HTTP response.
 */
package com.ju.lib.datacommunication.network.http.address;

import android.text.TextUtils;

import com.ju.lib.datacommunication.network.http.HttpManager;
import com.ju.lib.datacommunication.network.http.builder.GetBuilder;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

class ThirdDynamicAddressManager {

    private static final String TAG = "ThirdDynamicAddressManager";
    protected static final String DYNAMICHOST = "https://address-service.example";
    private static final String SIGN_KEY = "signatureServer";
    private static final String FILE_NAME = "THIRD_ADDRESS.json";
    protected String mAppVersion;
    protected String mDeviceId;
    protected String mFilePath;
    /**
     * 请求参数 由第三方传入
     */
    private DynamicAddressParam mDynamicAddressParam = null;

    public ThirdDynamicAddressManager(String filePath, String appVersion, String deviceId, DynamicAddressParam dynamicAddressParam) {
        // The file always sits directly inside the given directory, for example dir "/data/x"
        // gives "/data/x/THIRD_ADDRESS.json".
        mFilePath = filePath + "/" + FILE_NAME;
        mAppVersion = appVersion;
        mDeviceId = deviceId;
        mDynamicAddressParam = dynamicAddressParam;
    }

    public ThirdAddressResponse getAddressLocal() throws Exception {
        if (!DynamicAddressTools.isExists(mFilePath)) {
            // A missing file throws instead of returning null, so the caller's catch treats it as
            // a read failure.
            throw new FileNotFoundException("file not found");
        }
        String strFromFile = DynamicAddressTools.readFile(mFilePath);
        ThirdAddressResponse response = null;
        // An empty or unreadable file yields null, which the caller also handles by fetching
        // remotely.
        if (strFromFile != null && !"".equals(strFromFile)) {
            response = ThirdAddressResponse.parseJsonToObject(strFromFile);
        }
        //解析成功
        HttpLog.i(TAG, "read from file success");
        return response;
    }

    public ThirdAddressResponse getAddressFromRemote() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        if (mDynamicAddressParam == null) {
            HttpLog.i(TAG, "mDynamicAddressParam is null");
            // Without parameters no request is sent; the null return makes the caller schedule a
            // retry.
            return null;
        }
        buildCommonParam(params, mDynamicAddressParam);

        String commonSign;
        ThirdAddressResponse ad = null;
        // The signature covers exactly the map sent as query parameters, so the map must be
        // complete here and unchanged afterwards.
        commonSign = HiCloudKey.encyptMapMD5WithAppSecret(params, mDynamicAddressParam.getAppSecretForSign());
        GetBuilder builder = HttpManager.getHttpApi().get().url(DYNAMICHOST + "/pubdatasvc/getAppServiceListV2");
        builder.addQueryParams(params);
        builder.addHeader("appKey", mDynamicAddressParam.getRefAppKey());
        builder.addHeader("X-sign-For", commonSign);
        final HiResponse response = builder.execute();
        if (response != null && response.isSuccessful() && response.getBody() != null) {
            String dataContext = response.getBody().string();
            // 校验
            String sign = AppKeySignTool.getSignValue(dataContext, SIGN_KEY);
            // The server's signature is recomputed from the body with the signatureServer field
            // removed, using the same app secret.
            String computedSign = HiCloudKey.encyptMapMD5WithAppSecret(AppKeySignTool.getNoSignData(dataContext, SIGN_KEY), mDynamicAddressParam.getAppSecretForSign());
            // A missing signature on either side rejects the reply just as a mismatch does.
            if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(computedSign)) {
                HttpLog.i(TAG, "signatureServer is empty or sin is empty");
                return null;
            }
            if (!computedSign.equals(sign)) {
                HttpLog.i(TAG, "check sign error");
                return null;
            }

            ad = ThirdAddressResponse.parseJsonToObject(dataContext);
            if (ad != null && ad.code == 0) {
                try {
                    HttpLog.i(TAG, "filepath:" + mFilePath);
                    // A save failure is only logged; the verified response is still returned and
                    // used.
                    saveAddressList(ad);
                } catch (Exception e) {
                    HttpLog.i(TAG, "save file fail:" + e);
                }
            }
        }
        // A parsed response with a non-zero code is returned unsaved, and the caller treats it as
        // a failure.
        return ad;
    }

    public void saveAddressList(ThirdAddressResponse response) throws Exception {
        String str = ThirdAddressResponse.parseToString(response);
        DynamicAddressTools.saveFile(str, mFilePath);
        HttpLog.i(TAG, "save file success");
    }

    /**
     * Empty values are left out of the map and therefore out of the signature as well.
     */
    private void buildCommonParam(Map<String, String> map, DynamicAddressParam param) {
        if (!TextUtils.isEmpty(param.getAppVersion())) {
            map.put("appVersion", param.getAppVersion());
        }
        if (!TextUtils.isEmpty(param.getRefAppKey())) {
            map.put("refAppKey", param.getRefAppKey());
        }
        if (!TextUtils.isEmpty(param.getDeviceId())) {
            map.put("deviceId", param.getDeviceId());
        }
        if (!TextUtils.isEmpty(param.version)) {
            map.put("version", param.version);
        }
        // Always present, in seconds: 1700000000123 ms becomes "1700000000".
        map.put("timeStamp", System.currentTimeMillis() / 1000 + "");
        if (!TextUtils.isEmpty(param.format)) {
            map.put("format", param.format);
        }
        if (!TextUtils.isEmpty(param.languageId)) {
            map.put("languageId", param.languageId);
        }
        if (!TextUtils.isEmpty(param.sourceType)) {
            map.put("sourceType", param.sourceType);
        }
    }

}
