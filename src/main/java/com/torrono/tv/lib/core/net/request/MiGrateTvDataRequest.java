package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.migrateTvData; no caller fills it yet.
 */
public class MiGrateTvDataRequest extends BaseRequest {
}
