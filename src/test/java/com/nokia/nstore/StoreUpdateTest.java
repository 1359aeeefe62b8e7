/*
 * Exercises the store's self-update, the payment enabler update and the version rules under
 * Robolectric against the local store server. Each scenario serves the local catalogue with one
 * extra entry, usually storeupdate built from UPDATE plus a flag such as china, forced or silent.
 * It then starts HomeListActivity, waits for the update offer, taps its buttons and checks
 * finishing, package installer sessions, notifications and UpdateDb. Where the real system would
 * act, helpers play the host: they register installed packages, answer installer sessions with
 * success and deliver package broadcasts by hand. UpdateDb and CacheDb are cleared before and
 * after each test so a skip or cached answer from one test cannot change the next.
 */
package com.nokia.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;

import com.google.gson.JsonParser;

import com.nokia.ninstaller.NInstallerService;
import com.nokia.nstore.common.AOLStoreConstants;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.UpdateInfo;
import com.nokia.nstore.niap.Niap;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.services.UpdateManager;
import com.nokia.nstore.storage.CacheDb;
import com.nokia.nstore.storage.UpdateDb;
import com.nokia.nstore.updater.UpdaterService;
import com.nokia.nstore.util.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.ShadowApplication;

import storeserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class StoreUpdateTest {

    /**
     * The closing brace is left off so each test can append fields such as china, forced or silent
     * before closing the object.
     */
    private static final String UPDATE = "{\"versionName\": \"9.0\", \"file\": \"org.example.filepocket.apk\"";

    /** Nothing skipped or cached from earlier answers: the store asks the server each time. */
    @Before
    public void noUpdateSkipped() throws Exception {
        UpdateDb.instance().clear();
        CacheDb.instance().clear();
        // With the terms accepted, a start goes on to the update check instead of stopping at the
        // terms.
        Utils.acceptTerms();
    }

    @After
    public void plainCatalogue() throws Exception {
        UpdateDb.instance().clear();
        CacheDb.instance().clear();
        // Pointing back at the plain local server drops the entry a test added through serve.
        StoreHost.pointAtLocalServer();
    }

    @Test
    public void updateDownloadsTheStoreInstallsItOnCloseAndTheReplacedStoreStartsAgain() throws Exception {
        serve("storeupdate", UPDATE + "}");
        StoreHost.bindInstaller();
        ActivityController<HomeListActivity> start = offer();
        Activity home = start.get();

        // Update starts the download; the test waits for Close to show, which marks the end of
        // that step.
        StoreHost.tap(home.findViewById(R.id.button_update));
        assertTrue(StoreHost.idleUntil(() -> home.findViewById(R.id.button_close).isShown(), 20000));
        StoreHost.tap(home.findViewById(R.id.button_close));
        // Close hands the install to UpdaterService, which Robolectric only queues, so the test
        // runs the started service itself before waiting for the store to finish.
        StoreHost.runStartedService(UpdaterService.class);
        assertTrue(StoreHost.idleUntil(home::isFinishing, 20000));
        start.destroy();
        // Destroying the activity ends the update fragment's wait, as offer explains; a single
        // session means the store APK was committed once.
        assertEquals(1, home.getPackageManager().getPackageInstaller().getAllSessions().size());
        // The versionCode read from the downloaded APK.
        assertEquals("12", UpdateManager.instance().storeVersion());

        // The host's part: the installer has replaced the store with that version.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionCode = 12;
        // Once the installed version is raised to 12, the replaced broadcast makes the store start
        // again, and restartStore returns false afterwards.
        packageBroadcast(Intent.ACTION_PACKAGE_REPLACED, home.getPackageName());
        Activity again = StoreHost.next(home);
        assertTrue(again instanceof HomeListActivity);
        assertFalse(UpdateManager.instance().restartStore());
    }

    @Test
    public void withAChinaStoreUpdateTheChinaStoreInstallsFirstAndTheStoreOnceItIsAdded() throws Exception {
        // The china field names a second APK, which has to install before the store's own.
        serve("storeupdate", UPDATE + ", \"china\": \"org.example.clipkeeper.apk\"}");
        StoreHost.bindInstaller();
        // The start fetched the China store's APK before the offer; Close installs that first.
        ActivityController<HomeListActivity> start = offer();
        Activity home = start.get();
        PackageInstaller installer = home.getPackageManager().getPackageInstaller();

        StoreHost.tap(home.findViewById(R.id.button_update));
        assertTrue(StoreHost.idleUntil(() -> home.findViewById(R.id.button_close).isShown(), 20000));
        StoreHost.tap(home.findViewById(R.id.button_close));
        // Only the china APK's session exists so far; the store's own session has not been opened
        // yet.
        assertEquals(1, installer.getAllSessions().size());
        // The store installs itself once the installer has reported the China store and the
        // system has announced it added.
        installsSucceed();
        assertEquals(1, installer.getAllSessions().size());
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.clipkeeper");
        assertTrue(StoreHost.idleUntil(home::isFinishing, 20000));
        start.destroy();
        // Only now has the second session, the store's own, been opened.
        assertEquals(2, installer.getAllSessions().size());
    }

    @Test
    public void laterSkipsTheUpdateAndTheNextStartDoesNotOfferItAgain() throws Exception {
        serve("storeupdate", UPDATE + "}");
        // Later records the skip in UpdateDb; the next start, with the same entry still served,
        // must reach the home pager without an Update button.
        StoreHost.tap(offer().get().findViewById(R.id.button_later));

        Activity next = Robolectric.buildActivity(HomeListActivity.class).setup().get();
        // Waiting for the pager's adapter shows that the start got past the update check, so a
        // missing button cannot just mean a start that has not finished.
        assertTrue(StoreHost.idleUntil(() -> next.findViewById(R.id.pager) != null
                && ((ViewPager) next.findViewById(R.id.pager)).getAdapter() != null, 20000));
        assertNull(next.findViewById(R.id.button_update));
    }

    @Test
    public void aForcedUpdateOffersNoLaterAndTheStoreClosesWhenItCannotBeHad() throws Exception {
        serve("storeupdate", UPDATE + ", \"forced\": true}");
        ActivityController<HomeListActivity> start = offer();
        Activity home = start.get();
        // The Later button exists in the layout but is hidden for a forced update; a null view
        // would fail here with an exception instead.
        assertFalse(home.findViewById(R.id.button_later).isShown());

        // With the server down the download fails; a forced update gives no way to go on, so the
        // store finishes, posts the failure notification and writes no Store_aol row.
        StoreHost.stopServer();
        StoreHost.tap(home.findViewById(R.id.button_update));
        assertTrue(StoreHost.idleUntil(home::isFinishing, 20000));
        start.destroy();
        Notification failed = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AOLStoreConstants.NOTIFICATION_TAG_STORE_UPDATE, AOLStoreConstants.NOTIFICATION_ID_STORE_UPDATE);
        assertEquals(home.getString(R.string.updateFailed), shadowOf(failed).getContentText());
        assertNull(UpdateDb.instance().getData("Store_aol"));
    }

    @Test
    public void cancellingAForcedUpdateWhileItDownloadsClosesTheStore() throws Exception {
        StoreServer server = serve("storeupdate", UPDATE + ", \"forced\": true}");
        StoreHost.bindInstaller();
        ActivityController<HomeListActivity> start = offer();
        Activity home = start.get();
        // The test waits for the bar to reach 50 while the server holds downloads, so Cancel lands
        // in the middle of the download.
        server.holdDownloads();
        StoreHost.tap(home.findViewById(R.id.button_update));
        ProgressBar progress = home.findViewById(R.id.storeUpdate_download_progressbar);
        assertTrue(StoreHost.idleUntil(() -> progress.getProgress() == 50, 20000));

        StoreHost.tap(home.findViewById(R.id.button_cancel));
        // The download gives up when its next part comes, and the store closes.
        server.releaseDownloads();
        assertTrue(StoreHost.idleUntil(home::isFinishing, 20000));
        // Close never shows because the download did not complete, and no installer session is
        // opened.
        assertFalse(home.findViewById(R.id.button_close).isShown());
        start.destroy();
        assertTrue(home.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
        Notification failed = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AOLStoreConstants.NOTIFICATION_TAG_STORE_UPDATE, AOLStoreConstants.NOTIFICATION_ID_STORE_UPDATE);
        assertEquals(home.getString(R.string.updateFailed), shadowOf(failed).getContentText());
    }

    @Test
    public void theDailyCheckDownloadsAndInstallsASilentUpdate() throws Exception {
        serve("storeupdate", UPDATE + ", \"silent\": true}");
        StoreHost.bindInstaller();
        // The check that the alarm set at boot starts.
        Context app = RuntimeEnvironment.getApplication();
        // Boot completed schedules the daily alarm; idling the main looper lets the receiver run
        // before the alarm is read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing the next scheduled alarm by hand runs the check now instead of a day later; the
        // service it starts is then run explicitly.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        StoreHost.runStartedService(UpdaterService.class);

        // The download is recognised by its content, compared with the file the local server
        // serves, so its name in the download directory does not matter.
        byte[] store = Files.readAllBytes(Paths.get("stubs/server/files/apk/org.example.filepocket.apk"));
        assertTrue(StoreHost.idleUntil(() -> downloaded(store), 20000));
        assertTrue(StoreHost.idleUntil(() -> app.getPackageManager().getPackageInstaller().getAllSessions().size() == 1, 20000));
        // A silent update posts no update notification while it installs.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("UpdateStore", AOLStoreConstants.UPDATE_STORE_NOTIFICATION_ID));
    }

    @Test
    public void aNewerPaymentEnablerIsInstalledWithoutAsking() throws Exception {
        serve("paymentenabler", "{\"npVersion\": \"2\", \"file\": \"org.example.clipkeeper.apk\","
                + " \"vendor\": \"Example Pay\", \"name\": \"Payment enabler\"}");
        StoreHost.bindInstaller();
        Activity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();

        assertTrue(StoreHost.idleUntil(() -> home.getPackageManager().getPackageInstaller().getAllSessions().size() == 1, 20000));
        // The enabler's install session opens without any screen being started to ask the user.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theOfferWaitsAWeekAfterASkipAndStopsAfterTwoButAForcedOrNewUpdateIsOffered() throws Exception {
        UpdateManager updates = UpdateManager.instance();
        // Only downloadUrl is set; later steps show that a different URL counts as a new update.
        UpdateInfo update = new UpdateInfo(new JSONObject().put("downloadUrl", "http://store.example/store-9.apk"));
        updates.initiate(update);
        assertTrue(updates.shouldDisplayUpdate());
        updates.skipUpdate();
        updates.initiate(update);
        // A skip hides the same update right away.
        assertFalse(updates.shouldDisplayUpdate());

        // Eight days after the skip.
        String[] row = UpdateDb.instance().getData("Store_aol");
        // The row is written back with the skip time moved 8 days into the past, past the one-week
        // wait; row[1], row[5], row[3] and row[4] go back in putString's argument order.
        String skipped = String.valueOf(System.currentTimeMillis() - 8 * AlarmManager.INTERVAL_DAY);
        UpdateDb.instance().putString("Store_aol", row[1], skipped, row[5], row[3], row[4]);
        updates.initiate(update);
        assertTrue(updates.shouldDisplayUpdate());
        // After the second skip the same update is no longer offered.
        updates.skipUpdate();
        updates.initiate(update);
        assertFalse(updates.shouldDisplayUpdate());

        // A forced flag, or a different downloadUrl, brings the offer back despite both skips.
        updates.initiate(new UpdateInfo(new JSONObject().put("downloadUrl", "http://store.example/store-9.apk").put("forced", "true")));
        assertTrue(updates.shouldDisplayUpdate());
        updates.initiate(new UpdateInfo(new JSONObject().put("downloadUrl", "http://store.example/store-10.apk")));
        assertTrue(updates.shouldDisplayUpdate());
    }

    @Test
    public void versionsCompareByNumberAndOnlyAHigherServerVersionIsAnUpdate() throws Exception {
        // Parts compare as numbers, so 10 beats 9, and a missing trailing part counts as zero.
        assertEquals(1, Utils.compareVersion("1.10", "1.9"));
        assertEquals(0, Utils.compareVersion("1.2.0", "1.2"));
        assertEquals(-1, Utils.compareVersion("1.2", "1.2.1"));

        onDevice("org.example.filepocket", 10);
        onDevice("com.nokia.payment.iapenabler", 3);
        JSONObject product = new JSONObject().put("packagedisplayname", "org.example.filepocket");
        // hasUpdate compares packageversion with the installed versionCode: 12 over 10 is an
        // update and an equal 10 is not; the same JSONObject is changed in place between calls.
        assertTrue(InstallManager.instance().hasUpdate(new CompactProduct(product.put("packageversion", "12"))));
        assertFalse(InstallManager.instance().hasUpdate(new CompactProduct(product.put("packageversion", "10"))));
        product.put("packagedisplayname", "org.example.tuneshelf");
        // A package that is not registered on the device has no update, whatever its version.
        assertFalse(InstallManager.instance().hasUpdate(new CompactProduct(product.put("packageversion", "30"))));

        Niap enabler = new Niap();
        // npVersion is compared with the enabler's versionCode 3 registered above: an equal 3 is
        // no update, while 4 is.
        enabler.setNiapDetails(new JSONObject().put("npVersion", "3"));
        assertFalse(enabler.hasUpdate());
        enabler.setNiapDetails(new JSONObject().put("npVersion", "4"));
        assertTrue(enabler.hasUpdate());
    }

    /**
     * The start, once it shows the store update offer. The host destroys the store when it has
     * finished, which ends its update fragment's wait for the updater's broadcasts.
     */
    private static ActivityController<HomeListActivity> offer() {
        ActivityController<HomeListActivity> start = Robolectric.buildActivity(HomeListActivity.class).setup();
        // The update button exists only once the offer is on screen, so its presence is the signal
        // to stop waiting.
        assertTrue(StoreHost.idleUntil(() -> start.get().findViewById(R.id.button_update) != null, 20000));
        return start;
    }

    private static boolean downloaded(byte[] apk) {
        File[] files = NStoreApplication.getDownloadDir().listFiles();
        // listFiles returns null when the directory does not exist yet, which counts as no files.
        for (File file : files == null ? new File[0] : files) {
            try {
                // A file still being written compares unequal, so the poll simply tries again
                // later.
                if (Arrays.equals(apk, Files.readAllBytes(file.toPath()))) {
                    return true;
                }
            } catch (IOException e) {
                // Still being written.
            }
        }
        return false;
    }

    /** The host's part: the package on the phone. */
    private static void onDevice(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // Registered with the shadow package manager, the package's versionCode is what the
        // store's installed-version lookups see.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The host's part of the installs that have finished: the package installer answers each
     * session's receiver with its status. Robolectric's installer answers a commit at once but
     * leaves the status out, so the host gives those answers their status: success.
     */
    private static void installsSucceed() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> answers = new ArrayList<>();
        // Drains every queued started service; those with an action and no status are kept as the
        // installer's answers, and the rest leave the queue unused.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (!started.hasExtra(PackageInstaller.EXTRA_STATUS) && started.getAction() != null) {
                answers.add(started);
            }
        }
        for (Intent answer : answers) {
            // Restarting each answer with STATUS_SUCCESS queues it again, and running
            // NInstallerService then delivers it.
            app.startService(answer.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        }
        StoreHost.runStartedService(NInstallerService.class);
    }

    /**
     * The host's part of a package broadcast. Robolectric registers the manifest's receivers
     * without their data scheme, so the host hands the broadcast to those registered for its action.
     */
    private static void packageBroadcast(String action, String packageName) {
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        // Each receiver whose filter has the action gets onReceive directly, on the calling
        // thread, with a package: URI as the data.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(action)) {
                receiver.broadcastReceiver.onReceive(RuntimeEnvironment.getApplication(), intent);
            }
        }
    }

    /** Serves the local catalogue with the given entry added. */
    private static StoreServer serve(String key, String json) throws Exception {
        // The server is returned so a test can control its downloads, as the cancel test does.
        return StoreHost.pointAtLocalServer(StoreHost.catalogue(catalogue -> catalogue.add(key, JsonParser.parseString(json))));
    }
}
