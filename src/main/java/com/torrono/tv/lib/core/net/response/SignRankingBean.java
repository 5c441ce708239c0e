package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.signTop; no caller reads it yet.
 */
public class SignRankingBean {
}
