package com.ju.component.rights.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.ju.component.rights.gamesdk.R;
import com.ju.component.rights.gamesdk.util.GameSdkConfig;

/** The game SDK's pay screen, opened for the game's order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayQrActivityTest {

    @After
    public void reset() {
        GameSdkConfig.payOrder = null;
    }

    private PayQrActivity open() {
        GameSdkConfig.context = RuntimeEnvironment.getApplication();
        GameSdkConfig.PayOrder order = new GameSdkConfig.PayOrder();
        order.tradeNum = "T100";
        order.goodsName = "Gold";
        order.goodsPrice = "6.00";
        GameSdkConfig.payOrder = order;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayQrActivity.class);
        return Robolectric.buildActivity(PayQrActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheOrderAndAnswersFailedUntilPaid() {
        PayQrActivity activity = open();
        assertEquals("商品：Gold", ((TextView) activity.findViewById(R.id.text_goods_name)).getText().toString());
        assertEquals("6.00", ((TextView) activity.findViewById(R.id.text_price)).getText().toString());
        activity.finish();
        assertEquals("FAILED", shadowOf(activity).getResultIntent().getStringExtra("payResult"));
    }

    @Test
    public void overlongPayErrorShowsTheDefaultPrompt() {
        PayQrActivity activity = open();
        StringBuilder longMsg = new StringBuilder();
        for (int i = 0; i < 101; i++) {
            longMsg.append('x');
        }
        activity.onPayError("T100", longMsg.toString());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("未查询到支付结果，是否继续等待", ((TextView) dialog.findViewById(R.id.txt_poll)).getText().toString());
    }
}
