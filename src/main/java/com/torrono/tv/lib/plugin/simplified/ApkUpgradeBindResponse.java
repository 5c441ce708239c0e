/*
 * Mirror of the bind request, holding one upgrade response each for the base app, the patch and
 * the plugin. All three start null and are set independently.
 */
package com.torrono.tv.lib.plugin.simplified;

public class ApkUpgradeBindResponse {

    private ApkUpgradeResponse base;
    private ApkUpgradeResponse patch;
    private ApkUpgradeResponse plugin;

    public ApkUpgradeResponse getPatch() {
        return patch;
    }

    public void setPatch(ApkUpgradeResponse patch) {
        this.patch = patch;
    }

    public ApkUpgradeResponse getBase() {
        return base;
    }

    public void setBase(ApkUpgradeResponse base) {
        this.base = base;
    }

    public ApkUpgradeResponse getPlugin() {
        return plugin;
    }

    public void setPlugin(ApkUpgradeResponse plugin) {
        this.plugin = plugin;
    }
}
