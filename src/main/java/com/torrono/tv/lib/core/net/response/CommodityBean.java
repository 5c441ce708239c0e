package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getAllCommodity, getCommodityByCode; no caller reads it yet.
 */
public class CommodityBean {
}
