package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.getAllUserInfo, getHeadquartersUserInfo; no caller reads it yet.
 */
public class UserInfoBean {
}
