// Stand-in for the Huawei ID SDK (not available): reads the answer bundles of SDK requests
// ("retCode" 0 is success).
package com.huawei.hwid.openapi.out;

import android.os.Bundle;

public class OutReturn {

    public static boolean isRequestSuccess(Bundle bundle) {
        return bundle != null && bundle.getInt("retCode", -1) == 0;
    }

    public static String getAccessToken(Bundle bundle) {
        return bundle.getString("access_token");
    }

    /** The answer's HTTP heads; empty when it has none. */
    public static Bundle getRetHeads(Bundle bundle) {
        Bundle heads = bundle.getBundle("heads");
        return heads == null ? new Bundle() : heads;
    }
}
