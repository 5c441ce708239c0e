package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getIntegral; no caller reads it yet.
 */
public class IntegralBean {
}
