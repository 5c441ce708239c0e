package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.exchangeGift; no caller reads it yet.
 */
public class ExchangeGiftBean {
}
