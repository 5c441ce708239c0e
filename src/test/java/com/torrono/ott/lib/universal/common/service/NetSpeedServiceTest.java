package com.torrono.ott.lib.universal.common.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.torrono.ott.lib.universal.common.util.NetSpeedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The page's net speed: the service measures every 3 s and NetSpeedUtil reads its figure through the binding. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetSpeedServiceTest {

    @Test
    public void theBoundServiceHandsOutItsMeasuredSpeed() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<NetSpeedService> service = Robolectric.buildService(NetSpeedService.class).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetSpeedService.class),
                service.get().onBind(new Intent(app, NetSpeedService.class)));

        NetSpeedUtil netSpeed = NetSpeedUtil.getInstance(app);
        assertEquals("0", netSpeed.getUtilNetSpeed());
        netSpeed.bindService();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0b/s", netSpeed.getUtilNetSpeed());
        netSpeed.unBindService();
    }
}
