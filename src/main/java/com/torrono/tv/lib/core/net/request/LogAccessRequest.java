package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.requestLogAccess; no caller fills it yet.
 */
public class LogAccessRequest extends BaseRequest {
}
