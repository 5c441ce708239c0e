/*
 * Starts an activity for the given intent, handing it to a utils-library helper for one flavor
 * string and to the context otherwise; a null flavor takes the context path.
 */
package com.torrono.tv.lib.plugin.biz;

import android.content.Context;
import android.content.Intent;

import com.torrono.lib.app.utils.FuckFunTV;

public class PluginLauncher {
    public static void startActivity (Context context, Intent inIntent, String productFlavor) {
        if("bestv_yitiji".equals(productFlavor)){
            FuckFunTV.startActivity(context, inIntent);
        } else {
            context.startActivity (inIntent);
        }
    }
}
