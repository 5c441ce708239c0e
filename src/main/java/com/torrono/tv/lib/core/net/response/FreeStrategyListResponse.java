package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getFreeStrategyList; no caller reads it yet.
 */
public class FreeStrategyListResponse {
}
