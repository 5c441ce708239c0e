package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.isCollectedCourse; no caller fills it yet.
 */
public class IsCollectionRequest extends BaseRequest {
}
