package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getBodyFatDataTimesList; no caller fills it yet.
 */
public class BodyFatDateTimesRequest extends BaseRequest {
}
