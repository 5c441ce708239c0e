package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getFitnessDataList; no caller reads it yet.
 */
public class FitnessDataBean {
}
