package com.torrono.ott.lib.log;

/**
 * Settings of the log library, handed to LogConfig.init: switches for printing, caching to a file
 * and uploading, and where and how long the cache files are kept.
 */
public class Builder {

    private int logLevel;
    private boolean logDebugMode;
    private boolean masterSwitch = true;
    private boolean cache;
    private boolean upload;
    private String cachePath = "LorrerenCache";
    private int cacheDay = 3;
    private String prefix = "log";
    private String suffix = ".txt";
    private String upLoadUrl;

    public Builder setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public Builder setLogDebugMode(boolean logDebugMode) {
        this.logDebugMode = logDebugMode;
        return this;
    }

    public Builder setMasterSwitch(boolean masterSwitch) {
        this.masterSwitch = masterSwitch;
        return this;
    }

    public Builder setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public Builder setUpload(boolean upload) {
        this.upload = upload;
        return this;
    }

    public Builder setCachePath(String cachePath) {
        this.cachePath = cachePath;
        return this;
    }

    public Builder setCacheDay(int cacheDay) {
        this.cacheDay = cacheDay;
        return this;
    }

    public Builder setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public Builder setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public Builder setUpLoadUrl(String upLoadUrl) {
        this.upLoadUrl = upLoadUrl;
        return this;
    }

    public boolean getLogDebugMode() {
        return logDebugMode;
    }

    public boolean getMasterSwitch() {
        return masterSwitch;
    }

    public boolean getCache() {
        return cache;
    }

    public String getCachePath() {
        return cachePath;
    }

    public int getCacheDay() {
        return cacheDay;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getUpLoadUrl() {
        return upLoadUrl;
    }
}
