package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getSelfRanking; no caller fills it yet.
 */
public class SelfRankingRequest extends BaseRequest {
}
