package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.requestGsgContentPkgDetail, getCoachDetail, getCoachCourseList, searchCoach,
 * searchCourse, searchContentPkgByTagId, getRankCourse; no caller reads it yet.
 */
public class ContentPkgBean {
}
