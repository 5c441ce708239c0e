package com.torrono.lib.app.compat;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Media and start-up events reach the page as a key event that the page must actually receive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebCommonUtilTest {
    @Test
    public void builtKeyEventIsDispatchedToThePage() {
        String js = WebCommonUtil.getFireKeyEventJs("EVENT_MEDIA_END");
        assertTrue(js, js.startsWith("javascript:"));
        int defined = js.indexOf("Object.defineProperty(event, 'keyCode', {value: 'EVENT_MEDIA_END'});");
        assertTrue(js, defined > 0);
        assertTrue(js, js.indexOf("_document.dispatchEvent(event);") > defined);
        assertTrue(WebCommonUtil.getFireKeyEventJs(104).contains("{value: 104}"));
    }
}
