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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** NativePlayer rewrites the proxy URL's domain names to IPs through DomainNameToIPService. */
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
    public void rewritesEveryListedDomain() throws Exception {
        File xml = tmp.newFile("ip.xml");
        Files.write(xml.toPath(), ("<results>"
                + "<result><domainName>live.example</domainName><ip>127.0.0.1</ip></result>"
                + "<result><domainName>cdn.example</domainName><ip>127.0.0.2</ip></result>"
                + "</results>").getBytes(StandardCharsets.UTF_8));
        DomainNameToIPService.path = xml.getPath();
        assertEquals("http://127.0.0.1:5656/play?url='http://127.0.0.2/1.m3u8'",
                DomainNameToIPService.getInstance().getChangeUrl("http://live.example:5656/play?url='http://cdn.example/1.m3u8'"));
    }

    @Test
    public void keepsTheUrlWhenTheListCannotBeRead() {
        DomainNameToIPService.path = new File(tmp.getRoot(), "missing.xml").getPath();
        assertEquals("http://live.example/1.m3u8",
                DomainNameToIPService.getInstance().getChangeUrl("http://live.example/1.m3u8"));
    }
}
