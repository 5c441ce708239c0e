package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.receivedGift; no caller fills it yet.
 */
public class ReceivedGiftRequest extends BaseRequest {
}
