package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.listBindDevice; no caller reads it yet.
 */
public class SmartDeviceBean {
}
