package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.requestUserLogin; no caller reads it yet.
 */
public class LogLoginResultBean {
}
