package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.executeFreeStrategy; no caller fills it yet.
 */
public class FreeStrategyRequest extends BaseRequest {
}
