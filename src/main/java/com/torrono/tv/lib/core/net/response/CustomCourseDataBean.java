package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getCustomCourseList; no caller reads it yet.
 */
public class CustomCourseDataBean {
}
