package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.executeIntegralTask; no caller reads it yet.
 */
public class IntegralTaskResultBean {
}
