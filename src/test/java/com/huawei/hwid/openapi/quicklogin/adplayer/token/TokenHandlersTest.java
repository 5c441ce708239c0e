package com.huawei.hwid.openapi.quicklogin.adplayer.token;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.huawei.hwid.openapi.out.ResReqHandler;

/** The service token handed on: as given, or bound to the package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TokenHandlersTest {
    private final String[] got = new String[1];
    private final ResReqHandler handler = new ResReqHandler() {
        @Override
        public void onComplete(Bundle response) {
            got[0] = response.getString("serviceToken");
        }
    };

    private static Bundle token(String token) {
        Bundle b = new Bundle();
        b.putString("serviceToken", token);
        return b;
    }

    @Test
    public void serviceTokenIsBoundToThePackage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String token = "0123456789abcdefghijKLM";
        new ServiceTokenHandler("st", handler).loadAd(activity, token(token));
        String pkg = activity.getPackageName();
        assertEquals("0123456789abcdefghij" + Base64.encodeToString((token + ":" + pkg).getBytes(), Base64.NO_WRAP), got[0]);
        new ServiceTokenHandler("st", handler).loadAd(activity, token("short"));
        assertEquals("", got[0]);
        new DirectTokenHandler("dt", handler).loadAd(activity, token("short"));
        assertEquals("short", got[0]);
    }
}
