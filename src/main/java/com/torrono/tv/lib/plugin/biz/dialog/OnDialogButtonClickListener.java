/*
 * Callback for a dialog button click, given both the dialog and the clicked view.
 */
package com.torrono.tv.lib.plugin.biz.dialog;

import android.app.Dialog;
import android.view.View;

public interface OnDialogButtonClickListener {
    void onClick(Dialog dialog, View view);
}
