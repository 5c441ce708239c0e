package com.torrono.ott.lib.universal.web.whitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The page's white list: urls of listed domains or containing listed strings may load, others not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WhiteListModuleTest {

    @Test
    public void withNoStoredListAnUnlistedUrlIsRefused() {
        assertFalse(WhiteFilter.getInstance().isCanLoad(RuntimeEnvironment.getApplication(), "http://unlisted.other/x.html"));
    }

    @Test
    public void onlyListedUrlsMayLoad() {
        Application app = RuntimeEnvironment.getApplication();
        WhiteListModule module = new WhiteListModule(app);
        String list = "{\"whiteDomainName\":[\"epg.example\"],\"whiteStr\":[\"/free/\"]}";
        module.addWhiteList(list);

        assertEquals(list, module.getWhiteListr());
        assertTrue(module.isCanLoad(app, "http://epg.example/home.html"));
        assertTrue(module.isCanLoad(app, "http://cdn.other/free/a.mp4"));
        assertFalse(module.isCanLoad(app, "http://ads.other/x.html"));
    }
}
