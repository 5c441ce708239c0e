package com.torrono.ott.lib.universal.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the download of the new version: a title, a bar and the percentage done. On a TV (isOTT)
 * it fills the screen.
 */
public class UpdateDialog extends Dialog {

    private TextView mTitleView;
    private ProgressBar mProgressBar;
    private TextView mPercentView;

    public UpdateDialog(Activity activity, int themeRes, boolean isOTT) {
        super(activity, themeRes);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.parseColor("#E6000000"));

        mTitleView = new TextView(activity);
        mTitleView.setTextColor(Color.WHITE);
        root.addView(mTitleView);

        mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPercentView = new TextView(activity);
        mPercentView.setTextColor(Color.WHITE);
        mPercentView.setText("0%");
        root.addView(mPercentView);

        int size = isOTT ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        setContentView(root, new ViewGroup.LayoutParams(size, size));
        if (isOTT && getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setUpdateTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * progress of total done (AndroidUpdateUtil hands the percentage of 100).
     */
    public void updateProgress(int total, int progress) {
        if (total <= 0) {
            return;
        }
        mProgressBar.setMax(total);
        mProgressBar.setProgress(progress);
        mPercentView.setText((int) ((long) progress * 100 / total) + "%");
    }
}
