package com.torrono.ott.lib.pay.dangbei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torrono.ott.lib.pay.interfaces.AbstractPay;
import com.torrono.ott.lib.pay.interfaces.IPayCallback;
import com.torrono.ott.mcsj.Page;
import com.torrono.stub.backend.PayBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The page's pay calls on the DangBei channel, as WebInteractor hands them on, against the pay back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DangBeiPayInteractorTest {
    private final List<String[]> mResults = new ArrayList<>();
    private Activity mActivity;
    private DangBeiPayInteractor mPay;

    @Before
    public void setUp() throws Exception {
        Page.pointAtBackEnd();
        PayBackend.clear();
        for (Class<?> c : new Class<?>[] {DangBeiPayInteractor.class, DangBeiPay.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        AbstractPay.mIsOrdered = false;
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mPay = DangBeiPayInteractor.getInstance(mActivity, "dangbei", "mcsj", new IPayCallback() {
            @Override
            public void onHttpResponse(int command, int code, String orderId, String msg) {
                mResults.add(new String[] {"" + command, "" + code, orderId, msg});
            }
        });
    }

    private String[] await(int command) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String[] r : mResults) {
                if (r[0].equals("" + command)) {
                    mResults.remove(r);
                    return r;
                }
            }
            Thread.sleep(10);
        }
        fail("no callback " + command);
        return null;
    }

    private String order(String params) throws InterruptedException {
        mPay.startLorrerenOrder("u1", params, 1);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(mActivity).getNextStartedActivity();
            if (next != null) {
                assertEquals(DBPayActivity.class.getName(), next.getComponent().getClassName());
                return next.getStringExtra("order");
            }
            Thread.sleep(10);
        }
        fail("no pay screen");
        return null;
    }

    /** P1: the user counts as ordered only once the back-end holds a paid order of the product. */
    @Test
    public void checkPermissionAnswersUnpaidUntilAnOrderIsPaid() throws Exception {
        mPay.startLorrerenCheckPermisson("u1");
        assertEquals("1", await(101)[1]);
        assertFalse(mPay.isLorrerenOrdered("u1"));

        PayBackend.markPaid(order("vip_month"));
        mPay.startLorrerenCheckPermisson("u1");
        assertEquals("0", await(101)[1]);
        assertTrue(mPay.isLorrerenOrdered("u1"));
        assertFalse(mPay.isLorrerenOrdered("u2"));
    }

    /** P2: the back-end's order goes to the DangBei pay screen with the extras it reads; the order stays unpaid. */
    @Test
    public void orderOpensTheDangBeiPayScreen() throws Exception {
        mPay.startLorrerenOrder("u1", "vip_month", 2);
        for (int i = 0; i < 500 && shadowOf(mActivity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(DBPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PayBackend.lastOrderId(), intent.getStringExtra("order"));
        assertEquals("vip_month", intent.getStringExtra("PID"));
        assertEquals("VIP month", intent.getStringExtra("Pname"));
        assertEquals("39.8", intent.getStringExtra("Pprice"));
        assertEquals("DB_znds_pay", intent.getStringExtra("Pchannel"));
        Robolectric.buildActivity(DBPayActivity.class, intent).setup();
        assertEquals("unpaid", PayBackend.status(PayBackend.lastOrderId()));
    }

    /** An order the back-end prices at 0 never reaches the pay screen. */
    @Test
    public void freeOrderIsRefused() throws Exception {
        PayBackend.config("free", "free", 0, 31);
        mPay.startLorrerenOrder("u1", "free", 1);
        assertEquals("110011", await(102)[1]);
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    /** P4: status, history, unexpired list and cancel of the user's orders. */
    @Test
    public void orderRecords() throws Exception {
        String orderId = order("vip_month");
        mPay.queryOrderStatus(orderId);
        assertEquals("unpaid", new JSONObject(await(106)[3]).getString("status"));
        mPay.getOrderHistoryList("u1", 1, 10);
        assertEquals(orderId, new JSONObject(await(105)[3]).getJSONArray("list").getJSONObject(0).getString("orderId"));
        mPay.getOrderUnexpiredList("u1");
        assertEquals(0, new JSONObject(await(104)[3]).getJSONArray("list").length());
        mPay.cancelOrder("u1");
        assertEquals("0", await(103)[1]);
        assertEquals("cancelled", PayBackend.status(orderId));
    }

    /** A missing id is reported under the callback of the call that lacked it. */
    @Test
    public void missingIdsAreReportedUnderTheirOwnCallback() throws Exception {
        String noProduct = "{\"userId\":\"u1\",\"productId\":\"\"}";
        mPay.getOrderHistoryList(noProduct, 1, 10);
        assertEquals("110006", await(105)[1]);
        mPay.getOrderUnexpiredList(noProduct);
        assertEquals("110006", await(104)[1]);
        mPay.cancelOrder(noProduct);
        assertEquals("110006", await(103)[1]);
        mPay.queryOrderStatus("");
        assertEquals("110008", await(106)[1]);
        assertTrue(mResults.isEmpty());
    }

    /** Cancel acts on the product the page names, not on the channel's default product. */
    @Test
    public void cancelKeepsTheCallersProduct() throws Exception {
        String orderId = order("{\"orderConfigId\":\"vip_month\",\"productId\":\"karaoke\"}");
        mPay.cancelOrder("{\"userId\":\"u1\",\"productId\":\"karaoke\"}");
        assertEquals("0", await(103)[1]);
        assertEquals("cancelled", PayBackend.status(orderId));
    }
}
