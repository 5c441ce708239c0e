package com.torrono.tv.lib.core.net.response;

/**
 * Data of NetService.operatorAccountBindUnifiedAccount, getWechatInfoByCode; no caller reads it
 * yet.
 */
public class ThirdAccountInfoBean {
}
