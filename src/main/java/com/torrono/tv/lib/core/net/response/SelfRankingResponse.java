package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getSelfRanking; no caller reads it yet.
 */
public class SelfRankingResponse {
}
