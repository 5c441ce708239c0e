// Stand-in for the Huawei ID SDK (not available): the dialog shown while the login page loads.
package com.huawei.hwid.openapi.quicklogin.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

class LoadingDialog extends ProgressDialog {

    LoadingDialog(Context context, String loadingText) {
        super(context);
        setMessage(loadingText);
    }

    void setLoadingText(String text) {
        setMessage(text);
    }
}
