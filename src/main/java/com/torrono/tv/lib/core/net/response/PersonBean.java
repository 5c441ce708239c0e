package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getCommunityHome; no caller reads it yet.
 */
public class PersonBean {
}
