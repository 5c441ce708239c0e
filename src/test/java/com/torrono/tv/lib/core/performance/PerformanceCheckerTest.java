package com.torrono.tv.lib.core.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The checker samples free memory and CPU load and tells its callbacks when a limit is crossed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PerformanceCheckerTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private PerformanceChecker checker;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(PerformanceChecker.class, "INSTANCE", null);
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 300L * 1000 * 1000; // shown as "300 MB"
        info.threshold = 100L * 1000 * 1000;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
        checker = PerformanceChecker.getInstance(app);
        checker.registerCallback(new PerformanceChecker.Callback() {
            @Override
            public void onMemoryRunningLow(float availMemory) {
                events.add("memory " + availMemory);
            }

            @Override
            public void onCPURunningHigh(float cpuRate) {
                events.add("cpu");
                assertTrue(cpuRate >= 0 && cpuRate <= 1);
            }
        });
    }

    @Test
    public void lowMemoryIsReportedWhileRunning() throws Exception {
        checker.start(400f, 2f); // 300 MB free is under 400; a CPU rate never reaches 2
        long end = System.currentTimeMillis() + 5000;
        while (events.isEmpty()) {
            if (System.currentTimeMillis() > end) fail("no report");
            Thread.sleep(10);
        }
        checker.stop();

        assertEquals("memory 300.0", events.get(0));
        assertTrue(events.toString(), !events.contains("cpu"));
    }

    @Test
    public void plentyOfFreeMemoryIsNotReportedAsLow() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 2000L * 1000 * 1000; // shown as "2.0 GB", far above the 100 MB system threshold
        info.threshold = 100L * 1000 * 1000;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(info);

        ReflectionHelpers.callInstanceMethod(checker, "checkMemory", ReflectionHelpers.ClassParameter.from(float.class, 1f));

        assertEquals("[]", events.toString());
    }

    @Test
    public void cpuRateIsAShareOfTime() {
        checker.checkCPURate(0f); // any measured rate is at least 0

        assertEquals("[cpu]", events.toString());
    }
}
