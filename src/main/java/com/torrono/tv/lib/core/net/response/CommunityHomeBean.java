package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getCommunity; no caller reads it yet.
 */
public class CommunityHomeBean {
}
