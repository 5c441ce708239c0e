package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.updateHeadquartersUserInfo, updateUserGender; no caller fills it yet.
 */
public class UpdateUserInfoRequest extends BaseRequest {
}
