package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.executeFreeStrategy; no caller reads it yet.
 */
public class FreeStrategyExecuteResponse {
}
