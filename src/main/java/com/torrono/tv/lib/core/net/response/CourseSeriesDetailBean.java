package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.requestCourseSeriesDetail; no caller reads it yet.
 */
public class CourseSeriesDetailBean {
}
