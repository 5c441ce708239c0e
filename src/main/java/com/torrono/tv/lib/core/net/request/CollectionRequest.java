package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.collectedCourse, removeCollectedCourse; no caller fills it yet.
 */
public class CollectionRequest extends BaseRequest {
}
