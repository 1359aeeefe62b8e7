/*
 * Reacts to system package broadcasts to keep the store's own records in step with what is
 * installed. Three cases are checked in order. Install or replacement of the China store package
 * is handed to InstallManager. Replacement of the store's own package starts an update check,
 * restarts the store, or clears pending update data. Removal of any other package known to
 * InstalledDb deletes its record and notification, unless the removal is part of a replacement and
 * InstallManager reports no update for it. The InstallManager, UpdateManager, InstalledDb and
 * MyApps singletons hold the shared state.
 */
package com.nokia.nstore.services;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nokia.nstore.MyApps;
import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.fastlanemanager.NStoreFastlaneItem;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.notificationmanager.FastlaneNotification;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.storage.UpdateDb;
import com.nokia.nstore.updater.UpdaterService;
import com.nokia.nstore.util.Utils;

public class PackageManagerListener extends BroadcastReceiver {

    private static final String TAG = "NStore:PackageManagerListener";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Package broadcasts carry a package: URI, so the scheme-specific part is the bare package
        // name; this relies on the intent having data.
        String packageName = intent.getData().getSchemeSpecificPart();
        Log.d(TAG, "onReceive packageName: " + packageName + " action: " + action);
        // Chinese Store
        if (packageName.equals(InstallManager.instance()
                .getChinaStorePackageName())
                && (action
                        .equalsIgnoreCase(Intent.ACTION_PACKAGE_REPLACED) || action
                            .equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED))) {
            Log.d(TAG,
                    "PackageManagerListener:onReceive China store action: "
                            + action);
            // Only additions and replacements of the China store come here; its removal reaches
            // the last branch, which skips it by name.
            InstallManager.instance().handleChinaStoreInstall(packageName,
                    action);
        } else if (packageName.equalsIgnoreCase("com.nokia.nstore")
                && action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REPLACED)) {
            // The version installed after the replacement is compared with the one
            // UpdateManager.storeVersion() reports.
            String currentVersion = InstallManager.instance().getInstalledVersion("com.nokia.nstore");
            String updatedVersion = UpdateManager.instance().storeVersion();
            Log.d(TAG, "onReceive currentVersion: " + currentVersion + " updatedVersion: " + updatedVersion);

            // A null updatedVersion, or a positive result from Utils.compareVersion(updated,
            // current), goes to the else branch and clears UpdateDb; otherwise the replacement is
            // handled as the expected update.
            if (updatedVersion != null
                    && (Utils.compareVersion(updatedVersion, currentVersion) <= 0)) {
                Log.d(TAG,
                        "Store replaced. Chinese variant: "
                                + InstallManager.instance()
                                        .activeChinaStoreOnDevice(null));
                if (InstallManager.instance().activeChinaStoreOnDevice(null)) {
                    Log.d(TAG, "Start UpdateChecker to check for updates");
                    // With the China store active, UpdaterService is started with checkUpdatesOnly
                    // set to true instead of restarting the store.
                    Intent checkUpdateIntent = new Intent(context, UpdaterService.class);
                    checkUpdateIntent.putExtra("checkUpdatesOnly", true);
                    context.startService(checkUpdateIntent);
                } else {
                    if (UpdateManager.instance().restartStore()) {

                        boolean restart = false;
                        try {
                            // Resolving the launch intent checks that the store package still has
                            // a launchable activity; a null result or an exception leaves restart
                            // false.
                            Intent launchIntent = NStoreApplication.getContext().getPackageManager().getLaunchIntentForPackage("com.nokia.nstore");
                            Log.d(TAG, "---- launchIntent: " + launchIntent);
                            if (launchIntent != null) {
                                restart = true;
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "Launch Intent for : " + packageName + " Exception: " + e.toString());
                        }

                        Log.d(TAG,
                                "onReceive: Restart store restart: " + restart);
                        if (restart) {
                            Intent i = new Intent();
                            // FLAG_ACTIVITY_NEW_TASK is required because the context a receiver
                            // gets is not an Activity.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setClassName("com.nokia.nstore",
                                    "com.nokia.nstore.HomeListActivity");
                            context.startActivity(i);
                        }
                    }
                }
            } else {
                Log.d(TAG, "onReceive Store update uninstalled");
                UpdateDb.instance().clear();
            }
        } else if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {

            // An empty package name, the China store and packages missing from InstalledDb are all
            // ignored.
            if(!packageName.isEmpty()) {

                Log.d(TAG, "Package: " + packageName + " Action: PACKAGE_REMOVED ");
                if (!packageName.equals(InstallManager.instance().getChinaStorePackageName())) {

                    CompactProduct prod = InstalledDb.instance().getProductByPackageName(packageName);

                    if (prod != null) {

                        // EXTRA_REPLACING is true when this removal is the first half of an
                        // update; when it is absent, the default is false.
                        boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

                        Log.d(TAG, "Replacing: " + isReplacing);
                        if (!isReplacing) {
                            Log.d(TAG, "Remove package:  " + packageName + " from db");
                            InstalledDb.instance().delete(packageName);
                        } else if (isReplacing) {
                            // When InstallManager still reports an update for the product,
                            // isReplacing is reset to false so that the notification below is
                            // removed, and MyApps stops flagging an update for the package; in
                            // both replacing cases the database record is kept.
                            if (InstallManager.instance().hasUpdate(prod)) {
                                Log.d(TAG, "Package:  " + packageName
                                        + " replaced by lower version. Package version in db: "
                                        + prod.getPackageVersion());

                                isReplacing = false;
                                MyApps.instance().updateAppUpdate(packageName, false);
                            } else {

                                Log.d(TAG, "Package: " + packageName
                                                + " replaced with higher version. Package version in db: "
                                                + prod.getPackageVersion());
                            }
                        }

                        if (!isReplacing) {
                            try {
                                // The two string literals differ, so the else branch runs and
                                // FastlaneNotification removes the notification by its numeric
                                // product id.
                                if("Normandy".equals("Ara")) {
                                   NStoreFastlaneItem.instance().removeNotification(context, prod.productid);
                                   NotificationManager notifManage = (NotificationManager) NStoreApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                   notifManage.cancel(Integer.parseInt(prod.productid));
                                } else {
                                   FastlaneNotification.instance().removeNotification(context, Integer.parseInt(prod.productid));
                                }
                            } catch (NumberFormatException e) {
                                Log.e(TAG,
                                        "onReceive Exception: " + e.toString()
                                                + " productid: " + prod.productid);
                            }
                        }
                    }
                }
            }
        }
    }
}
