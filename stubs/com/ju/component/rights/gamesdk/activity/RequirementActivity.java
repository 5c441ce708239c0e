// Stand-in for the Ju game SDK's real-name requirements screen, which can't be had here: shows the
// rule the real-name screen applies.
package com.ju.component.rights.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ju.component.rights.gamesdk.R;

public class RequirementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.text_limit);
        setContentView(text);
    }
}
