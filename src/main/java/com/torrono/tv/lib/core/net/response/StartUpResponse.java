package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getValidStartUpInfo; no caller reads it yet.
 */
public class StartUpResponse {
}
