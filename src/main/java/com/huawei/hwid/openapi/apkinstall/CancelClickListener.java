/*
 * Negative-button listener for the install prompt; a click simply dismisses the dialog and goes no
 * further.
 */
package com.huawei.hwid.openapi.apkinstall;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final HwidInstaller installer;

    CancelClickListener(HwidInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
