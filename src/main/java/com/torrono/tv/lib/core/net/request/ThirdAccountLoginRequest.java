package com.torrono.tv.lib.core.net.request;

/**
 * Body of NetService.getBindedUUIDByThirdId, operatorAccountBindUnifiedAccount,
 * loginByThirdAccount, getWechatInfoByCode, unbindThirdAccount, appScanCodeLogin,
 * uploadThirdAccountInfo, thirdLoginUploadUserInfo; no caller fills it yet.
 */
public class ThirdAccountLoginRequest extends BaseRequest {
}
