package com.nokia.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ProgressBar;

import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.storage.CacheDb;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.util.Utils;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storeserver.StoreServer;

/**
 * Downloading and installing apps from the details page and a collection, against the local
 * server, with the device's installer service; the host does the device's part of each install.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest {

    private Application app;
    private StoreServer server;

    @Before
    public void host() throws Exception {
        app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StoreHost.bindInstaller();
        server = StoreHost.pointAtLocalServer();
    }

    @After
    public void leaveClean() throws Exception {
        server.releaseDownloads();
        StoreHost.forgetInstallManager();
        InstalledDb.instance().clear();
        CacheDb.instance().clear();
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
        server.holdDownloads();
        StoreHost.tapText(page, details.getString(R.string.download));

        // Half the APK is in: the page and the notification show it.
        long size = Files.size(Paths.get("stubs/server/files/apk/org.example.tuneshelf.apk"));
        String progress = Utils.toSizeString((size + 1) / 2, false) + " /" + Utils.toSizeString(size, true);
        boolean ok = StoreHost.idleUntil(() -> StoreHost.findText(page, progress) != null, 5000);
        assertTrue(progress + " in " + StoreHost.visibleText(page), ok);
        assertEquals(50, ((ProgressBar) details.findViewById(R.id.product_detail_progressbar)).getProgress());
        assertNotNull(StoreHost.findText(page, details.getString(R.string.downloading)));
        Notification shown = notification(1004);
        assertEquals("Tune Shelf", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(details.getString(R.string.downloading), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(50, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        Bitmap icon = BitmapFactory.decodeResource(app.getResources(), shown.getSmallIcon().getResId());
        assertTrue(android.graphics.Color.alpha(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)) > 0);
        assertEquals("Cancel", actions(shown));

        // All in, the store asks to accept what the app may use.
        server.releaseDownloads();
        assertTrue(StoreHost.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null, 20000));
        Activity consent = StoreHost.next(details);
        String asked = StoreHost.visibleText(consent.getWindow().getDecorView());
        assertTrue(asked, asked.startsWith("Tune Shelf\n") && asked.contains("Network\nfull network access\n"));
        StoreHost.tapText(consent.getWindow().getDecorView(), consent.getString(R.string.accept));
        assertTrue(consent.isFinishing());
        assertNotNull(StoreHost.findText(page, details.getString(R.string.installing)));
        assertEquals(details.getString(R.string.installing), notification(1004).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The device installs it: the store records it, and Open launches it.
        StoreHost.finishInstall("org.example.tuneshelf", PackageInstaller.STATUS_SUCCESS);
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(page, details.getString(R.string.open)) != null, 20000));
        assertEquals("1004", InstalledDb.instance().getProductByPackageName("org.example.tuneshelf").productid);
        shown = notification(1004);
        assertEquals("Tune Shelf", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(0, shown.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals("org.example.tuneshelf.Main", shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        StoreHost.tapText(page, details.getString(R.string.open));
        Intent launched = shadowOf(details).getNextStartedActivity();
        assertEquals("org.example.tuneshelf/.Main", launched.getComponent().flattenToShortString());
    }

    /** The titles of the notification's actions. */
    private static String actions(Notification shown) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; shown.actions != null && i < shown.actions.length; i++) {
            titles.append(i > 0 ? " " : "").append(shown.actions[i].title);
        }
        return titles.toString();
    }

    /** The store's notification of the given id. */
    private Notification notification(int id) {
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
        assertNotNull("no notification " + id, shown);
        return shown;
    }
}
