package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.requestGetMyCourseData; no caller reads it yet.
 */
public class GetMyCourseDataBean {
}
