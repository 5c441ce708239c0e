package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.requestPageDetailList, getGsgPageDetail; no caller reads it yet.
 */
public class DataBean {
}
