package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getRankCourseByTag; no caller reads it yet.
 */
public class CourseRankBean {
}
