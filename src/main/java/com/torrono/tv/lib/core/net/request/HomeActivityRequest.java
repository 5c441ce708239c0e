package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getHomeActivityDialogInfo; no caller fills it yet.
 */
public class HomeActivityRequest extends BaseRequest {
}
