package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getFatScalesAllData; no caller reads it yet.
 */
public class FatScalesAllDataBean {
}
