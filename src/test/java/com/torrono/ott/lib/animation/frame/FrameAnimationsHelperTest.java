package com.torrono.ott.lib.animation.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Frame animations played from downloaded files over the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameAnimationsHelperTest {

    @Test
    public void anAnimationWhoseFramesAreMissingShowsNothingInsteadOfCrashing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        String missing = new File(activity.getFilesDir(), "frameAnim/fish/0.png").getPath();

        FrameAnimationsHelper.FramesSequenceAnimation anim =
                FrameAnimationsHelper.getInstance().createFrameAnim(view, new String[]{missing}, 10);
        anim.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        anim.stop();

        assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void everyFrameIsDecodedAtTheSizeOfTheView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ImageView view = new ImageView(activity);
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        String[] frames = new String[2];
        for (int i = 0; i < frames.length; i++) {
            File frame = new File(activity.getFilesDir(), "frameAnim/big/" + i + ".png");
            frame.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(frame)) {
                Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            frames[i] = frame.getPath();
        }

        FrameAnimationsHelper.FramesSequenceAnimation anim =
                FrameAnimationsHelper.getInstance().createFrameAnim(view, frames, 10);
        shadowOf(Looper.getMainLooper()).idle();
        anim.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        anim.stop();

        assertEquals(100, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
