/*
 * Exercises the My apps screens against the local store server. Before each test, two packages are
 * installed on the shadow package manager and recorded in InstalledDb, one behind the store's
 * version. Tests open My apps from the home screen, go into All apps, Updates or Not on phone, and
 * check shown text, started intents, installer sessions and notifications. Other tests deliver the
 * boot broadcast, fire its alarm and run UpdaterService for the daily check. After each test, held
 * downloads are released, the records are cleared and StoreHost starts a new process.
 */
package com.nokia.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.nokia.nstore.common.AOLStoreConstants;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.services.SSO;
import com.nokia.nstore.storage.CacheDb;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.updater.UpdaterService;
import com.nokia.nstore.util.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class MyAppsTest {

    /**
     * On the phone, installed through the store: File Pocket at versionCode 10 (the store has 12)
     * and Tune Shelf at the store's own version. Nothing cached from earlier answers.
     */
    @Before
    public void twoAppsFromTheStore() throws Exception {
        // Clears first, so records left by an earlier test's installs don't add rows.
        freshMyApps();
        CacheDb.instance().clear();
        // These products are later found as app/1001 and app/1004, the url field that installed
        // builds from the id.
        installed("1001", "org.example.filepocket", 10);
        installed("1004", "org.example.tuneshelf", 30);
    }

    @After
    public void noApps() throws Exception {
        // Releases downloads even when a test failed while holding them.
        StoreHost.pointAtLocalServer().releaseDownloads();
        freshMyApps();
        StoreHost.newProcess();
    }

    @Test
    public void myAppsFromTheToolbarGroupsTheUpdatesAndAllAppsAndOffersSignIn() throws Exception {
        Activity myApps = openMyApps();
        View screen = myApps.getWindow().getDecorView();

        String shown = StoreHost.visibleText(screen);
        // The text begins with the Updates header and its count of 1, its only row and that row's
        // Update button, then All apps with a count of 2; the shown text is the failure message.
        assertTrue(shown, shown.startsWith("Updates\n1\nFile Pocket\nUpdate\nAll apps\n2\n"));
        assertTrue(shown, shown.contains("Tune Shelf") && !shown.contains("Not on phone"));
        ListView list = myApps.findViewById(android.R.id.list);
        // Scrolling to the last row brings the sign-in prompt into view.
        list.setSelection(list.getCount() - 1);
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(screen, myApps.getString(R.string.myAppsSigninPrompt)) != null, 5000));
        StoreHost.tapText(screen, myApps.getString(R.string.myAppsSigninPrompt));
        // Runs the tap's posted work before checking that it has not signed anyone in.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SSO.isSignedIn());
    }

    @Test
    public void allAppsListsEveryAppAndATapOpensItsDetails() throws Exception {
        Activity myApps = openMyApps();
        StoreHost.tapText(myApps.getWindow().getDecorView(), myApps.getString(R.string.allApps));

        Activity all = StoreHost.next(myApps);
        View screen = all.getWindow().getDecorView();
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(screen, "Tune Shelf") != null, 5000));
        // Each row shows the title and then the publisher on the next line.
        assertTrue(StoreHost.visibleText(screen).contains("File Pocket\nBluefin Labs\n"));
        StoreHost.tapText(screen, "Tune Shelf");
        Intent details = shadowOf(all).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), details.getComponent().getClassName());
        // item_id is the product's url field, here app/1004.
        assertEquals("app/1004", details.getStringExtra("item_id"));
    }

    @Test
    public void updatesListsTheUpdateAndUpdateAllInstallsIt() throws Exception {
        // Bound first, since this test counts the installer's sessions.
        StoreHost.bindInstaller();
        Activity myApps = openMyApps();
        StoreHost.tapText(myApps.getWindow().getDecorView(), myApps.getString(R.string.updates));

        Activity updates = StoreHost.next(myApps);
        View screen = updates.getWindow().getDecorView();
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(screen, "File Pocket") != null, 5000));
        // Only the app behind the store's version is listed.
        assertFalse(StoreHost.visibleText(screen).contains("Tune Shelf"));
        StoreHost.tapText(screen, updates.getString(R.string.updateAll));
        // Update all turns into Cancel all at once, before the install runs.
        assertNotNull(StoreHost.findText(screen, updates.getString(R.string.cancelall)));
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(screen, updates.getString(R.string.installing)) != null, 20000));
        // Exactly one installer session exists, for the single update.
        assertEquals(1, updates.getPackageManager().getPackageInstaller().getAllSessions().size());

        // One app is updated from its details page; up goes back to My apps.
        StoreHost.tapText(screen, "File Pocket");
        assertEquals("app/1001", shadowOf(updates).getNextStartedActivity().getStringExtra("item_id"));
        // Up from the updates screen starts My apps explicitly.
        shadowOf(updates).clickMenuItem(android.R.id.home);
        assertEquals(InstalledListActivity.class.getName(), shadowOf(updates).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInNotOnPhoneListsTheAccountsDownloadsAndDownloadAllDownloadsThem() throws Exception {
        AccountServer accounts = StoreHost.pointAtAccountServer();
        // The new process is started after pointing at the account server and before the installer
        // is bound.
        StoreHost.newProcess();
        StoreHost.bindInstaller();
        // ann downloaded Battery Glance on another phone, signed in there.
        downloadedElsewhere(accounts, "ann", "ann-pass-1", "app/1002/apk");
        ActivityController<? extends Activity> myApps = StoreHost.openMyApps(StoreHost.startHome());
        StoreHost.signInFromMyApps(myApps, "ann", "ann-pass-1");

        View screen = myApps.get().getWindow().getDecorView();
        String notOnPhoneGroup = myApps.get().getString(R.string.notOnPhone);
        // The history's reply adds the group below All apps; the user scrolls down to it.
        ListView groups = myApps.get().findViewById(android.R.id.list);
        // The list reaches four rows only after the history reply arrives, and selecting position
        // 2 scrolls the new group into view.
        assertTrue(StoreHost.idleUntil(() -> groups.getCount() == 4, 20000));
        groups.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The group header is followed by its count of 1.
        assertTrue(StoreHost.visibleText(screen).contains(notOnPhoneGroup + "\n1\n"));
        StoreHost.tapText(screen, notOnPhoneGroup);
        Activity notOnPhone = StoreHost.next(myApps.get());
        View list = notOnPhone.getWindow().getDecorView();
        String shown = StoreHost.visibleText(list);
        // The heading shows the count in parentheses, then the Download all button, then the app.
        assertTrue(shown, shown.startsWith("Not on phone (1)\nDownload all\nBattery Glance\n"));
        StoreHost.tapText(list, notOnPhone.getString(R.string.downloadAll));
        assertNotNull(StoreHost.findText(list, notOnPhone.getString(R.string.cancelall)));
        // The app is downloaded; a new app's install shows its permissions first.
        assertTrue(StoreHost.idleUntil(() -> shadowOf(notOnPhone).peekNextStartedActivity() != null, 20000));
        Intent permissions = shadowOf(notOnPhone).getNextStartedActivity();
        assertEquals(PermissionsListActivity.class.getName(), permissions.getComponent().getClassName());
        // The permissions screen is named after the product's title through APP_NAME.
        assertEquals("Battery Glance", permissions.getStringExtra(InstallManager.APP_NAME));
    }

    @Test
    public void cancelAllStopsTheRunningUpdateAndTheRowOffersItAgain() throws Exception {
        StoreHost.bindInstaller();
        Activity myApps = openMyApps();
        StoreHost.tapText(myApps.getWindow().getDecorView(), myApps.getString(R.string.updates));
        Activity updates = StoreHost.next(myApps);
        View screen = updates.getWindow().getDecorView();
        String update = updates.getString(R.string.update);
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(screen, update) != null, 5000));
        // Holding downloads before Update all keeps the download part way through, so Cancel all
        // has something running to stop.
        StoreHost.pointAtLocalServer().holdDownloads();
        StoreHost.tapText(screen, updates.getString(R.string.updateAll));

        // Half the update is in: the row shows the download in place of its Update.
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(screen, updates.getString(R.string.downloading)) != null, 20000));
        // While the download runs, the row shows the download in place of its Update text.
        assertNull(StoreHost.findText(screen, update));
        StoreHost.tapText(screen, updates.getString(R.string.cancelall));
        // Cancel all turns back into Update all at once.
        assertNotNull(StoreHost.findText(screen, updates.getString(R.string.updateAll)));
        // The download gives up when its next part comes.
        StoreHost.pointAtLocalServer().releaseDownloads();
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(screen, update) != null, 20000));
        assertNull(StoreHost.findText(screen, updates.getString(R.string.downloading)));
        // After the cancel, product 1001 is in state 0, no installer session is left, and
        // notification id 1001, the same number as the product, is gone.
        assertEquals(0, InstallManager.instance().getInstallState("1001"));
        assertTrue(updates.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
        assertNull(shadowOf((NotificationManager) updates.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1001));
    }

    @Test
    public void bootSetsTheDailyCheckWhoseUpdatesNotificationLeadsToTheUpdatesInANewProcess() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = boot();
        ShadowAlarmManager.ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, daily.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        // A wall-clock alarm that repeats daily, first due about 30 s after boot; the check allows
        // 10 s either side.
        assertTrue(Math.abs(daily.getTriggerAtMs() - System.currentTimeMillis() - 30000) < 10000);

        StoreHost.pointAtLocalServer();
        alarms.fireAlarm(daily);
        // Firing the alarm only asks for the service, and runStartedService then runs it.
        StoreHost.runStartedService(UpdaterService.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(StoreHost.idleUntil(() -> shadowOf(notifications).getNotification("UpdateChecker",
                AOLStoreConstants.UPDATE_CHECKER_NOTIFICATION_ID) != null, 20000));
        Notification updatesAvailable = shadowOf(notifications).getNotification("UpdateChecker",
                AOLStoreConstants.UPDATE_CHECKER_NOTIFICATION_ID);

        // The user taps it, once the store's process has ended: the host starts the launcher with
        // the notification's intent.
        StoreHost.newProcess();
        // The saved intent of the notification's PendingIntent is what the launcher receives.
        Intent opened = shadowOf(updatesAvailable.contentIntent).getSavedIntent();
        // Acceptance is set again after the new process, before the home activity is built from
        // the opened intent.
        Utils.acceptTerms();
        Activity home = Robolectric.buildActivity(HomeListActivity.class, opened).setup().get();
        // The home activity finishes itself once it has handed over to the updates screen.
        assertTrue(StoreHost.idleUntil(home::isFinishing, 20000));
        Activity updates = StoreHost.next(home);
        // The updates screen lists the app that is behind the store's version.
        assertTrue(updates instanceof UpdateAllActivity);
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(updates.getWindow().getDecorView(), "File Pocket") != null, 5000));
    }

    @Test
    public void aDailyCheckThatFailsEndsSoThatTheNextDaysCheckFindsTheUpdates() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = boot();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The server is down for the first check, and up again a day later.
        StoreHost.pointAtLocalServer();
        StoreHost.stopServer();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // The failed run must still stop itself, and it posts no notification.
        UpdaterService first = StoreHost.runStartedService(UpdaterService.class);
        assertTrue(StoreHost.idleUntil(() -> shadowOf(first).isStoppedBySelf(), 20000));
        assertNull(shadowOf(notifications).getNotification("UpdateChecker", AOLStoreConstants.UPDATE_CHECKER_NOTIFICATION_ID));

        StoreHost.pointAtLocalServer();
        // The repeating alarm is fired again, standing in for the next day's run.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        StoreHost.runStartedService(UpdaterService.class);
        assertTrue(StoreHost.idleUntil(() -> shadowOf(notifications).getNotification("UpdateChecker",
                AOLStoreConstants.UPDATE_CHECKER_NOTIFICATION_ID) != null, 20000));
    }

    /** The phone starts: the store hears of it, and the host keeps the alarms it sets. */
    private static ShadowAlarmManager boot() {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast, so the alarm is set before the alarm
        // manager's shadow is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** No apps recorded, as at a first start, no My apps open and MyApps made afresh. */
    private static void freshMyApps() throws ReflectiveOperationException {
        StoreHost.closeMyApps();
        // Empties the installed records, and dbCreated is set right after the clear.
        InstalledDb.instance().clear();
        InstalledDb.dbCreated = true;
    }

    /** My apps, opened from the home toolbar, once its update check has come back. */
    private static Activity openMyApps() throws Exception {
        return StoreHost.openMyApps(StoreHost.startHome()).get();
    }

    /**
     * The app on the phone (the host's part), and the store's record of having installed it, as
     * InstallManager keeps it.
     */
    private static void installed(String id, String packageName, int versionCode) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // sourceDir follows the form /data/app/<package>/base.apk.
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        // id, productid and url all come from the same id, and url is the item_id the details
        // screens receive.
        JSONObject product = new JSONObject().put("id", id).put("productid", id).put("url", "app/" + id);
        InstalledDb.instance().putProductByPackageName(packageName, new CompactProduct(product));
    }

    /** The user's download of the app on another phone: a token of the user's, and a download asked with it. */
    private static void downloadedElsewhere(AccountServer accounts, String user, String password, String content)
            throws Exception {
        // Gets a token through the OAuth2 password grant, posting the credentials and the account
        // server's client key and secret as the form body.
        HttpURLConnection grant = (HttpURLConnection) new URL(accounts.baseUrl() + "oauth2/access_token")
                .openConnection();
        grant.setDoOutput(true);
        grant.getOutputStream().write(("grant_type=password&username=" + user + "&password=" + password
                + "&client_id=" + accounts.consumerKey() + "&client_secret=" + accounts.consumerSecret())
                .getBytes(StandardCharsets.UTF_8));
        // Reads the reply as form-encoded text, and the regex keeps only the access_token value;
        // if the reply has no such key, replaceAll leaves it whole.
        String token = new String(grant.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .replaceAll(".*access_token=([^&]*).*", "$1");
        // Only the request matters here: the stream is opened and closed without reading the
        // reply.
        new URL(StoreHost.pointAtLocalServer().baseUrl() + "jsonfe/stateless/50/getDownloadUrl?contentsrc=" + content
                + "&token=" + token).openStream().close();
    }
}
