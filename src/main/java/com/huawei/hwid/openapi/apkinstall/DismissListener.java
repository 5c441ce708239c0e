/*
 * Button listener for the download-failure alert shown by InstallHandler; a click just dismisses
 * that alert.
 */
package com.huawei.hwid.openapi.apkinstall;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final InstallHandler handler;

    DismissListener(InstallHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
