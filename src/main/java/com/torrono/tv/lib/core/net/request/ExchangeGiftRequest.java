package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.exchangeGift; no caller fills it yet.
 */
public class ExchangeGiftRequest extends BaseRequest {
}
