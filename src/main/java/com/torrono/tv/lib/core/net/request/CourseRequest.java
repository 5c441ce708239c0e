package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.requestFavoriteCourseList, requestPracticeCourseList, deletePracticeCourse,
 * clearCourse, getAiRecommendCourse, clearPlayRecord, favoriteRemove, clearFavorite,
 * removeConcern, removePlayRecord, requestConcernList, requestPlayRecordList; no caller fills it
 * yet.
 */
public class CourseRequest extends BaseRequest {
}
