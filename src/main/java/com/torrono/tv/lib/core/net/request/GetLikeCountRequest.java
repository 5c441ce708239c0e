package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getLikeCount; no caller fills it yet.
 */
public class GetLikeCountRequest extends BaseRequest {
}
