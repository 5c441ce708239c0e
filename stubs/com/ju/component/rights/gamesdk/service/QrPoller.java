// Stand-in for the Ju game SDK's pay result poller, which can't be had here. Once the QR code is
// shown it asks for the trade's state every 3 s; the pay server can't be reached, so the trade
// stays unpaid and after 20 asks the listener hears that the polls ran out.
package com.ju.component.rights.gamesdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ju.component.rights.gamesdk.api.ISdkPayStatusListener;

public class QrPoller {
    static final int MAX_POLLS = 20;
    static final long INTERVAL_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String tradeNum;
    private ISdkPayStatusListener listener;
    private int polls;

    public QrPoller(Context context) {
    }

    public void startPolling(int flowType, String tradeNum, String subTradeNo, ISdkPayStatusListener listener) {
        this.tradeNum = tradeNum;
        this.listener = listener;
    }

    public void onQrShown() {
        polls = 0;
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(poll);
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (++polls >= MAX_POLLS) {
                listener.onPayMaxPollTimes(tradeNum);
            } else {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };
}
