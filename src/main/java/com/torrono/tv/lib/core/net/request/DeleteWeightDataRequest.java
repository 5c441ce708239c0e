package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.deleteWeightData, sureBodyFatDate; no caller fills it yet.
 */
public class DeleteWeightDataRequest extends BaseRequest {
}
