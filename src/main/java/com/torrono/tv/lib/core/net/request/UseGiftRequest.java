package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.useGift; no caller fills it yet.
 */
public class UseGiftRequest extends BaseRequest {
}
