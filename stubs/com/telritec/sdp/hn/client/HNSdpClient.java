// Stand-in for the Henan cable sign-in (SDP) client SDK, which can't be had here. It keeps the
// box's sign-in state: the operator's sign-in platform can't be reached, so no one is signed in,
// no PGT (sign-in ticket) is held, and signing in again leaves it so.
package com.telritec.sdp.hn.client;

import android.content.Context;

public class HNSdpClient {

    private static HNSdpClient sInstance;
    private String mPgt;

    public static synchronized HNSdpClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HNSdpClient();
        }
        return sInstance;
    }

    /** The ticket of the signed-in user; null while no one is signed in. */
    public String getPgt() {
        return mPgt;
    }

    public boolean getLoginStatu() {
        return mPgt != null;
    }

    /** Signs in again: the platform refuses here, so the ticket is dropped. */
    public int reLogin() {
        mPgt = null;
        return -1;
    }
}
