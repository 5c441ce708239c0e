/*
 * Renders a user info response as text: the top-level bundle entries, then the header entries from
 * OutReturn.getRetHeads inside " heads:[...]". When the request did not succeed, a failure note is
 * put in front.
 */
package com.huawei.hwid.openapi.test;

import android.os.Bundle;

import com.huawei.hwid.openapi.out.OutReturn;
import com.huawei.hwid.openapi.out.ResReqHandler;

import java.util.Iterator;
import java.util.Set;

/**
 * Receives the user info result in onComplete.
 */
class UserInfoResultHandler extends ResReqHandler {

    final UserInfoClickListener listener;

    UserInfoResultHandler(UserInfoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(Bundle data) {
        // A null response changes nothing on screen.
        if (data != null) {
            StringBuffer sb = new StringBuffer();
            Set<String> set = data.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                sb.append(" ").append(key).append("=").append(data.get(key)).append(",");
            }

            sb.append(" heads:[");
            // For a response with status=ok and heads a=1, the text is " status=ok, heads:[a=1,]".
            Bundle headBndl = OutReturn.getRetHeads(data);
            Set<String> heads = headBndl.keySet();

            for (String key : heads) {
                sb.append(key).append("=").append(headBndl.get(key)).append(",");
            }
            sb.append("]");
            if (OutReturn.isRequestSuccess(data)) { // Successfully requested user info
                listener.activity.resultView.setText(sb.toString());
            } else { // Failed
                listener.activity.resultView.setText("getUserInfo falied: " + sb.toString());
            }
        }
    }

}
