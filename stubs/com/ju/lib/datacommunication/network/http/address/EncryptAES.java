// Stand-in for the Ju HTTP library's AES helper, which can't be had here: AES/CBC/PKCS5Padding
// with the key and vector given.
package com.ju.lib.datacommunication.network.http.address;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptAES {
    private byte[] mKey;
    private byte[] mVector;

    public void init(byte[] key, byte[] vector) {
        mKey = key;
        mVector = vector;
    }

    public byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mKey, "AES"), new IvParameterSpec(mVector));
        return cipher.doFinal(data);
    }
}
