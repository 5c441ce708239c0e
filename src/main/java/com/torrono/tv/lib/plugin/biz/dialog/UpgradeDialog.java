/*
 * Shows a two-button alert built from the dialog_alert layout and configured through the nested
 * Builder. The builder gathers the title, message, button labels with their listeners, text
 * alignment, theme and cancelable flag. build() passes it to the private constructor, which copies
 * every value. onCreate then inflates the layout, and initView fills in only the parts that were
 * given, so anything left unset keeps the layout's own text, alignment and visibility.
 */
package com.torrono.tv.lib.plugin.biz.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrono.tv.lib.plugin.R;

public class UpgradeDialog extends Dialog {

    // TextView
    private TextView mTvTitle, mTvMessage;
    private Button mBtnNegative, mBtnPositive;
    private RelativeLayout mRlNegativeBtnWrapper;
    private RelativeLayout mRlPositiveBtnWrapper;
    /**
     * -1 matches none of the alignment constants checked in initView, so by default the message
     * keeps the layout's alignment.
     */
    private int mTextAlignment = -1;

    private String mTitle, mMessage;
    private String mNegativeButtonTitle, mPositiveButtonTitle;
    private OnDialogButtonClickListener mOnNegativeButtonClickListener, mOnPositiveButtonClickListener;
    private boolean mCancelable;

    /**
     * Private, so instances come only from Builder.build(). Values are copied here, so changes
     * made to the builder after build() have no effect.
     */
    private UpgradeDialog(Builder builder) {
        super(builder.context, builder.themeResId);
        mTitle = builder.title;
        mMessage = builder.message;
        mNegativeButtonTitle = builder.negativeButtonTitle;
        mPositiveButtonTitle = builder.positiveButtonTitle;
        mOnNegativeButtonClickListener = builder.onNegativeButtonClickListener;
        mOnPositiveButtonClickListener = builder.onPositiveButtonClickListener;
        mCancelable = builder.cancelable;
        mTextAlignment = builder.textAlignment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        setCancelable(mCancelable);
        initView();
    }

    /**
     * TargetApi covers setTextAlignment, which needs API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvMessage = findViewById(R.id.tv_message);
        mBtnNegative = findViewById(R.id.btn_cancel);
        mBtnPositive = findViewById(R.id.btn_confirm);
        mRlNegativeBtnWrapper = findViewById(R.id.rl_negative);
        mRlPositiveBtnWrapper = findViewById(R.id.rl_positive);

        // The title view is made visible only when the title is neither null nor empty.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mMessage)) {
            mTvMessage.setText(mMessage);
        }
        // Only these four TextView constants are applied; any other value, including the default
        // -1, leaves the layout's alignment. For example, passing TextView.TEXT_ALIGNMENT_CENTER
        // to the builder centres the message.
        if (TextView.TEXT_ALIGNMENT_GRAVITY == mTextAlignment) {
            mTvMessage.setTextAlignment(TextView.TEXT_ALIGNMENT_GRAVITY);
        } else if (TextView.TEXT_ALIGNMENT_TEXT_END == mTextAlignment) {
            mTvMessage.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_END);
        } else if (TextView.TEXT_ALIGNMENT_TEXT_START == mTextAlignment) {
            mTvMessage.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_START);
        } else if (TextView.TEXT_ALIGNMENT_CENTER == mTextAlignment) {
            mTvMessage.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        }

        // A button's wrapper is shown only when its label is non-empty, so a builder that sets
        // only the positive button produces a single-button dialog.
        if (!TextUtils.isEmpty(mNegativeButtonTitle)) {
            mRlNegativeBtnWrapper.setVisibility(View.VISIBLE);
            mBtnNegative.setText(mNegativeButtonTitle);
        }

        if (!TextUtils.isEmpty(mPositiveButtonTitle)) {
            mRlPositiveBtnWrapper.setVisibility(View.VISIBLE);
            mBtnPositive.setText(mPositiveButtonTitle);
        }

        // Listeners are attached even to hidden buttons. A click only forwards to the builder's
        // listener and never dismisses the dialog by itself.
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNegativeButtonClickListener != null) {
                    mOnNegativeButtonClickListener.onClick(UpgradeDialog.this, v);
                }
            }
        });
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPositiveButtonClickListener != null) {
                    mOnPositiveButtonClickListener.onClick(UpgradeDialog.this, v);
                }
            }
        });
    }


    /**
     * Defaults are alignment -1, theme R.style.Dialog and cancelable true, with no title, message
     * or buttons. Every setter returns the builder for chaining.
     */
    public static class Builder {
        // 上下文
        private Context context;
        // 主题文件
        private int themeResId;
        private int textAlignment;
        // 是否可取消
        private boolean cancelable;
        // 标题
        private String title;
        // 提示信息
        private String message;
        private String negativeButtonTitle;
        private String positiveButtonTitle;
        private OnDialogButtonClickListener onNegativeButtonClickListener;
        private OnDialogButtonClickListener onPositiveButtonClickListener;

        public Builder(Context context) {
            this.textAlignment = -1;
            this.themeResId = R.style.Dialog;
            this.cancelable = true;
            this.context = context;
        }

        public Builder(Context context, int themeResId) {
            this.textAlignment = -1;
            this.themeResId = R.style.Dialog;
            this.cancelable = true;
            this.context = context;
            // Overrides the default theme assigned above.
            this.themeResId = themeResId;
        }

        public Builder setTextAlignment(int textAlignment) {
            this.textAlignment = textAlignment;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置消极按钮
         */
        public Builder setNegativeButton(String negativeButtonTitle, OnDialogButtonClickListener onClickListener) {
            // The label decides whether this button is shown. A listener given with a null or
            // empty label leaves the button hidden.
            this.negativeButtonTitle = negativeButtonTitle;
            this.onNegativeButtonClickListener = onClickListener;
            return this;
        }

        /**
         * 设置积极按钮
         */
        public Builder setPositiveButton(String positiveButtonTitle, OnDialogButtonClickListener onClickListener) {
            // Same rule as the negative button: with no label there is no visible button.
            this.positiveButtonTitle = positiveButtonTitle;
            this.onPositiveButtonClickListener = onClickListener;
            return this;
        }

        public UpgradeDialog build() {
            return new UpgradeDialog(this);
        }
    }
}
