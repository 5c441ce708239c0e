/*
 * Forwards cancellation of the loading dialog to the login dialog's back-press handling, so
 * cancelling the spinner also closes the web login.
 */
package com.huawei.hwid.openapi.quicklogin.ui.dialog;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

    final WebLoginDialog dialog;

    CancelListener(WebLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialog.onBackPressed();
    }
}
