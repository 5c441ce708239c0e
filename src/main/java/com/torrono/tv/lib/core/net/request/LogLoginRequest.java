package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.requestLogLogin; no caller fills it yet.
 */
public class LogLoginRequest extends BaseRequest {
}
