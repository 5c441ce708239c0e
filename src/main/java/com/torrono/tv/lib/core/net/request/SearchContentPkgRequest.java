package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.searchContentPkgByTagId; no caller fills it yet.
 */
public class SearchContentPkgRequest extends BaseRequest {
}
