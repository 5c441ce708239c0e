/*
 * Shows the quick login outcome. It first formats every entry of the returned bundle; on success
 * it stores the access token for the app and shows the entries, and on failure it shows them after
 * "QuickLogin failed: ".
 */
package com.huawei.hwid.openapi.test;

import android.os.Bundle;

import com.huawei.hwid.openapi.OpenHwID;
import com.huawei.hwid.openapi.out.OutReturn;
import com.huawei.hwid.openapi.out.ResReqHandler;

import java.util.Iterator;
import java.util.Set;

class SmsAuthResultHandler extends ResReqHandler {

    final SmsAuthClickListener listener;

    SmsAuthResultHandler(SmsAuthClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(Bundle data) {
        // A null bundle is ignored entirely, leaving the result view unchanged.
        if (data != null) {
            StringBuffer sb = new StringBuffer();
            Set<String> set = data.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                sb.append(" ").append(key).append("=").append(data.get(key)).append(",");
            }
            if (OutReturn.isRequestSuccess(data)) { // QuickLogin successful
                String accessToken = OutReturn.getAccessToken(data);
                OpenHwID.storeAccessToken(listener.activity.getBaseContext(), "YOUR_APP_ID", null, accessToken, null);
                // Unlike the other result handlers, the success text is the whole bundle listing,
                // not only the token.
                listener.activity.resultView.setText(sb.toString());
            } else { //失败
                listener.activity.resultView.setText("QuickLogin failed: " + sb.toString());
            }
        }
    }

}
