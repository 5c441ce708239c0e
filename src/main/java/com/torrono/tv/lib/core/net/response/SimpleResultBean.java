package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.checkList; no caller reads it yet.
 */
public class SimpleResultBean {
}
