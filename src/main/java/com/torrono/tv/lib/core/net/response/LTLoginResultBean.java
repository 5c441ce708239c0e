package com.torrono.tv.lib.core.net.response;

/**
 * Answer of the user-system calls (NetService.createUUID, createGuestAccount, logout and the
 * third-party account calls); NetHelper reads its code, no caller reads its data yet.
 */
public class LTLoginResultBean extends BaseResponse<Object> {
}
