package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.searchCoach, searchCourse, searchContentByTagId; no caller fills it yet.
 */
public class SearchRequest extends BaseRequest {
}
