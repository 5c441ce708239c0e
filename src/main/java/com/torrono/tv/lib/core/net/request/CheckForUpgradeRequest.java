package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.checkForUpgrade; no caller fills it yet.
 */
public class CheckForUpgradeRequest extends BaseRequest {
}
