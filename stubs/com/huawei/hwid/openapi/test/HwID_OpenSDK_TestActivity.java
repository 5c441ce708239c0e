// Stand-in for the Huawei ID SDK's sample screen (not available): shows the results of its buttons
// in one text view.
package com.huawei.hwid.openapi.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HwID_OpenSDK_TestActivity extends Activity {
    static final String TAG = "HwID_OpenSDK_Test";

    TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        setContentView(resultView);
    }
}
