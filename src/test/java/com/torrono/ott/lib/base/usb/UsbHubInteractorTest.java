package com.torrono.ott.lib.base.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The page's USB bridge: list the attached device, connect to it once permission is granted, send to it, close it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowSerialConnection.class)
public class UsbHubInteractorTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<byte[]> deviceGot = new CopyOnWriteArrayList<>();
    private Application app;
    private UsbDevice device;

    private final UsbHubHelper.Callback callback = new UsbHubHelper.Callback() {
        public void onError(String msg) { events.add("error " + msg); }
        public void onDeviceConnected() { events.add("connected"); }
        public void onDeviceDisconnected() { events.add("disconnected"); }
        public void onPermissionRejected() { events.add("rejected"); }
        public void onPermissionGranted() { events.add("granted"); }
        public void onReceived(byte[] data) { events.add("received"); }
    };

    @Before
    public void attachDevice() {
        UsbHubHelper.mInstance = null;
        app = RuntimeEnvironment.getApplication();
        device = FtdiDevice.build();
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
        ShadowSerialConnection.device = new ShadowSerialConnection.SerialDevice() {
            public void onHostWrite(byte[] data) { deviceGot.add(data); }
            public byte[] nextReport(long timeoutMs) { return null; }
        };
    }

    /** What the system sends back once the user has answered the permission dialog. */
    private void answerPermission(boolean granted) {
        app.sendBroadcast(new Intent("com.torrono.usbtest.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitEvent(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains(event)) {
            if (System.currentTimeMillis() > end) fail("no " + event + " in " + events);
            Thread.sleep(10);
        }
    }

    /** Connects the FTDI device, grants it and writes {1, 2}, waiting until the device got them. */
    private void connectGrantAndWrite(UsbHubInteractor interactor) throws Exception {
        assertEquals(0, interactor.connect(FtdiDevice.VENDOR_ID, FtdiDevice.PRODUCT_ID));
        answerPermission(true);
        awaitEvent("connected");
        interactor.writeCommand(new byte[]{0x01, 0x02});
        long end = System.currentTimeMillis() + 5000;
        while (deviceGot.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10);
    }

    @Test
    public void deviceIsListedConnectedWrittenAndClosed() throws Exception {
        UsbHubInteractor interactor = new UsbHubInteractor(app, callback);

        JSONArray listed = new JSONArray(interactor.listDevices(FtdiDevice.VENDOR_ID, 0));
        assertEquals(1, listed.length());
        assertEquals("/dev/bus/usb/001/002", listed.getJSONObject(0).getString("device_name"));
        connectGrantAndWrite(interactor);
        interactor.close();

        assertEquals("[granted, connected, disconnected]", events.toString());
        assertEquals(1, deviceGot.size());
        assertArrayEquals(new byte[]{0x01, 0x02}, deviceGot.get(0));
    }

    @Test
    public void connectNeedsExactlyOneMatchAndAGrant() {
        UsbHubInteractor interactor = new UsbHubInteractor(app, callback);

        assertEquals(-1, interactor.connect(0x1234, 0));
        assertEquals(0, interactor.connect(0, 0));
        answerPermission(false);

        assertEquals("[rejected]", events.toString());
    }

    @Test
    public void unpluggingTheDeviceClosesItButUnpluggingAnotherDoesNot() throws Exception {
        UsbHubInteractor interactor = new UsbHubInteractor(app, callback);
        connectGrantAndWrite(interactor);
        UsbDevice stick = new UsbDevice.Builder("/dev/bus/usb/001/003", 0x0781, 0x5567, 0, 0, 0, "SanDisk",
                "Cruzer Blade", "1.00", new UsbConfiguration[0], "4C53", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) { return "4C53"; }
                });

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, stick));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[granted, connected]", events.toString());
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[granted, connected, disconnected]", events.toString());
    }
}
