package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getBodyFatDetail; no caller fills it yet.
 */
public class BodyFatDetailRequest extends BaseRequest {
}
