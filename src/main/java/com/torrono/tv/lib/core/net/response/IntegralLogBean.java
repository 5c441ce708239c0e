package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getIntegralLog; no caller reads it yet.
 */
public class IntegralLogBean {
}
