package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getLikeCount; no caller reads it yet.
 */
public class FuckingResult {
}
