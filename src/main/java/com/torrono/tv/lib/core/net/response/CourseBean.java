package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.requestPracticeCourseList; no caller reads it yet.
 */
public class CourseBean {
}
