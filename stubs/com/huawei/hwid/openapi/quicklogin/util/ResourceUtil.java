// Stand-in for the Huawei ID SDK (not available): looks its resources up by name.
package com.huawei.hwid.openapi.quicklogin.util;

import android.content.Context;

public class ResourceUtil {

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
