package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.clickButtonLog; no caller fills it yet.
 */
public class ButtonLogRequest extends BaseRequest {
}
