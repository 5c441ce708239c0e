/*
 * Binds the views of a VR player screen into fields of a VRPlayerActivity and later clears them
 * again. The constructor looks up each view by resource id under a root view and assigns it
 * straight into the activity's fields. unbind nulls the same fields so the activity stops holding
 * the views. Construction must come before unbind, and unbind can succeed only once.
 */
package com.torrono.ott.mcsj.vr;

import android.opengl.GLSurfaceView;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrono.ott.mcsj.R;

public class VRPlayerActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. It is set by the constructor and reset to null by unbind,
     * which is how a second unbind is detected.
     */
    private VRPlayerActivity target;

    @UiThread
    public VRPlayerActivity_ViewBinding(VRPlayerActivity target) {
        // Uses the window's decor view as the search root, so every id below must exist somewhere
        // in the activity's whole window, which in practice means after its content view has been
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VRPlayerActivity_ViewBinding(VRPlayerActivity target, View source) {
        this.target = target;

        // Each lookup uses Butter Knife's required-view helpers, which throw if the id is not
        // found under source, and the AsType variant also casts to the given class. The quoted
        // field name only feeds that error message.
        target.mGlView = Utils.findRequiredViewAsType(source, R.id.gl_view, "field 'mGlView'", GLSurfaceView.class);
        target.mIvVrPlayTip = Utils.findRequiredViewAsType(source, R.id.iv_vr_play_tip, "field 'mIvVrPlayTip'", ImageView.class);
        target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
        // vMask and mControlContainer are taken as plain View, so no type cast is applied to them.
        target.vMask = Utils.findRequiredView(source, R.id.v_mask, "field 'vMask'");
        target.mControlContainer = Utils.findRequiredView(source, R.id.control_container, "field 'mControlContainer'");
        target.mTvPlayTitle = Utils.findRequiredViewAsType(source, R.id.tv_play_title, "field 'mTvPlayTitle'", TextView.class);
        target.mTvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'mTvPlayTime'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mTvLastPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_last_play_time, "field 'mTvLastPlayTime'", TextView.class);
        target.mFlSwitchSource = Utils.findRequiredViewAsType(source, R.id.fl_switch_source, "field 'mFlSwitchSource'", ViewGroup.class);
        target.mSwitchPlaySource = Utils.findRequiredViewAsType(source, R.id.tv_switch_play_source, "field 'mSwitchPlaySource'", TextView.class);
        target.mTvFreeWatchHint = Utils.findRequiredViewAsType(source, R.id.tv_free_watch_hint, "field 'mTvFreeWatchHint'", TextView.class);
        target.mTvFreeWatchHint2 = Utils.findRequiredViewAsType(source, R.id.tv_free_watch_hint2, "field 'mTvFreeWatchHint2'", TextView.class);
        target.mIvContentOffline = Utils.findRequiredViewAsType(source, R.id.iv_content_offline, "field 'mIvContentOffline'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VRPlayerActivity target = this.target;
        // A second call finds target already null and throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so this binding also drops its own reference to the activity.
        this.target = null;

        // Every field assigned in the constructor is nulled here; a field added there must be
        // added here as well.
        target.mGlView = null;
        target.mIvVrPlayTip = null;
        target.mIvPlay = null;
        target.vMask = null;
        target.mControlContainer = null;
        target.mTvPlayTitle = null;
        target.mTvPlayTime = null;
        target.mProgressBar = null;
        target.mTvLastPlayTime = null;
        target.mFlSwitchSource = null;
        target.mSwitchPlaySource = null;
        target.mTvFreeWatchHint = null;
        target.mTvFreeWatchHint2 = null;
        target.mIvContentOffline = null;
    }
}
