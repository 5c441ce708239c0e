package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.requestGetMyCourseData; no caller fills it yet.
 */
public class GetMyCourseDataRequest extends BaseRequest {
}
