package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getGift; no caller reads it yet.
 */
public class GiftBean {
}
