package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getBodyFatDetail; no caller reads it yet.
 */
public class BodyFatDateDetail {
}
