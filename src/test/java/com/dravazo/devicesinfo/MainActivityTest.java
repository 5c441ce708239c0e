package com.dravazo.devicesinfo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The device facts screen opens from an explicit intent and shows its layout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainActivityTest {
    @Test
    public void opensAndShowsItsLayout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.btn_qr));
        // The device centre can't be reached, so no device code is toasted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
