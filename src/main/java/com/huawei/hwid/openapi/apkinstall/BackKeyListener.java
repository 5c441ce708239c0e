/*
 * Dialog key listener that dismisses the dialog on the back key and consumes it; other keys return
 * false, so the dialog handles them as usual.
 */
package com.huawei.hwid.openapi.apkinstall;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final HwidInstaller installer;

    BackKeyListener(HwidInstaller installer) {
        this.installer = installer;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
