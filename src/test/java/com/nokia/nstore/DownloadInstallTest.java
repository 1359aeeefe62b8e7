/*
 * Exercises the store's download-and-install flow end to end under Robolectric. Each test opens a
 * screen through StoreHost, taps the store's own buttons, and lets the local StoreServer serve the
 * APKs; the server can be held partway and then released, so a test can see and act on a running
 * download. StoreHost.finishInstall plays the device's part by reporting a session's status. The
 * checks read back the screen text, the shadowed NotificationManager, the package installer's
 * sessions, InstalledDb and InstallManager. host() runs before each test, and leaveClean() empties
 * the shared singletons afterwards, so no install state carries into the next test.
 */
package com.nokia.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.services.InstallService;
import com.nokia.nstore.storage.CacheDb;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.util.Utils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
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

import storeserver.StoreServer;

/**
 * Downloading and installing apps from the details page and a collection, against the local
 * server, with the device's installer service; the host does the device's part of each install.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest {

    /**
     * The Robolectric application; its shadowed package manager, notification manager and
     * started-service list are what the checks read.
     */
    private Application app;
    /**
     * Local server returned by pointAtLocalServer; tests hold its downloads so an APK stops
     * halfway, and release them to let the rest through.
     */
    private StoreServer server;

    /**
     * Binds the installer service and points the store at the local server before any screen is
     * started.
     */
    @Before
    public void host() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StoreHost.bindInstaller();
        server = StoreHost.pointAtLocalServer();
    }

    /**
     * Releases held downloads first, so a download a failed test left waiting can end; then drops
     * the InstallManager and empties both databases, so no records or states reach the next test.
     */
    @After
    public void leaveClean() throws Exception {
        server.releaseDownloads();
        StoreHost.forgetInstallManager();
        InstalledDb.instance().clear();
        CacheDb.instance().clear();
        // Points the store at the local server again, because a test may have started home on a
        // data directory of its own.
        StoreHost.pointAtLocalServer();
    }

    @Test
    public void installShowsTheProgressAsksForThePermissionsInstallsAndOpensTheApp() throws Exception {
        // The device's package manager knows the network permission that Tune Shelf asks for.
        PermissionGroupInfo network = new PermissionGroupInfo();
        network.name = "android.permission-group.NETWORK";
        network.nonLocalizedLabel = "Network";
        shadowOf(app.getPackageManager()).addPermissionGroupInfo(network);
        PermissionInfo internet = new PermissionInfo();
        internet.name = "android.permission.INTERNET";
        internet.group = network.name;
        internet.nonLocalizedLabel = "full network access";
        shadowOf(app.getPackageManager()).addPermissionInfo(internet);

        Activity details = StoreHost.details(StoreHost.startHome(), "Tune Shelf");
        View page = details.getWindow().getDecorView();
        // Held before the tap, so the download stops at half and the running state can be checked.
        server.holdDownloads();
        StoreHost.tapText(page, details.getString(R.string.download));

        // Half the APK is in: the page and the notification show it.
        long size = Files.size(Paths.get("stubs/server/files/apk/org.example.tuneshelf.apk"));
        // Expected text is the rounded-up half of the APK's size, then " /" and the full size; for
        // a 1001-byte file the half is (1001 + 1) / 2 = 501 bytes.
        String progress = Utils.toSizeString((size + 1) / 2, false) + " /" + Utils.toSizeString(size, true);
        waitFor(page, progress);
        assertEquals(50, ((ProgressBar) details.findViewById(R.id.product_detail_progressbar)).getProgress());
        assertNotNull(StoreHost.findText(page, details.getString(R.string.downloading)));
        Notification shown = notification(1004);
        assertEquals("Tune Shelf", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(details.getString(R.string.downloading), text(shown));
        assertEquals(50, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        // Decodes the notification's small icon and checks that its centre pixel is not fully
        // transparent, so the icon actually draws something.
        Bitmap icon = BitmapFactory.decodeResource(app.getResources(), shown.getSmallIcon().getResId());
        assertTrue(Color.alpha(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)) > 0);
        assertEquals("Cancel", actions(shown));

        // All in, the store asks to accept what the app may use.
        server.releaseDownloads();
        // Releasing lets the download finish; the consent screen is the next activity the details
        // page starts, awaited for up to 20000 ms.
        assertTrue(StoreHost.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null, 20000));
        Activity consent = StoreHost.next(details);
        String asked = StoreHost.visibleText(consent.getWindow().getDecorView());
        // The consent text starts with the app's title line, then the group label above the
        // permission label, as registered at the top of the test.
        assertTrue(asked, asked.startsWith("Tune Shelf\n") && asked.contains("Network\nfull network access\n"));
        StoreHost.tapText(consent.getWindow().getDecorView(), consent.getString(R.string.accept));
        assertTrue(consent.isFinishing());
        // After acceptance, both the page and the notification switch to the installing text, and
        // the notification loses its Cancel action.
        assertNotNull(StoreHost.findText(page, details.getString(R.string.installing)));
        assertEquals(details.getString(R.string.installing), text(notification(1004)));
        assertEquals("", actions(notification(1004)));

        // The device installs it: the store records it, and Open launches it.
        StoreHost.finishInstall("org.example.tuneshelf", PackageInstaller.STATUS_SUCCESS);
        waitFor(page, details.getString(R.string.open));
        assertEquals("1004", InstalledDb.instance().getProductByPackageName("org.example.tuneshelf").productid);
        shown = notification(1004);
        assertEquals("Tune Shelf", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Once installed, the notification is no longer ongoing, so the user can dismiss it;
        // tapping its content opens the app's Main activity.
        assertEquals(0, shown.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals("", actions(shown));
        assertEquals("org.example.tuneshelf.Main",
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        StoreHost.tapText(page, details.getString(R.string.open));
        Intent launched = shadowOf(details).getNextStartedActivity();
        // flattenToShortString shortens the class to ".Main" because it begins with the package
        // name.
        assertEquals("org.example.tuneshelf/.Main", launched.getComponent().flattenToShortString());
    }

    /**
     * No hold here: the download runs to the end, and the consent screen follows.
     */
    @Test
    public void cancellingThePermissionsDropsTheDownload() throws Exception {
        Activity details = StoreHost.details(StoreHost.startHome(), "Tune Shelf");
        View page = details.getWindow().getDecorView();
        StoreHost.tapText(page, details.getString(R.string.download));
        assertTrue(StoreHost.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null, 20000));
        Activity consent = StoreHost.next(details);
        StoreHost.tapText(consent.getWindow().getDecorView(), consent.getString(R.string.cancel));
        assertTrue(consent.isFinishing());
        waitFor(page, details.getString(R.string.download));
        // Cancelling consent leaves state 0, the same state the cancel test below expects, with no
        // notification and no installer session left open.
        assertEquals(0, InstallManager.instance().getInstallState("1004"));
        assertTrue(notifications().isEmpty());
        assertTrue(sessions() == 0);
    }

    @Test
    public void aRunningDownloadIsCancelledOnTheDetailsPageAndFromTheNotification() throws Exception {
        Activity details = StoreHost.details(StoreHost.startHome(), "File Pocket");
        View page = details.getWindow().getDecorView();
        String download = details.getString(R.string.download);
        server.holdDownloads();
        StoreHost.tapText(page, download);
        // Waits until some bytes are counted, so the cancel hits a download that is actually
        // running.
        assertTrue(StoreHost.idleUntil(() -> InstallManager.instance().getDownloadedSize("1001") > 0, 20000));
        // First path: the cancel button on the details page brings the Download button back at
        // once.
        StoreHost.tap(details.findViewById(R.id.product_detail_downloadcancel));
        assertNotNull(StoreHost.findText(page, download));
        // Releasing lets the cancelled download's response end; the notification must then go.
        server.releaseDownloads();
        assertTrue(StoreHost.idleUntil(() -> notifications().isEmpty(), 20000));

        server.holdDownloads();
        StoreHost.tapText(page, download);
        assertTrue(StoreHost.idleUntil(() -> InstallManager.instance().getDownloadedSize("1001") > 0, 20000));
        // Second path: the Cancel action on notification 1001, run through tapAction.
        tapAction(1001, "Cancel");
        // The download gives up when its next part comes.
        server.releaseDownloads();
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(page, download) != null && notifications().isEmpty(),
                20000));
        // Both cancels leave no state, no session and no installed record.
        assertEquals(0, InstallManager.instance().getInstallState("1001"));
        assertTrue(sessions() == 0);
        assertNull(InstalledDb.instance().getProductByPackageName("org.example.filepocket"));
    }

    @Test
    public void aPaidAppIsAnsweredNotPurchasedAndNothingIsInstalled() throws Exception {
        // A paid app ends in the failed text with a Retry button, without any notification or
        // installer session.
        Activity details = StoreHost.details(StoreHost.startHome(), "Clip Keeper");
        View page = details.getWindow().getDecorView();
        StoreHost.tapText(page, details.getString(R.string.download));
        waitFor(page, details.getString(R.string.downloadfailed));
        assertNotNull(StoreHost.findText(page, details.getString(R.string.retry)));
        assertTrue(notifications().isEmpty());
        assertTrue(sessions() == 0);
    }

    @Test
    public void aDownloadThatFailedIsRetriedFromTheNotification() throws Exception {
        // The server misses Podcast Nook's APK.
        Path data = Files.createTempDirectory("store-apks");
        // The temporary root links the stub server's data and images but gets an empty apk
        // directory.
        Path given = Paths.get("stubs/server").toAbsolutePath();
        Files.createSymbolicLink(data.resolve("data"), given.resolve("data"));
        Files.createDirectories(data.resolve("files/apk"));
        Files.createSymbolicLink(data.resolve("files/img"), given.resolve("files/img"));
        // Where the missing APK is linked later to make the retry succeed.
        Path apk = data.resolve("files/apk/org.example.podcastnook.apk");
        Activity details = StoreHost.details(StoreHost.startHome(data), "Podcast Nook");
        View page = details.getWindow().getDecorView();
        StoreHost.tapText(page, details.getString(R.string.download));
        waitFor(page, details.getString(R.string.downloadfailed));
        assertNotNull(StoreHost.findText(page, details.getString(R.string.retry)));
        Notification failed = notification(1006);
        assertEquals(details.getString(R.string.downloadfailed), text(failed));
        // A failed download's notification offers only Retry.
        assertEquals("Retry", actions(failed));
        assertTrue(sessions() == 0);

        // With the APK back, Retry on the notification downloads and installs it.
        Files.createSymbolicLink(apk, given.resolve("files/apk/org.example.podcastnook.apk"));
        // Runs the store's service with the Retry intent, then lets the consent and the install go
        // through as usual.
        tapAction(1006, "Retry");
        acceptAndInstall(details, "org.example.podcastnook");
        waitFor(page, details.getString(R.string.open));
    }

    @Test
    public void downloadAllInstallsACollectionAndCancelAllStopsIt() throws Exception {
        Activity kit = collection(StoreHost.startHome(), "Starter kit");
        View screen = kit.getWindow().getDecorView();
        // Package-name suffixes of the collection's four apps; each is installed as "org.example."
        // plus the suffix.
        String[] apps = {"filepocket", "batteryglance", "noteribbon", "tuneshelf"};
        waitFor(screen, kit.getString(R.string.downloadAll));
        server.holdDownloads();
        StoreHost.tapText(screen, kit.getString(R.string.downloadAll));
        // Each app's notification and each row shown have the progress.
        assertTrue(StoreHost.idleUntil(() -> notifications().size() == 4 && progress(screen) == 1, 20000));
        for (Notification shown : notifications()) {
            assertEquals(50, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        }
        StoreHost.tapText(screen, kit.getString(R.string.cancelall));
        assertNotNull(StoreHost.findText(screen, kit.getString(R.string.downloadAll)));
        server.releaseDownloads();
        assertTrue(StoreHost.idleUntil(() -> notifications().isEmpty(), 20000));
        // After Cancel all, no row shows progress; a list with no rows would give -1 and fail
        // here.
        assertEquals(0, progress(screen), 0);

        StoreHost.tapText(screen, kit.getString(R.string.downloadAll));
        // Four open sessions mean every download finished and reached the installer without any
        // consent tap.
        assertTrue(StoreHost.idleUntil(() -> sessions() == 4, 20000));
        for (String name : apps) {
            StoreHost.finishInstall("org.example." + name, PackageInstaller.STATUS_SUCCESS);
        }
        // The accountid list from InstalledDb is used as the record count; it reaches 4 once every
        // app is installed.
        assertTrue(StoreHost.idleUntil(() -> InstalledDb.instance().getJsonParameter("accountid").size() == 4, 20000));
        for (String name : apps) {
            assertNotNull(name, InstalledDb.instance().getProductByPackageName("org.example." + name));
        }
        // No Download button remains once all four are installed.
        assertNull(StoreHost.findText(screen, kit.getString(R.string.download)));
    }

    @Test
    public void anAppRemovedFromTheDeviceLeavesTheRecordAndItsNotificationGoes() throws Exception {
        Activity details = StoreHost.details(StoreHost.startHome(), "File Pocket");
        StoreHost.tapText(details.getWindow().getDecorView(), details.getString(R.string.download));
        acceptAndInstall(details, "org.example.filepocket");
        assertNotNull(notification(1001));

        // The device removes it and tells the apps: each receiver that a manifest declares for it
        // gets the broadcast (the host registers manifest receivers without their data filter).
        shadowOf(app.getPackageManager()).removePackage("org.example.filepocket");
        // The removal broadcast names the package in a package: URI, as the platform sends it.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.filepocket"));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(removed, 0);
        // Exactly one manifest receiver is expected; it is built by class name and called directly
        // with the broadcast.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, removed);
        // The store's record goes, and then its notification.
        assertTrue(StoreHost.idleUntil(() -> InstalledDb.instance().getJsonParameter("accountid").isEmpty(), 20000));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void anInstallFailureFailsOnlyThatAppAndTheOthersInstall() throws Exception {
        Activity kit = collection(StoreHost.startHome(), "Starter kit");
        View screen = kit.getWindow().getDecorView();
        waitFor(screen, kit.getString(R.string.downloadAll));
        StoreHost.tapText(screen, kit.getString(R.string.downloadAll));
        assertTrue(StoreHost.idleUntil(() -> sessions() == 4, 20000));
        // Only one session fails; notification 1010 is the failed app's and must show the failed
        // text.
        StoreHost.finishInstall("org.example.noteribbon", PackageInstaller.STATUS_FAILURE);
        assertTrue(StoreHost.idleUntil(() -> kit.getString(R.string.downloadfailed).equals(text(notification(1010))), 20000));
        // The other three notifications must not show the failed text.
        for (String id : new String[] {"1001", "1002", "1004"}) {
            assertNotEquals(kit.getString(R.string.downloadfailed), text(notification(Integer.parseInt(id))));
        }
        for (String name : new String[] {"filepocket", "batteryglance", "tuneshelf"}) {
            StoreHost.finishInstall("org.example." + name, PackageInstaller.STATUS_SUCCESS);
        }
        // Three records after the three successes; the failed app has none, and the collection
        // offers Download all again.
        assertTrue(StoreHost.idleUntil(() -> InstalledDb.instance().getJsonParameter("accountid").size() == 3, 20000));
        assertNull(InstalledDb.instance().getProductByPackageName("org.example.noteribbon"));
        waitFor(screen, kit.getString(R.string.downloadAll));
    }

    @Test
    public void theProgressShowsInStepsOfFivePercent() throws Exception {
        List<Long> told = new ArrayList<>();
        // Collects the totals that InstallManager passes on to the listener; the other callbacks
        // are ignored.
        InstallManager.InstallManagerListener listener = new InstallManager.InstallManagerListener() {
            public void handleStateChange(String packageName, int state, int error) { }
            public void requestSuccess(long id, JSONObject data) { }
            public void requestFailure(long id, int error, int code, String reason) { }
            public void onProgressUpdate(long id, long total) {
                told.add(total);
            }
            public boolean requestListenerRequiresUiHandler() {
                return false;
            }
        };
        // A 2000-byte app from a server that answers nothing: the progress comes from the test.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompactProduct product = new CompactProduct(new JSONObject().put("productid", "1001")
                    .put("title", "File Pocket").put("content", new JSONObject().put("size", "2000"))
                    .put("downloadurl", "http://127.0.0.1:" + silent.getLocalPort() + "/app.apk"));
            // getApk returns the id used below to feed progress and to cancel.
            long id = InstallManager.instance().getApk(product, listener,
                    new Notification.Builder(app).setSmallIcon(R.drawable.blank_image_transparent), false);
            // For a 2000-byte app: 100 bytes is 5 percent, shown as 5; 140 (7 percent) and 190
            // (9.5 percent) stay at 5; 200 reaches 10, and repeating it changes nothing.
            long[] bytes = {20, 100, 140, 190, 200, 200, 2000};
            int[] shown = {2, 5, 5, 5, 10, 10, 100};
            for (int i = 0; i < bytes.length; i++) {
                InstallManager.instance().onProgressUpdate(id, bytes[i]);
                // The main looper is run after each update, so the notification shows that update
                // before it is read.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("after " + bytes[i], shown[i],
                        notification(1001).extras.getInt(Notification.EXTRA_PROGRESS));
            }
            // Only 100, 200 and 2000 reach the listener, the totals at which the shown value
            // reaches a new multiple of five; 20, 140, 190 and the repeated 200 are not passed on.
            assertEquals(Arrays.asList(100L, 200L, 2000L), told);
            // Cancelling removes the download's notification, which is awaited after the socket
            // closes.
            InstallManager.instance().cancel(id);
        }
        assertTrue(StoreHost.idleUntil(() -> notifications().isEmpty(), 20000));
    }

    /** Accepts the install consent that the store asks for the app it downloads; the device installs it. */
    private static void acceptAndInstall(Activity details, String pkg) {
        // The consent screen is the next activity the details page starts; this waits for it.
        assertTrue(StoreHost.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null, 20000));
        Activity consent = StoreHost.next(details);
        StoreHost.tapText(consent.getWindow().getDecorView(), consent.getString(R.string.accept));
        StoreHost.finishInstall(pkg, PackageInstaller.STATUS_SUCCESS);
        // Returns only once InstalledDb holds a record for the package.
        assertTrue(StoreHost.idleUntil(() -> InstalledDb.instance().getProductByPackageName(pkg) != null, 20000));
    }

    /** Waits until the screen shows the text. */
    private static void waitFor(View screen, String text) {
        // On failure, the message lists what the screen does show.
        assertTrue("no " + text + " in:\n" + StoreHost.visibleText(screen),
                StoreHost.idleUntil(() -> StoreHost.findText(screen, text) != null, 20000));
    }

    /** The package installer's open sessions. */
    private int sessions() {
        // Counts every session the installer holds, so 0 means nothing reached it and 4 means a
        // whole collection did.
        return app.getPackageManager().getPackageInstaller().getAllSessions().size();
    }

    /** The notification's text. */
    private static String text(Notification shown) {
        // String.valueOf turns missing text into "null", so comparisons fail instead of throwing.
        return String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The titles of the notification's actions. */
    private static String actions(Notification shown) {
        StringBuilder titles = new StringBuilder();
        // Titles are joined by single spaces; a notification without actions gives "".
        for (int i = 0; shown.actions != null && i < shown.actions.length; i++) {
            titles.append(i > 0 ? " " : "").append(shown.actions[i].title);
        }
        return titles.toString();
    }

    /** The store's notifications. */
    private List<Notification> notifications() {
        // Every notification posted to the shadowed manager, in whatever order it returns them.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /**
     * Taps the notification's action of that title: the host runs the store's service that the
     * action starts, with the intent it is started with.
     */
    private void tapAction(int id, String title) throws Exception {
        // Matches the title by content, because action titles are CharSequences.
        for (Notification.Action action : notification(id).actions) {
            if (title.contentEquals(action.title)) {
                action.actionIntent.send();
                // Sending the action only records the service start, so the last started intent,
                // just added by send(), is run through a real InstallService.
                List<Intent> started = shadowOf(app).getAllStartedServices();
                Robolectric.buildService(InstallService.class, started.get(started.size() - 1)).create()
                        .startCommand(0, 1);
                return;
            }
        }
        // Fails the test if the notification has no action with that title.
        throw new AssertionError("no action " + title);
    }

    /** The collection of that title, tapped on the home's Featured page. */
    private static Activity collection(Activity home, String title) {
        // Page 2 of the home pager's adapter is taken as the Featured list.
        ViewPager pager = home.findViewById(R.id.pager);
        ListView featured = ((ListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2))
                .getListView();
        // Moves the selection down one row at a time, allowing 200 ms for the title to appear, and
        // gives up after 50 rows.
        for (int i = 0; StoreHost.findText(featured, title) == null; i++) {
            assertTrue("no " + title, i < 50);
            featured.setSelection(i);
            StoreHost.idleUntil(() -> StoreHost.findText(featured, title) != null, 200);
        }
        StoreHost.tapText(featured, title);
        return StoreHost.next(home);
    }

    /** The share of the list's app rows shown that show a download's progress. */
    private static double progress(View screen) {
        // Rows without a progress line are not counted; 4 app rows with 2 lines shown give 0.5,
        // and no app rows give -1.
        ListView list = screen.findViewById(android.R.id.list);
        int rows = 0;
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View line = list.getChildAt(i).findViewById(R.id.product_download_progressline);
            rows += line != null ? 1 : 0;
            shown += line != null && line.isShown() ? 1 : 0;
        }
        return rows == 0 ? -1 : (double) shown / rows;
    }

    /** The store's notification of the given id. */
    private Notification notification(int id) {
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
        // Fails with the missing id instead of returning null to the caller.
        assertNotNull("no notification " + id, shown);
        return shown;
    }
}
