package com.torrono.ott.lib.universal.common.cache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.torrono.stub.backend.UniversalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The splash image: saved to the cache from the server, then shown from the cache; a url that fails leaves the default. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageCacheTest {

    private final List<String> loads = new ArrayList<>();

    private void load(String url) throws InterruptedException {
        int before = loads.size();
        ImageCache.getInstance(RuntimeEnvironment.getApplication()).loadImage(url, new ImageCache.OnImageLoadListener() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                loads.add(bitmap.getWidth() + "x" + bitmap.getHeight());
            }

            @Override
            public void onLoadFailure() {
                loads.add("failure");
            }
        });
        for (int i = 0; i < 1000 && loads.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aSavedImageLoadsAndAMissingOneFails() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        UniversalBackend.putFile("splash.png", png.toByteArray());

        load(UniversalBackend.fileUrl("splash.png"));
        load(UniversalBackend.fileUrl("gone.png"));
        assertEquals("[64x36, failure]", loads.toString());
    }
}
