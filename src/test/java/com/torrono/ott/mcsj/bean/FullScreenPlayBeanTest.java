package com.torrono.ott.mcsj.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The VR screens read a content's length from its extra ("health_duration") in any of its forms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FullScreenPlayBeanTest {
    private static int seconds(String duration) {
        FullScreenPlayBean bean = new FullScreenPlayBean();
        bean.setDuration(duration);
        bean.calculateDuration();
        return bean.getDurationSeconds();
    }

    @Test
    public void durationInSecondsClockFormsAndJunk() {
        assertEquals(930, seconds("930"));
        assertEquals(930, seconds("15:30"));
        assertEquals(3605, seconds("01:00:05"));
        assertEquals(0, seconds(""));
        assertEquals(0, seconds("15分钟"));
    }
}
