package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.isPracticeCourse, joinTraining; no caller fills it yet.
 */
public class PracticeCourseRequest extends BaseRequest {
}
