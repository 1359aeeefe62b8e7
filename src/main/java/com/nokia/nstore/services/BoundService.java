/*
 * Binds to a local Android service chosen by an integer type and keeps a reference to the service
 * object once the system connects. Type 0 maps to NInstallerService. bindService() creates the
 * ServiceConnection: onServiceConnected casts the binder and stores the service in mService, and
 * onServiceDisconnected clears it. mService stays null until that callback runs, so callers must
 * check it after binding.
 */
package com.nokia.nstore.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.nokia.ninstaller.NInstallerService;
import com.nokia.nstore.NStoreApplication;

public class BoundService {
    public static final String TAG = "NStore:BoundService";
    public ServiceConnection mConnection = null;
    public Service mService = null;
    public Context context = null;
    public boolean mBound = false;
    public int serviceType = -1;

    public BoundService(int type) {
        super();
        serviceType = type;
        context = NStoreApplication.getContext();
    }

    public void bindService() {
        Log.d(TAG, "bindService type = " + serviceType);
        Intent intent = null;
        switch (serviceType) {
        case 0:
            intent = new Intent(context, NInstallerService.class);
            break;
        default:
            break;
        }
        mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className,
                    IBinder service) {
                Log.d(TAG, "ServiceConnection:onServiceConnected className = "
                        + className);
                getService(service);

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "onServiceDisconnected name = " + name);
                mService = null;

            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running; the connection result arrives
        // later through mConnection.
        context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "Leave bindService with type = " + serviceType);
    }

    /**
     * Must follow bindService(), which is where mConnection is set.
     */
    public void unBindService() {
        context.unbindService(mConnection);
        mConnection = null;
    }

    /**
     * Only type 0 is handled, and the cast assumes the binder comes from NInstallerService.
     */
    private void getService(IBinder serviceBinder) {
        if (serviceType == 0) {
            NInstallerService.NInstallerServiceBinder binder = (NInstallerService.NInstallerServiceBinder) serviceBinder;
            if (binder != null) {
                mService = binder.getService();
            }
        }
    }
}
