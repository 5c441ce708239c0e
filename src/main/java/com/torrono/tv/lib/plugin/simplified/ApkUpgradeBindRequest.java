/*
 * Groups the upgrade requests for the base app, its patch and its plugin into one object. It is a
 * plain holder with no checks, so any of the three may be left null.
 */
package com.torrono.tv.lib.plugin.simplified;

import com.torrono.tv.lib.plugin.biz.bean.ApkUpgradeRequest;

public class ApkUpgradeBindRequest {

    private ApkUpgradeRequest base;
    private ApkUpgradeRequest patch;
    private ApkUpgradeRequest plugin;

    public ApkUpgradeRequest getPatch() {
        return patch;
    }

    public void setPatch(ApkUpgradeRequest patch) {
        this.patch = patch;
    }

    public ApkUpgradeRequest getBase() {
        return base;
    }

    public void setBase(ApkUpgradeRequest base) {
        this.base = base;
    }

    public ApkUpgradeRequest getPlugin() {
        return plugin;
    }

    public void setPlugin(ApkUpgradeRequest plugin) {
        this.plugin = plugin;
    }
}
