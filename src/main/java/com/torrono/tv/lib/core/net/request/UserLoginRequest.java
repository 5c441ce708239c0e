package com.torrono.tv.lib.core.net.request;

/**
 * Body of the user requests (login, last-vod update, account calls): the user id.
 */
public class UserLoginRequest extends BaseRequest {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
