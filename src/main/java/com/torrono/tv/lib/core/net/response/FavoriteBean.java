package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.requestFavoriteCourseList; no caller reads it yet.
 */
public class FavoriteBean {
}
