package com.ju.lib.datacommunication.network.http.address;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The third-party address pool starts from its saved file and hands out the decrypted addresses. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThirdDynamicAddressImplTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void servesTheSavedPoolDecrypted() throws Exception {
        ThirdDynamicAddressImpl pool = started(savedPool("127.0.0.1:8080"));
        assertEquals("127.0.0.1:8080", pool.getRandomHost("pay"));
        assertEquals(Collections.singletonList("game"), pool.getHost("game"));
        pool.destroy();
    }

    @Test
    public void aPoolAskedForAfterDestroyLoadsItsFileAgain() throws Exception {
        started(savedPool("127.0.0.1:8080")).destroy();
        ThirdDynamicAddressImpl pool = started(savedPool("127.0.0.1:9090"));
        assertEquals("127.0.0.1:9090", pool.getRandomHost("pay"));
        pool.destroy();
    }

    private File savedPool(String address) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("AES_KEY_16_BYTES".getBytes("UTF-8"), "AES"),
                new IvParameterSpec("AES_IV_16_BYTES_".getBytes("UTF-8")));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(address.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        File dir = tmp.newFolder();
        Files.write(new File(dir, "THIRD_ADDRESS.json").toPath(), ("{\"code\":0,\"timeStamp\":" + System.currentTimeMillis()
                + ",\"payload\":[{\"addressType\":\"pay\",\"addressList\":[\"" + hex + "\"]}]}").getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    private static ThirdDynamicAddressImpl started(File dir) throws Exception {
        ThirdDynamicAddressImpl pool = ThirdDynamicAddressImpl.getInstance(dir.getPath(), "1.0", "dev", null);
        pool.start();
        for (int i = 0; i < 100 && pool.getHost("pay").equals(Collections.singletonList("pay")); i++) {
            Thread.sleep(50);
        }
        return pool;
    }
}
