// Stand-in for the Huawei ID SDK's sample screen (not available): one button per sample action,
// each with its listener, above one text view that shows their results.
package com.huawei.hwid.openapi.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HwID_OpenSDK_TestActivity extends Activity {
    static final String TAG = "HwID_OpenSDK_Test";

    TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        addButton(screen, "Login", new AuthClickListener(this));
        addButton(screen, "Login bundle", new AuthBundleClickListener(this));
        addButton(screen, "SMS login", new SmsAuthClickListener(this));
        addButton(screen, "Token", new GetTokenClickListener(this));
        addButton(screen, "User info", new UserInfoClickListener(this));
        addButton(screen, "User info heads", new UserInfoWithHeadsClickListener(this));
        addButton(screen, "Unsupported", new UserInfoUnsupportedClickListener(this));
        addButton(screen, "Logout", new LogOutClickListener(this));
        addButton(screen, "Go to login", new GoToLoginClickListener(this));
        resultView = new TextView(this);
        screen.addView(resultView);
        setContentView(screen);
    }

    private void addButton(LinearLayout screen, String word, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(word);
        button.setOnClickListener(listener);
        screen.addView(button);
    }
}
