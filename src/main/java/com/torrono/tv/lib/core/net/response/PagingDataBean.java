package com.torrono.tv.lib.core.net.response;

/**
 * One page of search results (NetService.searchCoach, searchCourse, searchContentByTagId,
 * searchContentPkgByTagId); no caller reads it yet.
 */
public class PagingDataBean<T> {
}
