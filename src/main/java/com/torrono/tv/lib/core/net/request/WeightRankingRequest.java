package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getBodyFatRankingList; no caller fills it yet.
 */
public class WeightRankingRequest extends BaseRequest {
}
