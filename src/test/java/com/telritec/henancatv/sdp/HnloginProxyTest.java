package com.telritec.henancatv.sdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.IInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A client of the Henan sign-in service calls it through HnloginProxy; the service answers in IHnlogin$Stub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HnloginProxyTest {

    /** The service side, seen from another process: no local interface, so asInterface gives a proxy. */
    static class Service extends IHnlogin$Stub {
        String login;
        public IInterface queryLocalInterface(String descriptor) { return null; }
        public int Login(String user, String password, String stbId) { login = user + "/" + password + "/" + stbId; return 0; }
        public String getPgt() { return "pgt-1"; }
        public String getUrl() { return "http://127.0.0.1/epg"; }
        public boolean getLogState() { return true; }
        public void auth(String a, String b, String c, String d) { }
        public int getAuthState() { return 3; }
        public int reLogin() { return 7; }
    }

    @Test
    public void callsReachTheServiceInOrder() throws Exception {
        Service service = new Service();
        IHnlogin client = IHnlogin$Stub.asInterface(service);
        assertTrue(client instanceof HnloginProxy);

        assertEquals(0, client.Login("user", "secret", "stb"));
        assertEquals("user/secret/stb", service.login);
        assertEquals("pgt-1", client.getPgt());
        assertTrue(client.getLogState());
        assertEquals(3, client.getAuthState());
        assertEquals(7, client.reLogin());
    }
}
