package com.torrono.ott.lib.base.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.Arrays;

/**
 * The USB connection to a serial device that a test plays: bulk OUT transfers go to the device,
 * bulk IN transfers return what it reports, each packet behind the two modem-status bytes that an
 * FTDI chip puts in front (a packet of only those when the device has nothing to say).
 */
@Implements(UsbDeviceConnection.class)
public class ShadowSerialConnection extends ShadowUsbDeviceConnection {

    /** The device side. */
    public interface SerialDevice {
        void onHostWrite(byte[] data);

        /** The next report, or null when there is none within timeoutMs. */
        byte[] nextReport(long timeoutMs) throws InterruptedException;
    }

    /** The device at the other end of the connections opened from now on. */
    public static volatile SerialDevice device;

    /** This connection's device: the one set when it was first used. */
    private SerialDevice mDevice;

    private static final int FTDI_LATENCY_MS = 16;

    @Implementation
    protected synchronized int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (mDevice == null) {
            mDevice = device;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            mDevice.onHostWrite(Arrays.copyOfRange(buffer, offset, offset + length));
            return length;
        }
        byte[] report;
        try {
            report = mDevice.nextReport(Math.min(timeout, FTDI_LATENCY_MS));
        } catch (InterruptedException e) {
            return -1;
        }
        buffer[offset] = 0x01;
        buffer[offset + 1] = 0x60;
        int n = report == null ? 0 : Math.min(report.length, length - 2);
        if (n > 0) {
            System.arraycopy(report, 0, buffer, offset + 2, n);
        }
        return n + 2;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }
}
