/*
 * Mutable request body for a plugin download-start log. It parallels the launch-start request
 * built in PluginLaunchImpl, but carries a download entry and a download time in place of a launch
 * time. Every field is a String that starts null, so version codes must be converted before they
 * are set, as the launch log does with String.valueOf.
 */
package com.torrono.tv.lib.plugin.biz.bean;

public class PluginDownloadStartLogRequest {

    /**
     * 下载入口
     */
    private String entry;
    private String appCode; // 本机当前活动编码
    private String baseVersionCode; // 基础应用版本号
    private String pluginVersionCode; // 要下载的活动（插件）版本号
    private String productCode;
    private String channelCode;
    private String mac; // 本机mac地址
    /**
     * Plain text; the launch log formats its own time as yyyy-MM-dd HH:mm:ss:SSS, but this class
     * enforces no format.
     */
    private String downloadPluginTime; // 开始下载时间

    /**
     * The empty constructor leaves every field null until its setter is called.
     */
    public PluginDownloadStartLogRequest() {
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getBaseVersionCode() {
        return baseVersionCode;
    }

    public void setBaseVersionCode(String baseVersionCode) {
        this.baseVersionCode = baseVersionCode;
    }

    public String getPluginVersionCode() {
        return pluginVersionCode;
    }

    public void setPluginVersionCode(String pluginVersionCode) {
        this.pluginVersionCode = pluginVersionCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDownloadPluginTime() {
        return downloadPluginTime;
    }

    public void setDownloadPluginTime(String downloadPluginTime) {
        this.downloadPluginTime = downloadPluginTime;
    }
}
