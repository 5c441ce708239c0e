package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.executeIntegralStrategy; no caller reads it yet.
 */
public class IntegralResultBean {
}
