package com.nokia.nstore.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Target of the download notification's Cancel and Retry actions. It hands the product id of the
 * intent to InstallManager, on the main thread, where InstallManager does its work.
 */
public class InstallService extends Service {
    private static final String TAG = "NStore:InstallService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String productId = (intent != null) ? intent.getStringExtra(InstallManager.PRODUCTID) : null;
        Log.d(TAG, "onStartCommand productId = " + productId);
        if (productId != null) {
            InstallManager.instance().handleNotificationIntent(productId);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
