package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.zanBodyFat; no caller fills it yet.
 */
public class ZanRequest extends BaseRequest {
}
