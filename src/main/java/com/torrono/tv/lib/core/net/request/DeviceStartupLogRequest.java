package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.deviceStartupLog; no caller fills it yet.
 */
public class DeviceStartupLogRequest extends BaseRequest {
}
