package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getBodyFatRankingList; no caller reads it yet.
 */
public class WeightRankingBean {
}
