package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.executeIntegralTask; no caller fills it yet.
 */
public class IntegralTaskRequest extends BaseRequest {
}
