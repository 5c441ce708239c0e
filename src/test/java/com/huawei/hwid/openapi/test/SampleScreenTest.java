package com.huawei.hwid.openapi.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Huawei ID sample screen's buttons while no one is signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SampleScreenTest {
    private HwID_OpenSDK_TestActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HwID_OpenSDK_TestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HwID_OpenSDK_TestActivity.class)).setup().get();
    }

    private String result() {
        return activity.resultView.getText().toString();
    }

    @Test
    public void loginButtonsShowTheRefusal() {
        new AuthClickListener(activity).onClick(null);
        assertTrue(result(), result().startsWith("error!! ") && result().contains(" retCode=1,"));
        activity.resultView.setText("");
        new AuthBundleClickListener(activity).onClick(null);
        assertTrue(result(), result().startsWith("error!! ") && result().contains(" retCode=1,"));
        new SmsAuthClickListener(activity).onClick(null);
        assertTrue(result(), result().startsWith("QuickLogin failed: ") && result().contains(" retCode=1,"));

        Bundle answer = new Bundle();
        answer.putInt("retCode", 0);
        Bundle heads = new Bundle();
        heads.putString("nsp_status", "0");
        answer.putBundle("heads", heads);
        new UserInfoResultHandler(new UserInfoClickListener(activity)).onComplete(answer);
        assertTrue(result(), result().endsWith(" heads:[nsp_status=0,]"));
        answer.putInt("retCode", 1);
        new UserInfoWithHeadsResultHandler(new UserInfoWithHeadsClickListener(activity)).onComplete(answer);
        assertTrue(result(), result().startsWith("getUserInfo falied: "));
    }

    @Test
    public void tokenButtonsNeedALogin() {
        new GetTokenClickListener(activity).onClick(null);
        assertEquals("You have not login!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        new UserInfoWithHeadsClickListener(activity).onClick(null);
        assertEquals("You have not login!", ShadowToast.getTextOfLatestToast());
        activity.resultView.setText("token");
        new LogOutClickListener(activity).onClick(null);
        assertEquals("", result());
    }

    @Test
    public void goToLoginOpensLoginScreen() {
        new GoToLoginClickListener(activity).onClick(null);
        assertEquals(LoginTestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
