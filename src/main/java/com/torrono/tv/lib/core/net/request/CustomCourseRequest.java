package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.restartCustomCourse, getCustomCourseList; no caller fills it yet.
 */
public class CustomCourseRequest extends BaseRequest {
}
