package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getCommunityDetail; no caller reads it yet.
 */
public class DynamicDetailBean {
}
