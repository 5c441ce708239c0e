package com.huawei.hwid.openapi.apkinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.huawei.hwid.openapi.auth.task.AuthController;
import com.huawei.hwid.openapi.auth.task.AuthTask;

/** The auth flow's click and answer: a refused or missing answer ends the flow with an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthResponseHandlerTest {

    @Test
    public void refusedAnswerFinishesWith1006() {
        final List<String> calls = new ArrayList<>();
        AuthFlow flow = new AuthFlow(RuntimeEnvironment.getApplication(), new AuthController() {
            public void execute(AuthTask task) { calls.add("execute"); }
            public void onError(Exception e) { calls.add("error " + e.getMessage()); }
            public void onFinish(Bundle response, int code, Object extra) { calls.add("finish " + code); }
        });
        new AuthClickListener(flow).onClick(null);
        new AuthClickListener(flow).onClick(null);
        assertFalse(flow.running);

        new AuthResponseHandler(flow, null).onComplete(null);
        Bundle refused = new Bundle();
        refused.putInt("retCode", 1);
        new AuthResponseHandler(flow, null).onComplete(refused);
        assertEquals("[execute, error null return, finish 1006]", calls.toString());
    }
}
