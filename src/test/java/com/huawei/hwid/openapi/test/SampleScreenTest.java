package com.huawei.hwid.openapi.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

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

    /** The screen's button with this word. */
    private Button button(String word) {
        ViewGroup screen = (ViewGroup) activity.resultView.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof Button && word.contentEquals(((Button) screen.getChildAt(i)).getText())) {
                return (Button) screen.getChildAt(i);
            }
        }
        throw new AssertionError("no button " + word);
    }

    private String result() {
        return activity.resultView.getText().toString();
    }

    @Test
    public void loginButtonsShowTheRefusal() {
        button("Login").performClick();
        assertTrue(result(), result().startsWith("error!! ") && result().contains(" retCode=1,"));
        activity.resultView.setText("");
        button("Login bundle").performClick();
        assertTrue(result(), result().startsWith("error!! ") && result().contains(" retCode=1,"));
        button("SMS login").performClick();
        assertTrue(result(), result().startsWith("QuickLogin failed: ") && result().contains(" retCode=1,"));

        Bundle answer = new Bundle();
        answer.putInt("retCode", 0);
        Bundle heads = new Bundle();
        heads.putString("nsp_status", "0");
        answer.putBundle("heads", heads);
        new UserInfoResultHandler((UserInfoClickListener) shadowOf(button("User info")).getOnClickListener()).onComplete(answer);
        assertTrue(result(), result().endsWith(" heads:[nsp_status=0,]"));
        answer.putInt("retCode", 1);
        new UserInfoWithHeadsResultHandler((UserInfoWithHeadsClickListener) shadowOf(button("User info heads")).getOnClickListener()).onComplete(answer);
        assertTrue(result(), result().startsWith("getUserInfo falied: "));
    }

    @Test
    public void tokenButtonsNeedALogin() {
        button("Token").performClick();
        assertEquals("You have not login!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        button("User info heads").performClick();
        assertEquals("You have not login!", ShadowToast.getTextOfLatestToast());
        activity.resultView.setText("token");
        button("Logout").performClick();
        assertEquals("", result());
    }

    @Test
    public void goToLoginOpensLoginScreen() {
        button("Go to login").performClick();
        assertEquals(LoginTestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
