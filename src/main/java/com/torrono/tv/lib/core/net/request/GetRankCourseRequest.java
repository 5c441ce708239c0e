package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getRankCourse, getRankCourseByTag; no caller fills it yet.
 */
public class GetRankCourseRequest extends BaseRequest {
}
