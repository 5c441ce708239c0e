package com.torrono.tv.lib.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The user id is the box's eth0 MAC without colons; the "xxx" channel has none. The code reads
 * "sys/class/net/eth0/address" relative to the working directory (the root on a box), so the test
 * puts the box's address file there.
 */
public class UserIdGeneratorTest {

    private final File ethAddress = new File("sys/class/net/eth0/address");

    @Before
    public void putAddressFile() throws Exception {
        ethAddress.getParentFile().mkdirs();
        Files.write(ethAddress.toPath(), "a0:b1:c2:d3:e4:f5\n".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void removeAddressFile() {
        for (File f = ethAddress; f != null; f = f.getParentFile()) {
            f.delete();
        }
    }

    @Test
    public void userIdIsTheEthernetMacByChannel() {
        assertEquals("A0B1C2D3E4F5", UserIdGenerator.generateUserId("dangbei"));
        assertEquals("", UserIdGenerator.generateUserId("xxx"));
        assertEquals("A0:B1:C2:D3:E4:F5", NetUtil.getMacAddress());
    }
}
