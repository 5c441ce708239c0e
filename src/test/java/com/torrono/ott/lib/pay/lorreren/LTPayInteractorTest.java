package com.torrono.ott.lib.pay.lorreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.torrono.ott.lib.pay.R;
import com.torrono.ott.lib.pay.interfaces.AbstractPay;
import com.torrono.ott.lib.pay.interfaces.IPayCallback;
import com.torrono.ott.lib.pay.lorreren.util.QrCodeDialog;
import com.torrono.ott.mcsj.Page;
import com.torrono.stub.backend.PayBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The page's LT (QR code) pay calls: LTPayInteractor -> LTPay -> PayActivity / PayTestActivity, against the pay back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LTPayInteractorTest {
    private final List<String> mResults = new ArrayList<>();
    private Activity mActivity;
    private LTPayInteractor mPay;

    @Before
    public void setUp() throws Exception {
        Page.pointAtBackEnd();
        PayBackend.clear();
        for (String[] f : new String[][] {{"LTPayInteractor", "INSTANCE"}, {"LTPay", "mInstance"}}) {
            java.lang.reflect.Field field = Class.forName(getClass().getPackage().getName() + "." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        AbstractPay.mIsOrdered = false;
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mPay = LTPayInteractor.getInstance(mActivity, "lorreren", "mcsj", new IPayCallback() {
            @Override
            public void onHttpResponse(int command, int code, String orderId, String msg) {
                mResults.add(command + "/" + code);
            }
        });
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    private void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private <T extends Activity> ActivityController<T> startedScreen(Class<T> cls) {
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** P3: the QR screen orders, shows the code and polls; unpaid stays open, a paid order ends it with 102/0. */
    @Test
    public void qrOrderIsReportedOnlyOncePaid() throws Exception {
        mPay.startLorrerenOrder("u1", "month", 1);
        PayActivity screen = startedScreen(PayActivity.class).get();
        runUntil(() -> PayBackend.lastOrderId() != null && "unpaid".equals(PayBackend.status(PayBackend.lastOrderId())));
        QrCodeDialog dialog = (QrCodeDialog) ShadowDialog.getLatestDialog();
        runUntil(() -> dialog.getQrCodeBitmap(QrCodeDialog.PAY_OPTIONS_WEIXIN) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(mResults.isEmpty());
        assertTrue(dialog.isShowing());

        PayBackend.markPaid(PayBackend.lastOrderId());
        runUntil(() -> !mResults.isEmpty());
        assertEquals("[102/0]", mResults.toString());
        assertTrue(AbstractPay.mIsOrdered);
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
    }

    /** Closing the QR dialog with the order open tells the page the user cancelled. */
    @Test
    public void closingTheQrDialogCancels() throws Exception {
        mPay.startLorrerenOrder("u1", "month", 1);
        startedScreen(PayActivity.class);
        QrCodeDialog dialog = (QrCodeDialog) ShadowDialog.getLatestDialog();
        runUntil(() -> dialog.getQrCodeBitmap(QrCodeDialog.PAY_OPTIONS_WEIXIN) != null);
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[102/110017]", mResults.toString());
    }

    /** A refused order is reported once, not again as a user cancel when the screen closes. */
    @Test
    public void refusedOrderIsReportedOnce() throws Exception {
        mPay.startLorrerenOrder("u1", "quarter", 1);
        ActivityController<PayActivity> screen = startedScreen(PayActivity.class);
        runUntil(() -> !mResults.isEmpty());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[102/110013]", mResults.toString());
    }

    /** Leaving the QR screen and coming back keeps its order: no cancel is reported and the screen stays. */
    @Test
    public void resumingTheQrScreenKeepsItsOrder() throws Exception {
        mPay.startLorrerenOrder("u1", "month", 1);
        ActivityController<PayActivity> screen = startedScreen(PayActivity.class);
        QrCodeDialog dialog = (QrCodeDialog) ShadowDialog.getLatestDialog();
        runUntil(() -> dialog.getQrCodeBitmap(QrCodeDialog.PAY_OPTIONS_WEIXIN) != null);
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mResults.toString(), mResults.isEmpty());
        assertFalse(screen.get().isFinishing());
        assertTrue(dialog.isShowing());
    }

    /** Switching to Alipay and back to WeChat polls the WeChat order again, so paying its code is reported. */
    @Test
    public void paymentIsSeenAfterSwitchingOptionsBack() throws Exception {
        mPay.startLorrerenOrder("u1", "month", 1);
        startedScreen(PayActivity.class);
        QrCodeDialog dialog = (QrCodeDialog) ShadowDialog.getLatestDialog();
        runUntil(() -> dialog.getQrCodeBitmap(QrCodeDialog.PAY_OPTIONS_WEIXIN) != null);
        String weixinOrder = PayBackend.lastOrderId();
        assertTrue(dialog.findViewById(QrCodeDialog.PAY_OPTIONS_ZHIFUBAO).requestFocus());
        runUntil(() -> dialog.getQrCodeBitmap(QrCodeDialog.PAY_OPTIONS_ZHIFUBAO) != null);
        assertTrue(dialog.findViewById(QrCodeDialog.PAY_OPTIONS_WEIXIN).requestFocus());
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        PayBackend.markPaid(weixinOrder);
        runUntil(() -> !mResults.isEmpty());
        assertEquals("[102/0]", mResults.toString());
    }

    /** P5: a test pay opens the test-pay screen; its "paid" request is refused by the back-end, so the order stays unpaid. */
    @Test
    public void testPayCannotMarkAnOrderPaid() throws Exception {
        mPay.startLorrerenOrder("u1", "{\"orderType\":\"month\",\"payFlag\":1}", 1);
        PayTestActivity screen = startedScreen(PayTestActivity.class).get();
        screen.findViewById(R.id.btn_pay_success_callback_epg).performClick();
        runUntil(() -> !mResults.isEmpty());
        assertEquals("[102/" + PayBackend.CODE_TEST_PAY_REFUSED + "]", mResults.toString());
        assertEquals("unpaid", PayBackend.status(PayBackend.lastOrderId()));
        ListView log = screen.findViewById(R.id.log_lv);
        assertNotNull(log.getAdapter());
        assertTrue(log.getAdapter().getCount() >= 2);
        assertTrue(screen.isFinishing());
    }
}
