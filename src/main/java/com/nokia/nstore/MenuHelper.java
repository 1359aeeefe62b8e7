/*
 * Maps option-menu item ids to actions for any activity: opening the categories, my apps, home,
 * settings and support screens, launching external feedback, and developer actions that clear
 * caches, the installed-apps database, the terms-accepted marker or the sign-in state. It returns
 * true only for ids it handles, so the caller can fall back to its own handling for the rest. The
 * shorter overloads pass null for the install listener, and the first also for the product.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.nokia.nstore.common.StoreConstants;
import com.nokia.nstore.models.Product;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.services.SSO;
import com.nokia.nstore.storage.CacheDb;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.util.BitmapWorkerTask;
import com.nokia.nstore.util.ScreenSnapshot;
import com.nokia.nstore.util.SystemDeviceInfo;

import java.io.File;

public class MenuHelper
{

    private static final String TAG = "NStore:MenuHelper";

    public static boolean onOptionsItemSelected(final Activity activity, int itemId) {
        return onOptionsItemSelected(activity, null, itemId, null);
    }

    public static boolean onOptionsItemSelected(final Activity activity, int itemId, final Product product) {
        return onOptionsItemSelected(activity, null, itemId, product);
    }

    public static boolean onOptionsItemSelected(final Activity activity, final InstallManager.InstallManagerListener installListener,
            int itemId, final Product product) {
        // ok records whether a developer delete succeeded and is used only in the log lines;
        // result tells the caller whether the id was consumed.
        boolean ok = true, result = false;
        switch (itemId) {
        case R.id.action_categories:
            Log.d("Menuhelper","onOptionsItemSelected");
            result = true;
            // Only these two screens are snapshotted before opening categories, and the categories
            // screen is told the caller's class name.
            if (activity instanceof ProductDetailActivity
                    || activity instanceof HomeListActivity) {
                // take a screenshot of current screen for use in categories list screen.
                ScreenSnapshot.takeScreenshot(activity);
            }
            Intent intent = new Intent(activity, AllCategoriesListActivity.class);
            intent.putExtra("caller", activity.getLocalClassName());
            if (product != null)
                intent.putExtra("category_term", product.subcategory != null ? product.subcategory.term : product.categoryTerm);
            activity.startActivity(intent);
            break;

        case R.id.action_myapps:
            result = true;
            intent = new Intent(activity, InstalledListActivity.class);
            activity.startActivity(intent);
            break;

        case R.id.action_home:
            result = true;
            intent = new Intent(activity, HomeListActivity.class);
            // CLEAR_TOP removes the activities above an existing home screen; this activity is
            // also finished, and the reset extra is passed along.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("reset", true);
            activity.startActivity(intent);
            activity.finish();
            break;

        case R.id.devel_action_clear_cache:
            result = true;
            CacheDb.instance().clear();
            BitmapWorkerTask.cleanupCache(0);
            Log.d(TAG,"MODE_DEVEL:  devel_action_clear_cache");
            break;

        case R.id.devel_action_delete_installed_db:
            result = true;
            ok = InstalledDb.instance().clearDb();

            Log.d(TAG,"MODE_DEVEL:  devel_action_delete_installed_db " + ok);
            break;

        case R.id.devel_action_reset_tac:
            result = true;
            // Removes the terms-accepted marker file in the app's files directory; ok stays true
            // when the file does not exist.
            File file = new File(NStoreApplication.getContext().getFilesDir()+ "/" + "termsaccepted");
            if(file.exists())
                ok = file.delete();

            Log.d(TAG,"MODE_DEVEL:  devel_action_reset_tac " + ok);
            break;

        case R.id.devel_action_signin:
            result = true;
            SSO.instance().initSignin();
            Log.d(TAG, "MODE_DEVEL:  devel_action_signin");
            break;

        case R.id.devel_action_signout:
            result = true;
            SSO.instance().signOut();
            Log.d(TAG, "MODE_DEVEL:  devel_action_signout");
            break;

            case R.id.action_feedback:
                result = true;
                Uri url = Uri.parse("nps://launch_feedbacktonokia");
                Intent feedbackIntent = new Intent("android.intent.action.VIEW", url);
                feedbackIntent.putExtra("appName", NStoreApplication.getContext().getPackageName());
                feedbackIntent.putExtra("projectId", StoreConstants.getNPSProjectId());
                feedbackIntent.putExtra("sourceId", StoreConstants.getNPSSourceId());
                feedbackIntent.putExtra("appVersion", SystemDeviceInfo.getClientVersion());
                // The feedback intent is started only when some installed activity resolves it, so
                // a missing handler just does nothing.
                if (feedbackIntent != null && feedbackIntent.resolveActivity(activity.getPackageManager()) != null)
                    activity.startActivity(feedbackIntent);
                break;
            case R.id.action_settings:
                result = true;
                intent = new Intent(activity, SettingsActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.action_support:
                result = true;
                intent = new Intent(activity, SupportActivity.class);
                activity.startActivity(intent);
                break;
        }

        return result;
    }

}
