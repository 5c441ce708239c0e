/*
 * Reproduces what Dialog show and dismiss do by reading and writing Dialog's private fields and
 * calling its private methods through reflection. Each step depends on those member names existing
 * in the running framework.
 */
package com.torrono.tv.lib.plugin.biz;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.torrono.tv.lib.plugin.utils.ReflectionUtils;

public class FuckFunTvDialog {

    // Performs the work of Dialog.show() by reflecting on Dialog's private members.
    public static void show(Dialog dialog) {

        // Reads the current state first; an already showing dialog only has its decor made visible
        // again, with no reattach and no callbacks.
        boolean mShowing = (boolean) ReflectionUtils.getField(Dialog.class, "mShowing", dialog);
        View mDecor = (View) ReflectionUtils.getField(Dialog.class, "mDecor", dialog);
        boolean mCreated = (boolean) ReflectionUtils.getField(Dialog.class, "mCreated", dialog);

        if (mShowing) {
            if (mDecor != null) {
                mDecor.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Clears the cancel flag before each new showing.
        ReflectionUtils.setField(Dialog.class, "mCanceled", dialog, false);

        // The first show runs the create path with a null saved state; later shows push the
        // current configuration to the existing decor view instead.
        if (!mCreated) {

            ReflectionUtils.invokeMethod(Dialog.class, "dispatchOnCreate", dialog, new Class[]{Bundle.class}, new Object[]{null});
        } else {

            Configuration config = dialog.getContext().getResources().getConfiguration();
            dialog.getWindow().getDecorView().dispatchConfigurationChanged(config);
        }

        ReflectionUtils.invokeMethod(Dialog.class, "onStart", dialog, new Class[]{}, new Object[]{});

        View decorView = dialog.getWindow().getDecorView();

        // Stores the decor so that dismiss can later find and remove it.
        ReflectionUtils.setField(Dialog.class, "mDecor", dialog, decorView);

        WindowManager.LayoutParams l = dialog.getWindow().getAttributes();

        // Temporarily mark forward navigation while the window is added, then restore the flag.
        boolean hasShift = false;
        // Example: ADJUST_RESIZE (0x10) becomes 0x110 during addView and returns to 0x10
        // afterwards; a mode that already had 0x100 is left as it is.
        if ((l.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0) {
            hasShift = true;
            l.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
        }


        WindowManager mWindowManager = (WindowManager) ReflectionUtils.getField(Dialog.class, "mWindowManager", dialog);

        mWindowManager.addView(decorView, l);

        if (hasShift) {
            l.softInputMode &= ~WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
        }

        // The showing flag is set only after addView returns, so an addView that throws leaves the
        // dialog marked as not showing.
        ReflectionUtils.setField(Dialog.class, "mShowing", dialog, true);

        ReflectionUtils.invokeMethod(Dialog.class, "sendShowMessage", dialog, new Class[]{}, new Object[]{});
    }

    // Performs the work of Dialog.dismiss() by reflecting on Dialog's private members.
    public static void dismiss(Dialog dialog) {
        View mDecor = (View) ReflectionUtils.getField(Dialog.class, "mDecor", dialog);
        boolean mShowing = (boolean) ReflectionUtils.getField(Dialog.class, "mShowing", dialog);

        // Does nothing unless a decor exists and the dialog is marked as showing.
        if (mDecor != null && mShowing) {

            try {
                WindowManager mWindowManager = (WindowManager) ReflectionUtils.getField(Dialog.class, "mWindowManager", dialog);

                mWindowManager.removeViewImmediate(mDecor);
            } finally {
                // The finally block resets state and sends the dismiss message even if removing
                // the view throws.
                ReflectionUtils.setField(Dialog.class, "mDecor", dialog, null);
                dialog.getWindow().closeAllPanels();

                ReflectionUtils.invokeMethod(Dialog.class, "onStop", dialog, new Class[]{}, new Object[]{});
                ReflectionUtils.setField(Dialog.class, "mShowing", dialog, false);

                ReflectionUtils.invokeMethod(Dialog.class, "sendDismissMessage", dialog, new Class[]{}, new Object[]{});
            }
        }
    }

}
