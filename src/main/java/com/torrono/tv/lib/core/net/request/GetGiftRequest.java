package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getGift; no caller fills it yet.
 */
public class GetGiftRequest extends BaseRequest {
}
