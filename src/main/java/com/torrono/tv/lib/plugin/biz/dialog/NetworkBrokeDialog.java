/*
 * Shows a dialog built from the dialog_network_unavailable layout with a single confirm button.
 * The nested Builder collects the theme, the cancelable flag and the confirm listener. build()
 * hands the builder to the constructor, which copies those values, and onCreate applies them when
 * the dialog is first created.
 */
package com.torrono.tv.lib.plugin.biz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torrono.tv.lib.plugin.R;

public class NetworkBrokeDialog extends Dialog {

    private OnDialogButtonClickListener mOnPositiveButtonClickListener;
    private boolean mCancelable;

    private Button mBtnConfirm;

    /**
     * The Dialog is created with the builder's context and theme; the context parameter itself is
     * not read, and builder changes made after build() are not seen.
     */
    public NetworkBrokeDialog(Context context, Builder builder) {
        super(builder.context, builder.themeResId);
        mCancelable = builder.cancelable;
        mOnPositiveButtonClickListener = builder.onPositiveButtonClickListener;
    }

    /**
     * Runs when the dialog is first created, for example on its first show(). Cancelability is
     * applied here from the value copied out of the builder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_network_unavailable);
        setCancelable(mCancelable);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        // A click only forwards to the listener; nothing here dismisses the dialog, so the
        // listener must call dismiss() for it to close. With no listener set, a click does
        // nothing.
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPositiveButtonClickListener != null) {
                    mOnPositiveButtonClickListener.onClick(NetworkBrokeDialog.this, v);
                }
            }
        });
    }

    /**
     * Defaults are theme R.style.Dialog and cancelable true. Each setter returns the builder for
     * chaining.
     */
    public static class Builder {
        // 上下文
        private Context context;
        // 主题文件
        private int themeResId;
        // 是否可取消
        private boolean cancelable;
        private OnDialogButtonClickListener onPositiveButtonClickListener;

        public Builder(Context context) {
            this.themeResId = R.style.Dialog;
            this.cancelable = true;
            this.context = context;
        }

        /**
         * The theme passed here replaces the default that is assigned first.
         */
        public Builder(Context context, int themeResId) {
            this.themeResId = R.style.Dialog;
            this.cancelable = true;
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置积极按钮
         */
        public Builder setPositiveButton(OnDialogButtonClickListener onClickListener) {
            this.onPositiveButtonClickListener = onClickListener;
            return this;
        }

        public NetworkBrokeDialog build() {
            return new NetworkBrokeDialog(context, this);
        }
    }

}
