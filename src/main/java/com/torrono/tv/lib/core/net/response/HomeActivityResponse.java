package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getHomeActivityDialogInfo; no caller reads it yet.
 */
public class HomeActivityResponse {
}
