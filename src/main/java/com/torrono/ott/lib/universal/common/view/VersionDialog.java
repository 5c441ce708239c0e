package com.torrono.ott.lib.universal.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tells of a new version and offers the upgrade: title, version, the list of changes, and the
 * buttons "upgrade" (view id 102014) and "cancel" (102013) that go to the click listener. A
 * forced upgrade has no cancel button and can't be dismissed; on a TV (isOTT) it fills the screen.
 */
public class VersionDialog extends Dialog {

    public static final int ID_UPGRADE = 102014;
    public static final int ID_CANCEL = 102013;

    private TextView mTitleView;
    private LinearLayout mContentLayout;
    private Button mUpgradeButton;
    private Button mCancelButton;

    public VersionDialog(Activity activity, boolean forced, int themeRes, boolean isOTT, String version) {
        super(activity, themeRes);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.parseColor("#E6000000"));

        mTitleView = new TextView(activity);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(24);
        root.addView(mTitleView);

        TextView versionView = new TextView(activity);
        versionView.setTextColor(Color.WHITE);
        versionView.setText("V" + version);
        root.addView(versionView);

        mContentLayout = new LinearLayout(activity);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(mContentLayout);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.CENTER);
        mUpgradeButton = new Button(activity);
        mUpgradeButton.setId(ID_UPGRADE);
        mUpgradeButton.setText("立即升级");
        buttons.addView(mUpgradeButton);
        mCancelButton = new Button(activity);
        mCancelButton.setId(ID_CANCEL);
        mCancelButton.setText("以后再说");
        buttons.addView(mCancelButton);
        root.addView(buttons);

        if (forced) {
            mCancelButton.setVisibility(View.GONE);
            setCancelable(false);
        }
        int size = isOTT ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        setContentView(root, new ViewGroup.LayoutParams(size, size));
        if (isOTT && getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mUpgradeButton.requestFocus();
    }

    /**
     * Sets the text of a view of the dialog (a button by its id).
     */
    public void setViewText(int viewId, String text) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setVersionContent(List<String> contents) {
        mContentLayout.removeAllViews();
        for (String line : contents) {
            TextView lineView = new TextView(getContext());
            lineView.setTextColor(Color.WHITE);
            lineView.setText(line);
            mContentLayout.addView(lineView);
        }
    }

    public void setViewClickListener(View.OnClickListener listener) {
        mUpgradeButton.setOnClickListener(listener);
        mCancelButton.setOnClickListener(listener);
    }
}
