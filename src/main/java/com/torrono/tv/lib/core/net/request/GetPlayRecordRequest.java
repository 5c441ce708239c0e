package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getPlayRecord; no caller fills it yet.
 */
public class GetPlayRecordRequest extends BaseRequest {
}
