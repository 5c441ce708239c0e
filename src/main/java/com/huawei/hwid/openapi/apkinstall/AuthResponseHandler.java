/*
 * Receives the result of an authorization request. On success it stores the returned access token
 * under the QuickLoginManager app id and hands off to the user-info step; otherwise it closes the
 * owner's progress display and reports the outcome to the owner's controller.
 */
package com.huawei.hwid.openapi.apkinstall;

import android.accounts.Account;
import android.os.Bundle;

import com.huawei.hwid.openapi.OpenHwID;
import com.huawei.hwid.openapi.out.OutReturn;
import com.huawei.hwid.openapi.out.ResReqHandler;
import com.huawei.hwid.openapi.quicklogin.QuickLoginManager;
import com.huawei.hwid.openapi.quicklogin.utils.log.HwLogger;

class AuthResponseHandler extends ResReqHandler {
    final AuthFlow owner;
    final Account[] accounts;

    AuthResponseHandler(AuthFlow owner, Account[] accounts) {
        this.owner = owner;
        this.accounts = accounts;
    }

    @Override
    public void onComplete(Bundle response) {
        HwLogger.info(AuthFlow.TAG, "auth onComplete");
        try {
            // A null bundle goes straight to onError, and this path leaves the progress display as
            // it is.
            if (response == null) {
                owner.controller.onError(new Exception("null return"));
                return;
            }
            if (OutReturn.isRequestSuccess(response)) {

                String accessToken = OutReturn.getAccessToken(response);
                HwLogger.info(AuthFlow.TAG, "authorize, onComplete");
                OpenHwID.storeAccessToken(owner.context, QuickLoginManager.getInstance().getAppId(), "default", accessToken, null);
                // The flag passed on is true only when at least one account was supplied; a null
                // or empty array gives false.
                if (accounts != null && accounts.length > 0) {
                    AuthFlow.startUserInfoTask(owner, accessToken, true);
                } else {
                    AuthFlow.startUserInfoTask(owner, accessToken, false);
                }
            } else {
                owner.dismissProgress();
                // An unsuccessful response is passed whole to onFinish with code 1006 and no extra
                // data.
                owner.controller.onFinish(response, 1006, null);
            }
        } catch (Exception exception) {
            // Any exception, including one from storing the token, closes the progress display and
            // reaches the controller through onError.
            HwLogger.error(AuthFlow.TAG, exception.toString(), exception);
            owner.dismissProgress();
            owner.controller.onError(exception);
        }
    }


}
