package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getBodyFatDataAvgList; no caller fills it yet.
 */
public class BodyFatDateAvgRequest extends BaseRequest {
}
