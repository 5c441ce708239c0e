package com.torrono.ott.lib.animation.animationpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A path animation bends through (startX, endY), ends at the end point, then leaves its parent and tells the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnimationViewTest {

    @Test
    public void theViewRunsAlongTheCurveAndLeaves() {
        AnimatorPath path = new AnimatorPath();
        path.moveTo(0, 0);
        path.secondBesselCurveTo(0, 200, 100, 200);
        PathPoint[] points = path.getPoints().toArray(new PathPoint[0]);
        PathPoint middle = new PathEvaluator().evaluate(0.5f, points[0], points[1]);
        assertEquals(25f, middle.mX, 0.01f);
        assertEquals(150f, middle.mY, 0.01f);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        AnimationView view = new AnimationView(activity);
        parent.addView(view);
        activity.setContentView(parent);
        final boolean[] ended = new boolean[1];
        view.setAnimationListener(() -> ended[0] = true);
        view.setPath(0, 0, 100, 200);
        view.startAnimatorPath();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(100f, view.getTranslationX(), 0.01f);
        assertEquals(200f, view.getTranslationY(), 0.01f);
        assertNull(view.getParent());
        assertTrue(ended[0]);
    }
}
