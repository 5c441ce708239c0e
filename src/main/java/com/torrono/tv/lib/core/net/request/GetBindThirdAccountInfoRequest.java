package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getBindThirdAccountInfo; no caller fills it yet.
 */
public class GetBindThirdAccountInfoRequest extends BaseRequest {
}
