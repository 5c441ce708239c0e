package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getCustomCourseCount; no caller fills it yet.
 */
public class GetCustomCourseCountRequest extends BaseRequest {
}
