// Stand-in for the commplatform SDK's key holder, which can't be had here: the SDK's own keys are
// unknown, so these are the stand-in's own 128-bit keys (what it encrypts, it can read back).
package com.sdk.commplatform.framework.aes;

public class AESKEY {

    public static String getKey2() {
        return "standin-key2-128";
    }

    public static String getKey3() {
        return "standin-key3-128";
    }
}
