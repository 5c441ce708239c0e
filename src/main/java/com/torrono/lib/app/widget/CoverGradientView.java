/*
 * Hosts one full-size ImageView whose opacity callers either set directly or fade from 0 to 1 over
 * 500 ms after swapping in a new drawable. Only one fade runs at a time, because each new fade
 * cancels the previous animator first.
 */
package com.torrono.lib.app.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CoverGradientView extends FrameLayout {

    private ImageView mIvCover;
    /**
     * Holds the last fade that was started, so the next load can cancel it before its own fade
     * begins.
     */
    private ObjectAnimator mAlphaAnim;

    public CoverGradientView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mIvCover = new ImageView(context);
        // FIT_XY stretches the drawable to the view's full bounds and ignores its aspect ratio.
        mIvCover.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mIvCover, param);
    }

    public void showCover() {
        mIvCover.setAlpha(1f);
    }

    public void hideCover() {
        mIvCover.setAlpha(0f);
    }

    public void loadCoverWithAlphaAnim(Drawable coverDrawable) {
        // Alpha is zeroed before the new drawable is set, so the image never shows at full opacity
        // before the fade starts.
        mIvCover.setAlpha(0f);
        mIvCover.setImageDrawable(coverDrawable);
        startAlphaAnim();
    }

    private void startAlphaAnim() {
        if (mAlphaAnim != null) {
            mAlphaAnim.cancel();
        }
        mAlphaAnim = ObjectAnimator.ofFloat(mIvCover, "alpha", 0f, 1f);
        mAlphaAnim.setDuration(500);
        mAlphaAnim.start();
    }

}
