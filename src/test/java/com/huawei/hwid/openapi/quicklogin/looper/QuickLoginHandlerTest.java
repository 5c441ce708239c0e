package com.huawei.hwid.openapi.quicklogin.looper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.huawei.hwid.openapi.quicklogin.QuickLoginContext;

/** Stopping a quick login drops its pending steps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuickLoginHandlerTest {

    @Test
    public void stopDropsPendingSteps() {
        QuickLoginHandler handler = new QuickLoginHandler(QuickLoginContext.getInstance());
        handler.sendEmptyMessageDelayed(22, 5000);
        handler.sendEmptyMessageDelayed(23, 5000);
        assertTrue(handler.hasMessages(23));
        handler.sendEmptyMessage(9999);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(handler.hasMessages(22));
        assertFalse(handler.hasMessages(23));
    }
}
