package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.checkForUpgrade; no caller reads it yet.
 */
public class UpgradeInfoBean {
}
