/*
 * Stand-in for the device's installer service (com.nokia.ninstaller.NInstallerService), which
 * only the vendor's devices have. It does its work through the platform's PackageManager and
 * package installer, and reports each install result to InstallManager.
 */
package com.nokia.ninstaller;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.nokia.nstore.services.InstallManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs packages for the store. The store binds to it and gets it through
 * NInstallerServiceBinder.
 */
public class NInstallerService extends Service {
    private static final String TAG = "NInstallerService";
    private static final String ACTION_INSTALL_RESULT = "com.nokia.ninstaller.INSTALL_RESULT";
    private static final String EXTRA_PACKAGE_NAME = "packageName";

    /**
     * Told the result of each install: status 1 is success, a number below 1 a failure.
     */
    public interface NInstallerPkgInstallerListener {
        void handleInstallStatus(String packageName, int status);
    }

    public class NInstallerServiceBinder extends Binder {
        public NInstallerService getService() {
            return NInstallerService.this;
        }
    }

    private final IBinder binder = new NInstallerServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Receives the package installer's result of a commit. When the user must confirm the
     * install, it shows the confirmation, and the result comes again afterwards.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTALL_RESULT.equals(intent.getAction())) {
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
            Log.d(TAG, "install result for " + packageName + ": " + status);
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT);
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(confirm);
            } else {
                report(packageName, status == PackageInstaller.STATUS_SUCCESS ? 1 : -status);
            }
        }
        return START_NOT_STICKY;
    }

    public Intent getLaunchIntent(String packageName) {
        return getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * The package info of an APK file, or null when it is no package.
     */
    public PackageInfo getPackageInfo(Uri apk, int flags) {
        return getPackageManager().getPackageArchiveInfo(apk.getPath(), flags);
    }

    public boolean appAlreadyInstalled(String packageName, int flags) {
        try {
            getPackageManager().getPackageInfo(packageName, flags);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Installs the APK in a package installer session; the result comes to onStartCommand. flags
     * bit 1 asks to replace an installed package, which a session install always does.
     */
    public void installPackage(Uri apk, int flags) {
        PackageInfo info = getPackageInfo(apk, 0);
        String packageName = (info != null) ? info.packageName : null;
        try {
            PackageInstaller installer = getPackageManager().getPackageInstaller();
            int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(sessionId);
            try (InputStream in = getContentResolver().openInputStream(apk);
                    OutputStream out = session.openWrite("base.apk", 0, -1)) {
                byte[] buffer = new byte[65536];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                session.fsync(out);
            }
            Intent result = new Intent(this, NInstallerService.class)
                    .setAction(ACTION_INSTALL_RESULT)
                    .putExtra(EXTRA_PACKAGE_NAME, packageName);
            session.commit(PendingIntent.getService(this, sessionId, result,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
            session.close();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "installPackage " + apk + ": " + e);
            report(packageName, -PackageInstaller.STATUS_FAILURE);
        }
    }

    private void report(String packageName, int status) {
        InstallManager.instance().handleInstallStatus(packageName, status);
    }
}
