package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.decryptionPlayUrl: the play URL to be signed by the server.
 */
public class DecryptionRequest extends BaseRequest {

    private String playUrl;

    public DecryptionRequest(String playUrl) {
        this.playUrl = playUrl;
    }
}
