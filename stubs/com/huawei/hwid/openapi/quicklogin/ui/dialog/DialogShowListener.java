// Stand-in for the Huawei ID SDK (not available): fits the login dialog's window to its page when
// shown.
package com.huawei.hwid.openapi.quicklogin.ui.dialog;

import android.content.DialogInterface;
import android.view.ViewGroup;

class DialogShowListener implements DialogInterface.OnShowListener {
    final WebLoginDialog dialog;

    DialogShowListener(WebLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface d) {
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
