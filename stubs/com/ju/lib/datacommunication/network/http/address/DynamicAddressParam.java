// Stand-in for the Ju HTTP library's address pool request parameters, which can't be had here:
// what the third party passes in.
package com.ju.lib.datacommunication.network.http.address;

public class DynamicAddressParam {
    public String version;
    public String format;
    public String languageId;
    public String sourceType;
    private final String appVersion;
    private final String refAppKey;
    private final String deviceId;
    private final String appSecretForSign;

    public DynamicAddressParam(String appVersion, String refAppKey, String deviceId, String appSecretForSign) {
        this.appVersion = appVersion;
        this.refAppKey = refAppKey;
        this.deviceId = deviceId;
        this.appSecretForSign = appSecretForSign;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getRefAppKey() {
        return refAppKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppSecretForSign() {
        return appSecretForSign;
    }
}
