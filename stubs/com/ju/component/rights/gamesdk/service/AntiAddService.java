// Stand-in for the Ju game SDK's anti-addiction service, which can't be had here: it keeps no play
// time and stops itself when started.
package com.ju.component.rights.gamesdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AntiAddService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
