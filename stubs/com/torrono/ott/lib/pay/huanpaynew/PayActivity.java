package com.torrono.ott.lib.pay.huanpaynew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Huan pay SDK's pay screen (huanpaynew.PayActivity), which can't be had here.
 * It takes the order extras that HuanPayActivity puts (productName, productPrice, appSerialNo,
 * accountID, ...) and takes no payment: it answers RESULT_OK with "state" 0 (not paid).
 */
public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.i("HuanPayActivity", "order " + intent.getStringExtra("appSerialNo") + " price "
                + intent.getStringExtra("productPrice") + " account " + intent.getStringExtra("accountID") + ": not paid");
        setResult(RESULT_OK, new Intent().putExtra("state", 0));
        finish();
    }
}
