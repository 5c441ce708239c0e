package com.ju.component.rights.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ju.component.rights.gamesdk.R;
import com.ju.component.rights.gamesdk.util.GameSdkConfig;

/** The game SDK's real-name screen: shows the QR part, and back leaves the game while unverified. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RealNameActivityTest {
    @Test
    public void showsTheQrPartAndBackLeavesWhileUnverified() {
        GameSdkConfig.context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealNameActivity.class);
        RealNameActivity activity = Robolectric.buildActivity(RealNameActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qr_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.suc_layout).getVisibility());

        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}
