package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getFitnessDataList, getFitnessDataSum, getBodyfatStatisticDataList,
 * getBodyFatDataByTime, getFatScalesAllData; no caller fills it yet.
 */
public class DataCenterRequest extends BaseRequest {
}
