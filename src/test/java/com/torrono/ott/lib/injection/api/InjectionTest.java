package com.torrono.ott.lib.injection.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Injection finds a target's proxy by the name <class>$$Proxy (or <given base>$$Proxy) and lets it fill the target. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InjectionTest {

    public static class Screen {
        String payer;
        String webView;
    }

    /** Stands where a generated proxy would: found for Screen by its class name. */
    public static class Screen$$Proxy implements IInjectionProxy<Screen> {
        public void injectIM(Screen target, Context context, Object bean) { }
        public void injectWebView(Screen target, Context context) { target.webView = "filled"; }
        public void injectWebViewClient(Screen target) { }
        public void injectPay(Screen target, Context context, String payId, String payParam, Object obj) {
            target.payer = payId + ":" + payParam;
        }
        public void injectMedia(Screen target, Context context, String url, FrameLayout ff1, View v2, Object obj) { }
    }

    /** Found by the given base name "...InjectionTest$Cashier". */
    public static class Cashier$$Proxy extends Screen$$Proxy {
        @Override
        public void injectPay(Screen target, Context context, String payId, String payParam, Object obj) {
            target.payer = "cashier " + payId;
        }
    }

    @Test
    public void proxyIsFoundByTargetClassOrGivenName() {
        Screen screen = new Screen();
        Context context = RuntimeEnvironment.getApplication();

        Injection.injectWebView(screen, context);
        Injection.injectPay(screen, context, "dangbei", "{}", new Object(), InjectionTest.class.getName() + "$Cashier");

        assertEquals("filled", screen.webView);
        assertEquals("cashier dangbei", screen.payer);
    }

    @Test
    public void missingProxyLeavesTheTargetAlone() {
        Screen screen = new Screen();

        Injection.injectPay(screen, RuntimeEnvironment.getApplication(), "dangbei", "{}", new Object(), "no.such.Screen");

        assertNull(screen.payer);
    }
}
