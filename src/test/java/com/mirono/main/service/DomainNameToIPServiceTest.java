package com.mirono.main.service;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** DomainNameToIPService without its domain list: the URL is played as it is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DomainNameToIPServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void reset() {
        ReflectionHelpers.setStaticField(DomainNameToIPService.class, "instance", null);
    }

    @Test
    public void keepsTheUrlWhenTheListCannotBeRead() {
        DomainNameToIPService.path = new File(tmp.getRoot(), "missing.xml").getPath();
        assertEquals("http://live.example/1.m3u8",
                DomainNameToIPService.getInstance().getChangeUrl("http://live.example/1.m3u8"));
    }
}
