// Stand-in for the Huawei ID SDK (not available): sizes the login dialog to the screen when shown.
package com.huawei.hwid.openapi.quicklogin.ui.dialog;

import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {
    final WebLoginDialog dialog;

    DialogShowListener(WebLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface d) {
        dialog.getWindow().setLayout(dialog.webView.getLayoutParams().width, dialog.webView.getLayoutParams().height);
    }
}
