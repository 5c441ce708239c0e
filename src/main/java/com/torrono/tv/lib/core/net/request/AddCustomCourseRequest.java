package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.addCustomCourse; no caller fills it yet.
 */
public class AddCustomCourseRequest extends BaseRequest {
}
