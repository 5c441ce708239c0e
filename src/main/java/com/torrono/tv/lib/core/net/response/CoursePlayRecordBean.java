package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getCoursePlayRecord; no caller reads it yet.
 */
public class CoursePlayRecordBean {
}
