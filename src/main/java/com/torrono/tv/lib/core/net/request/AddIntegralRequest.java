package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.executeIntegralStrategy, addIntegral; no caller fills it yet.
 */
public class AddIntegralRequest extends BaseRequest {
}
