package com.torrono.ott.mcsj;

import android.content.Intent;
import android.os.Looper;

import com.torrono.lib.app.compat.WebInteractor;
import com.torrono.ott.lib.pay.R;
import com.torrono.ott.lib.pay.dangbei.DBPayActivity;
import com.torrono.ott.lib.pay.lorreren.PayActivity;
import com.torrono.ott.lib.pay.lorreren.PayTestActivity;
import com.torrono.ott.lib.pay.lorreren.util.QrCodeDialog;
import com.torrono.stub.backend.PayBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1-P5: the page's pay calls on the `android` bridge, to Epg.onHttpOrderResponse on the page. */
@RunWith(RobolectricTestRunner.class)
public class PayFromPageTest {
    private Page page;
    private WebInteractor android;

    @Before
    public void load() {
        PayBackend.clear();
        page = new Page();
        android = page.bridge("android");
    }

    private Intent started(Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(page.activity).peekNextStartedActivity() == null; i++) {
            page.run(50);
            Thread.sleep(50);
        }
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void checkPermissionTellsThePageUnpaid() {
        android.startLorrerenCheckPermisson("u1");
        page.await("Epg.onHttpOrderResponse(101, 1,");
    }

    @Test
    public void dangBeiOrderOpensItsScreenAndStaysUnpaid() throws InterruptedException {
        android.startLorrerenOrder("u1", "vip_month", 1);
        Intent intent = started(DBPayActivity.class);
        assertEquals(PayBackend.lastOrderId(), intent.getStringExtra("order"));
        Robolectric.buildActivity(DBPayActivity.class, intent).setup();
        android.queryOrderStatus(PayBackend.lastOrderId());
        assertTrue(page.await("Epg.onHttpOrderResponse(106, ").contains("unpaid"));
    }

    @Test
    public void refusedOrderOpensNoScreenAndIsReported() throws InterruptedException {
        android.startLorrerenOrder("u7", "vip_year", 1);
        started(DBPayActivity.class);
        android.startLorrerenOrder("u7", "quarter", 1);
        page.await("Epg.onHttpOrderResponse(102, 110008,");
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void qrOrderIsReportedOncePaid() throws InterruptedException {
        android.startLorrerenOrder("u1", "{\"orderType\":\"month\",\"isLTPayment\":true}", 1);
        Robolectric.buildActivity(PayActivity.class, started(PayActivity.class)).setup();
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof QrCodeDialog
                && ((QrCodeDialog) ShadowDialog.getLatestDialog()).getQrCodeBitmap(QrCodeDialog.PAY_OPTIONS_WEIXIN) != null); i++) {
            page.run(50);
            Thread.sleep(50);
        }
        PayBackend.markPaid(PayBackend.lastOrderId());
        page.await("Epg.onHttpOrderResponse(102, 0,");
    }

    @Test
    public void orderRecordsReachThePage() throws InterruptedException {
        android.startLorrerenOrder("u1", "vip_month", 1);
        started(DBPayActivity.class);
        android.getOrderHistoryList("u1", 1, 10);
        assertTrue(page.await("Epg.onHttpOrderResponse(105, ").contains(PayBackend.lastOrderId()));
        android.getOrderUnexpiredList("u1");
        page.await("Epg.onHttpOrderResponse(104, ");
        android.cancelOrder("u1");
        page.await("Epg.onHttpOrderResponse(103, 0,");
        assertEquals("cancelled", PayBackend.status(PayBackend.lastOrderId()));
    }

    @Test
    public void testPayScreenCannotPay() throws InterruptedException {
        android.startLorrerenOrder("u1", "{\"orderType\":\"month\",\"payFlag\":1,\"isLTPayment\":true}", 1);
        PayTestActivity screen = Robolectric.buildActivity(PayTestActivity.class, started(PayTestActivity.class)).setup().get();
        screen.findViewById(R.id.btn_pay_success_callback_epg).performClick();
        page.await("Epg.onHttpOrderResponse(102, " + PayBackend.CODE_TEST_PAY_REFUSED + ",");
        assertEquals("unpaid", PayBackend.status(PayBackend.lastOrderId()));
    }
}
