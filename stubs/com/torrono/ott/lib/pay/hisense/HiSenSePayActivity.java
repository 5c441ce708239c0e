package com.torrono.ott.lib.pay.hisense;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Hisense pay SDK's pay screen (HiSenSePayActivity), which can't be had here. It
 * takes the order extras that HisenseOrderUtil puts (tradeNum, goodsPrice, goodsName, productId,
 * notifyUrl, ...) and takes no payment: it closes at once as cancelled, so the order stays unpaid.
 */
public class HiSenSePayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.i("HiSenSePayActivity", "trade " + intent.getStringExtra("tradeNum") + " price "
                + intent.getStringExtra("goodsPrice") + " goods " + intent.getStringExtra("goodsName") + ": not paid");
        setResult(RESULT_CANCELED);
        finish();
    }
}
