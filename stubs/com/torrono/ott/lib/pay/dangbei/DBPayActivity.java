package com.torrono.ott.lib.pay.dangbei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the DangBei pay SDK's pay screen (DBPayActivity), which can't be had here. It takes
 * the order extras that DangBeiPay puts (PID, Pname, Pprice, Pchannel, Pdesc, order, extra,
 * isContract) and takes no payment: it closes at once as cancelled, so the order stays unpaid on
 * the pay back-end.
 */
public class DBPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.i("DBPayActivity", "order " + intent.getStringExtra("order") + " PID " + intent.getStringExtra("PID")
                + " price " + intent.getStringExtra("Pprice") + " channel " + intent.getStringExtra("Pchannel")
                + ": not paid");
        setResult(RESULT_CANCELED);
        finish();
    }
}
