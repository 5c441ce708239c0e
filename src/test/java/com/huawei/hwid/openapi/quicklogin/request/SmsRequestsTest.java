package com.huawei.hwid.openapi.quicklogin.request;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SMS requests' XML bodies, sent as a third-party app (client type 2090). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmsRequestsTest {

    @Test
    public void bodiesCarryClientTypeAndFields() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String sms = EntityUtils.toString(new SmsAccessCodeRequest(context, "com.example.game", null, 0).buildEntity());
        assertTrue(sms, sms.contains("<GetUpSMSAccessCodeReq><version>01.01</version><reqClientType>2090</reqClientType>"));
        assertTrue(sms, sms.contains("<appID>com.example.game</appID>"));

        ResetPwdBySmsRequest reset = new ResetPwdBySmsRequest(context, 0);
        reset.setUserAccount("13800000000");
        reset.setSmsAuthCode("123456");
        String body = EntityUtils.toString(reset.buildEntity());
        assertTrue(body, body.contains("<userAccount>13800000000</userAccount>"));
        assertTrue(body, body.contains("<smsAuthCode>123456</smsAuthCode><reqClientType>2090</reqClientType>"));
    }
}
