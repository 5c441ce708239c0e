package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.addCommunityOper, updateCommunityStatus, getCommunityHome, getCommunity,
 * getCommunityDetail; no caller fills it yet.
 */
public class CommunityRequest extends BaseRequest {
}
