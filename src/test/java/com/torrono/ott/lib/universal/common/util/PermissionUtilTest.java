package com.torrono.ott.lib.universal.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The page's permission requests: granted ones answer at once, others go to the system and the first refusal answers; an interrupted (empty) answer is a refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionUtilTest {

    private final List<String> answers = new ArrayList<>();
    private final PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
        @Override
        public void onPermissionGranted(int requestCode, String permission) {
            answers.add(requestCode + " granted " + permission);
        }

        @Override
        public void onPermissionDenied(int requestCode, String permission) {
            answers.add(requestCode + " denied " + permission);
        }
    };

    @Test
    public void grantedAnswersAtOnceAndARefusalNamesThePermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(activity).grantPermissions(read);

        PermissionUtil.getInstance().requestPermissions(activity, 5, new String[]{read}, callback);
        PermissionUtil.getInstance().requestPermissions(activity, 6, new String[]{read, write}, callback);
        assertArrayEquals(new String[]{write}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        PermissionUtil.getInstance().onRequestPermissionsResult(activity, 6, new String[]{write}, new int[]{PackageManager.PERMISSION_DENIED}, callback);
        PermissionUtil.getInstance().onRequestPermissionsResult(activity, 7, new String[0], new int[0], callback);
        assertEquals("[5 granted " + read + ", 6 denied " + write + ", 7 denied ]", answers.toString());
    }
}
