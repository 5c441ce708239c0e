package com.torrono.ott.lib.ble.wristband.newwristband;

import com.torrono.ott.lib.base.usb.ShadowSerialConnection;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A BLE dongle behind an FTDI serial chip, as the wristband code drives it: HCI-style commands
 * from the host (0x01, opcode, length, ...) and vendor events back (0x04, 0xff, length, event code,
 * ...). One wristband is in range; once the host has connected to it, found its characteristic and
 * switched its notifications on, the dongle passes on the wristband's 12-byte reading.
 */
class BleDongle implements ShadowSerialConnection.SerialDevice {

    private final String wristbandName;
    private final int characteristicUuid;
    private final byte[] reading;
    static final byte[] WRISTBAND_ADDRESS = {0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
    private static final int CHARACTERISTIC_HANDLE = 0x10;

    final List<String> commands = new CopyOnWriteArrayList<>();
    private final BlockingQueue<byte[]> reports = new LinkedBlockingQueue<>();

    BleDongle(String wristbandName, int characteristicUuid, byte[] reading) {
        this.wristbandName = wristbandName;
        this.characteristicUuid = characteristicUuid;
        this.reading = reading;
    }

    @Override
    public byte[] nextReport(long timeoutMs) throws InterruptedException {
        return reports.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onHostWrite(byte[] cmd) {
        int opcode = (cmd[1] & 0xFF) | (cmd[2] & 0xFF) << 8;
        switch (opcode) {
            case 0xfe00: // init
                commands.add("init");
                event(0x0600, 0x00);
                break;
            case 0xfe04: // discover devices
                commands.add("scan");
                event(0x060d, concat(new byte[]{0x00, 0x00}, WRISTBAND_ADDRESS, new byte[]{(byte) 0xC5},
                        advertisement(wristbandName)));
                event(0x060d, concat(new byte[]{0x00, 0x00}, new byte[]{0, 9, 9, 9, 9, 9, 9}, new byte[]{(byte) 0xB0},
                        advertisement("TV-Remote")));
                event(0x0601, 0x00);
                break;
            case 0xfe09: // establish link
                byte[] address = Arrays.copyOfRange(cmd, 6, 13);
                commands.add("connect " + Arrays.equals(address, WRISTBAND_ADDRESS));
                if (Arrays.equals(address, WRISTBAND_ADDRESS)) {
                    event(0x0605, 0x00);
                }
                break;
            case 0xfdb2: // discover characteristics
                commands.add("characteristics");
                byte[] entry = {CHARACTERISTIC_HANDLE, 0x00, 0x10, CHARACTERISTIC_HANDLE + 1, 0x00,
                        (byte) characteristicUuid, (byte) (characteristicUuid >> 8)};
                event(0x0509, concat(new byte[]{0x00, 0x00, 0x00, (byte) (entry.length + 1), (byte) entry.length}, entry));
                break;
            case 0xfd92: // write characteristic configuration: switch notifications on
                int handle = (cmd[6] & 0xFF) | (cmd[7] & 0xFF) << 8;
                commands.add("notify " + Integer.toHexString(handle));
                if (handle == CHARACTERISTIC_HANDLE + 2 && cmd[8] == 0x01) {
                    event(0x051b, concat(new byte[]{0x00, 0x00, 0x00, 0x0e, CHARACTERISTIC_HANDLE + 1, 0x00}, reading));
                }
                break;
            default:
                commands.add("other " + Integer.toHexString(opcode));
        }
    }

    private static byte[] advertisement(String name) {
        byte[] field = concat(new byte[]{0x02, 0x01, 0x06, (byte) (name.length() + 1), 0x09}, name.getBytes());
        return concat(new byte[]{(byte) field.length}, field);
    }

    private void event(int code, int status) {
        event(code, new byte[]{(byte) status});
    }

    /** 0x04 0xff length code(2) payload; payload starts with the status byte. */
    private void event(int code, byte[] payload) {
        byte[] packet = concat(new byte[]{0x04, (byte) 0xff, (byte) (payload.length + 2), (byte) code, (byte) (code >> 8)}, payload);
        reports.add(packet);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
