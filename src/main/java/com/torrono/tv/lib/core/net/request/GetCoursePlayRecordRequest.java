package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getCoursePlayRecord; no caller fills it yet.
 */
public class GetCoursePlayRecordRequest extends BaseRequest {
}
