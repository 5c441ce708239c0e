package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getConcernCount; no caller fills it yet.
 */
public class GetConcernCountRequest extends BaseRequest {
}
