package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.requestConcernList; no caller reads it yet.
 */
public class ConcernBean {
}
