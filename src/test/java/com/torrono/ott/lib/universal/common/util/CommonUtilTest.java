package com.torrono.ott.lib.universal.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page hands pay and plugin parameters either as a JSON object or as a plain id; isJson tells them apart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonUtilTest {
    @Test
    public void isJsonTellsAnObjectFromAPlainId() {
        assertTrue(CommonUtil.isJson("{\"productId\":\"p1\",\"userId\":\"u1\"}"));
        assertFalse(CommonUtil.isJson("u1"));
        assertFalse(CommonUtil.isJson(null));
    }
}
