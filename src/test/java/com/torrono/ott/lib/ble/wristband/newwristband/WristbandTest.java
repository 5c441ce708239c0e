package com.torrono.ott.lib.ble.wristband.newwristband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.torrono.ott.lib.base.usb.FtdiDevice;
import com.torrono.ott.lib.base.usb.ShadowSerialConnection;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The wristband pieces over a USB BLE dongle: the MainActivity screen and the Wristaband page bridge find the dongle, connect the wristband and read it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowSerialConnection.class)
public class WristbandTest {

    /** steps 1234, distance 98765 (987 in the page's unit), calories 70000 (700 kcal after the dongle's two decimals) */
    private static final byte[] READING = {0x00, 0x01, 0x00, 0x04, (byte) 0xD2, 0x01, (byte) 0x81, (byte) 0xCD,
            0x01, 0x11, 0x70, 0x00};

    private Application app;
    private UsbDevice device;

    @Before
    public void attachDongle() {
        UsbHubHelper.mInstance = null;
        app = RuntimeEnvironment.getApplication();
        device = FtdiDevice.build();
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
    }

    private void grantPermission() {
        app.sendBroadcast(new Intent("com.torrono.usbtest.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    @Test
    public void screenConnectsTheWristbandAndReadsIt() throws Exception {
        BleDongle dongle = new BleDongle("OTbeat-0065537", 0x2a37, READING);
        ShadowSerialConnection.device = dongle;

        Robolectric.buildActivity(MainActivity.class).create();
        grantPermission();
        waitFor(() -> !ShadowLog.getLogsForTag("onReceived").isEmpty());

        assertEquals(UsbHubHelper.bytesToHexString(READING), ShadowLog.getLogsForTag("onReceived").get(0).msg);
        List<String> commands = dongle.commands;
        assertTrue(commands.toString(), commands.indexOf("init") < commands.indexOf("scan")
                && commands.indexOf("scan") < commands.indexOf("connect true")
                && commands.indexOf("connect true") < commands.indexOf("characteristics")
                && commands.indexOf("characteristics") < commands.indexOf("notify 12"));
        assertTrue(!commands.contains("connect false"));
    }

    @Test
    public void bridgeTurnsTheReadingIntoStepsDistanceAndCalories() throws Exception {
        ShadowSerialConnection.device = new BleDongle("PE841_B", 0xfc22, READING);
        final List<String> notified = new CopyOnWriteArrayList<>();

        Wristaband wristaband = new Wristaband(app, notified::add);
        wristaband.readAllData();
        grantPermission();
        waitFor(() -> !notified.isEmpty());

        JSONObject day = new JSONObject(notified.get(0)).getJSONArray("data").getJSONObject(0);
        assertEquals(1234, day.getInt("stepCount"));
        assertEquals(987, day.getInt("distances"));
        assertEquals(700, day.getInt("calories"));
    }

    @Test
    public void aReadingAskedForByBothCallsReachesThePageOnce() throws Exception {
        ShadowSerialConnection.device = new BleDongle("PE841_B", 0xfc22, READING);
        final List<String> notified = new CopyOnWriteArrayList<>();

        Wristaband wristaband = new Wristaband(app, notified::add);
        wristaband.readAllData();
        wristaband.readAllData(0, 0);
        grantPermission();
        waitFor(() -> !notified.isEmpty());
        Thread.sleep(200);

        assertEquals(1, notified.size());
    }

    @Test
    public void aStandardHciEventFromTheDongleDoesNotStopTheReading() throws Exception {
        final BleDongle dongle = new BleDongle("PE841_B", 0xfc22, READING);
        final byte[][] commandComplete = {{0x04, 0x0e, 0x04, 0x01, 0x03, 0x0c, 0x00}};
        ShadowSerialConnection.device = new ShadowSerialConnection.SerialDevice() {
            public void onHostWrite(byte[] data) { dongle.onHostWrite(data); }
            public byte[] nextReport(long timeoutMs) throws InterruptedException {
                byte[] report = commandComplete[0];
                commandComplete[0] = null;
                return report != null ? report : dongle.nextReport(timeoutMs);
            }
        };
        final List<String> notified = new CopyOnWriteArrayList<>();

        Wristaband wristaband = new Wristaband(app, notified::add);
        wristaband.readAllData();
        grantPermission();
        waitFor(() -> !notified.isEmpty());

        assertEquals(1234, new JSONObject(notified.get(0)).getJSONArray("data").getJSONObject(0).getInt("stepCount"));
    }
}
