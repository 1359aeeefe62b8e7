/*
 * Reads the installed version of a fixed payment-enabler package and takes the offered update's
 * details from a server JSON object. It then downloads and installs that update through
 * InstallManager, acting as its listener. The constructor records the installed versionCode,
 * setNiapDetails stores the update fields, and hasUpdate compares the two. install starts the
 * download, requestSuccess hands the downloaded file to installStoreApk, and handleStateChange
 * logs the outcome.
 */
package com.nokia.nstore.niap;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.util.Utils;

import org.json.JSONObject;

public class Niap implements InstallManager.InstallManagerListener {
    private static final String TAG = "Niap";

    /**
     * Kept as a string so hasUpdate can pass it to Utils.compareVersion alongside the server's
     * version string.
     */
    private String installedVersion = null;
    private String packageName = "com.nokia.payment.iapenabler";

    int updateInt = 0;

    private String updateVersion;
    private String url;
    private String filename;
    private String vendor;
    private String midletName;

    public Niap() {
        int installedVersion = getInstalledVersion();
        setInstalledVersion(installedVersion);
    }

    /**
     * Returns 0 when the package is not installed, because NameNotFoundException is caught; the
     * constructor then stores "0" as the installed version.
     */
    public int getInstalledVersion() {
        int version = 0;
        Context context = NStoreApplication.getContext();
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    private void setInstalledVersion(int versionCode) {
        installedVersion = Integer.toString(versionCode);
    }

    public String getNiapInstalledVersion() {
        return installedVersion;
    }

    public int getNiapUpdateVersion() {
        return updateInt;
    }

    /**
     * Set NIAP details
     * 
     * @param json
     */
    public void setNiapDetails(JSONObject json) {
        installedVersion = getNiapInstalledVersion();
        // optString gives an empty string for a missing key, so an absent field never leaves these
        // values null.
        updateVersion = json.optString("npVersion");
        url = json.optString("npUrl");
        filename = json.optString("npFile");
        vendor = json.optString("npvendorName");
        midletName = json.optString("npmidletName");
    }

    public boolean hasUpdate() {
        Log.i(TAG, "updateVersion " + updateVersion);
        Log.i(TAG, "installedVersion " + installedVersion);
        // Only a result of exactly 1 counts as an update; any other result returns false.
        int cVersion = Utils.compareVersion(updateVersion, installedVersion);
        return cVersion == 1 ? true : false;
    }

    public void install() {
        // The product object only carries the title and URL; the download itself uses the same URL
        // stored by setNiapDetails.
        CompactProduct cp = new CompactProduct(null);
        cp.title = midletName;
        cp.url = url;
        cp.setDownloadUrl(url);
        InstallManager.instance().downloadNiapApk(this, cp.url);
    }

    @Override
    public boolean requestListenerRequiresUiHandler() {
        return false;
    }

    @Override
    public void requestSuccess(long requestId, JSONObject data) {
        Log.d(TAG, "requestSuccess" + data.toString());
        try {
            // A missing "file" key makes getString throw, so the catch below logs it and no
            // install is started.
            String downloadsFile = data.getString("file");
            Log.d(TAG, "requestSuccess. Save update from: " + downloadsFile);
            Uri uri = Uri.parse("file://" + downloadsFile);
            InstallManager.instance().installStoreApk(packageName, uri, this);
        } catch (Exception ex) {
            Log.e(TAG, "Niap update parse Json Exception: " + ex.toString());
        }

    }

    @Override
    public void handleStateChange(String packageName, int state, int error) {
        Log.d(TAG, " handleStateChange state = " + state);
        // state 4 means the installation succeeded
        if (state == 4) {
            Log.d(TAG, "handleStateChange Install Success for Niap update. ");
        } else {

            // Any state other than 4 is logged as a failure.
            Log.d(TAG, "handleStateChange Install failed for Niap update. ");
        }
    }

    @Override
    public void requestFailure(long requestId, int serverStatus, int type, String message) {
        // Download failures are only logged, and nothing retries the request.
        Log.d(TAG, "requestFailure " + requestId + " error:" + serverStatus + " reason:" + message);
    }

    @Override
    public void onProgressUpdate(long requestId, long percent) {
    }

}
