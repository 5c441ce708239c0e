package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.addSign; no caller reads it yet.
 */
public class AddSignBean {
}
