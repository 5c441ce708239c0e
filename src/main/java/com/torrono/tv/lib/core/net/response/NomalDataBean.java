package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getFitnessDataSum; no caller reads it yet.
 */
public class NomalDataBean {
}
