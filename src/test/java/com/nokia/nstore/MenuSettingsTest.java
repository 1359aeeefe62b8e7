/*
 * Each test starts the home screen, works a menu item, a settings switch or a link, and reads back
 * the intents, preferences, notifications or reports that result, taking them from Robolectric's
 * shadows. Helpers at the end of the class play the host's part: select builds a menu and feeds
 * the chosen item to the activity, tapLink searches the view tree for a clickable span by its
 * text, and browsed pops and checks the next browser intent. Sender's list is static and is
 * emptied before each test, and every window root is removed after each test. The permission test
 * packages a small APK with aapt and serves it from a temporary store directory.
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
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.omniture.http.HttpCall;
import com.nokia.nstore.omniture.http.HttpCallHandler;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.updater.UpdaterService;
import com.nokia.nstore.util.WebLink;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;

/**
 * The home menu and toolbar, the settings and what each switch changes, the support and about
 * screens, the info screen and the usage reports. The analytics service can't be reached here, so
 * the reports are taken where the code hands them to its HTTP sender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MenuSettingsTest.Sender.class, instrumentedPackages = "com.nokia.nstore.omniture.http")
public class MenuSettingsTest {

    /** The usage reports' HTTP sender, keeping each call that the code hands to it. */
    @Implements(value = HttpCallHandler.class, isInAndroidSdk = false)
    public static class Sender {
        /**
         * Shared by every shadowed handler and read by the tests through the class.
         */
        static final List<String> sent = new ArrayList<>();

        @Implementation
        protected void handle(HttpCall call, boolean async) {
            // Records the full request URI, query string included, and sends nothing, whatever the
            // async flag.
            sent.add(call.getRequest().getURI().toString());
        }
    }

    private Application app;

    @Before
    public void host() {
        // One test counts exactly two entries, so reports left over from an earlier test would
        // break it.
        Sender.sent.clear();
        // The device's installer service, bound as the host binds it for the store.
        app = RuntimeEnvironment.getApplication();
        StoreHost.bindInstaller();
    }

    /**
     * Closes the windows of the test's screens, as the host does when they end, so that no view of
     * them stays registered with the app's shared objects (such as MyApps' update listeners).
     */
    @After
    public void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Each root is removed with immediate set to true, so the window goes before the next test
        // starts and not on a later loop.
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    @Test
    public void theHomeMenuAndToolbarOpenTheirScreens() throws Exception {
        Activity home = StoreHost.startHome();

        // The categories screen is started with the caller extra set to the home activity's simple
        // name.
        select(home, R.string.action_categories);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AllCategoriesListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("HomeListActivity", started.getStringExtra("caller"));
        select(home, R.string.action_myapps);
        assertEquals(InstalledListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The toolbar's My apps action is also tapped as a view, and it must start the same screen
        // as the menu item.
        StoreHost.tap(home.getWindow().getDecorView().findViewById(R.id.action_myapps));
        assertEquals(InstalledListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        select(home, R.string.action_settings);
        assertTrue(StoreHost.next(home) instanceof SettingsActivity);
        select(home, R.string.action_support);
        assertTrue(StoreHost.next(home) instanceof SupportActivity);

        // Feedback goes to the feedback app, and only when one is installed.
        select(home, R.string.action_feedback);
        // With no activity handling the nps scheme, choosing Feedback starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Registers an outside package's activity for VIEW with the nps scheme, after which the
        // same menu item starts it.
        installActivity("com.example.feedback", "android.intent.action.VIEW", "nps");
        select(home, R.string.action_feedback);
        Intent feedback = shadowOf(home).getNextStartedActivity();
        assertEquals(Uri.parse("nps://launch_feedbacktonokia"), feedback.getData());
        // The intent carries the store's own package name and version, with empty project and
        // source ids.
        assertEquals("com.nokia.nstore", feedback.getStringExtra("appName"));
        assertEquals(versionName(), feedback.getStringExtra("appVersion"));
        assertEquals("", feedback.getStringExtra("projectId"));
        assertEquals("", feedback.getStringExtra("sourceId"));

        select(home, R.string.action_home);
        Intent toHome = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeListActivity.class.getName(), toHome.getComponent().getClassName());
        // Home restarts the home activity with CLEAR_TOP and the reset extra, and finishes the
        // current one.
        assertTrue((toHome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(toHome.getBooleanExtra("reset", false));
        assertTrue(home.isFinishing());
    }

    @Test
    public void settingsSwitchesChangeThePermissionScreenAndUpdateNotifications() throws Exception {
        Activity home = StoreHost.startHome();
        select(home, R.string.action_settings);
        Activity settings = StoreHost.next(home);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // Both switches are read with a default of false, so the check passes only if both are
        // stored as true.
        assertTrue(prefs.getBoolean("app_permissions_ntf", false) && prefs.getBoolean("updates_available_ntf", false));

        // An installed app with a newer version in the store, and an app that asks for a permission.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.example.filepocket";
        installed.versionCode = 11;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.sourceDir = "/data/app/filepocket.apk";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Records the package in InstalledDb as a store install, keyed by its package name.
        InstalledDb.instance().putProductByPackageName(installed.packageName,
                new CompactProduct(new JSONObject().put("packagedisplayname", installed.packageName)));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The condition never holds, so this only lets the boot broadcast's queued work run until
        // the 100 ms limit.
        StoreHost.idleUntil(() -> false, 100);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm set on boot is not fired; its saved intent is kept and is used below to start
        // UpdaterService each time a check is needed.
        Intent updateCheck = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // This call already points the host at the new directory, which is why the finally block
        // points back at the default server.
        String store = storeWithAppAskingPermission();
        try {
            View screen = settings.getWindow().getDecorView();
            // One tap on each title turns its switch off; the next check reads with a default of
            // true, so only a stored false passes.
            StoreHost.tapText(screen, settings.getString(R.string.preference_1_1));
            StoreHost.tapText(screen, settings.getString(R.string.preference_2_1));
            assertFalse(prefs.getBoolean("app_permissions_ntf", true) || prefs.getBoolean("updates_available_ntf", true));
            download(store, "9901");
            // With the permissions switch off, the download goes straight to installing and no
            // permissions screen is started.
            assertEquals(InstallManager.INSTALLMANAGER_STATE_INSTALLING, InstallManager.instance().getInstallState("9901"));
            assertNull(shadowOf(app).getNextStartedActivity());
            runUpdateCheck(updateCheck);
            // Notification id 2 under the UpdateChecker tag stays absent while update
            // notifications are off.
            assertNull(shadowOf(notifications).getNotification("UpdateChecker", 2));

            // A second tap on each title turns both switches back on.
            StoreHost.tapText(screen, settings.getString(R.string.preference_1_1));
            StoreHost.tapText(screen, settings.getString(R.string.preference_2_1));
            download(store, "9902");
            // Now the download starts the permissions list, which is named after the product's
            // title.
            Intent permissions = shadowOf(app).getNextStartedActivity();
            assertEquals(PermissionsListActivity.class.getName(), permissions.getComponent().getClassName());
            assertEquals("Asks", permissions.getStringExtra(InstallManager.APP_NAME));
            runUpdateCheck(updateCheck);
            // With updates turned on, the same check posts the notification.
            assertNotNull(shadowOf(notifications).getNotification("UpdateChecker", 2));
        } finally {
            // Removes the InstalledDb record so later tests don't see an extra installed app.
            InstalledDb.instance().delete(installed.packageName);
            StoreHost.pointAtLocalServer();
        }
    }

    @Test
    public void settingsLinksOpenTheBrowser() throws Exception {
        Activity home = StoreHost.startHome();
        select(home, R.string.action_settings);
        Activity settings = StoreHost.next(home);
        View screen = settings.getWindow().getDecorView();
        // The terms and privacy links build on the OPEN_SOURCE_LICENCES address, followed by a
        // page name and a query, so only the prefix is compared.
        String legal = WebLink.OPEN_SOURCE_LICENCES.getUrl();

        tapLink(screen, settings.getString(R.string.tac_terms_link_title));
        assertTrue(browsed(settings).startsWith(legal + "termsAndConditions?"));
        tapLink(screen, settings.getString(R.string.tac_privacy_link_title));
        assertTrue(browsed(settings).startsWith(legal + "privacyPolicy?"));
        tapLink(screen, settings.getString(R.string.learn_more));
        // Learn more opens exactly the age rating policy address.
        assertEquals(WebLink.AGE_RATING_POLICY.getUrl(), browsed(settings));
    }

    @Test
    public void supportLinksOpenTheBrowserAndAboutShowsTheVersion() throws Exception {
        Activity home = StoreHost.startHome();
        select(home, R.string.action_support);
        Activity support = StoreHost.next(home);
        View screen = support.getWindow().getDecorView();
        assertNotNull(StoreHost.findText(screen, support.getString(R.string.support_title)));

        for (WebLink link : new WebLink[] {WebLink.PRIVACY_POLICY, WebLink.TERMS_OF_USE,
                WebLink.MOREINFO_PRIVACY, WebLink.CONTACT_SUPPORT}) {
            // Each of the four links is found by its WebLink title and must open exactly that
            // link's address.
            tapLink(screen, link.getTitle(support));
            assertEquals(link.getUrl(), browsed(support));
        }
        String version = versionName();
        // About changes the same window: the version name appears within 2 s, the about title is
        // shown and the more-privacy text is gone.
        tapLink(screen, support.getString(R.string.about));
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(screen, version) != null, 2000));
        assertNotNull(StoreHost.findText(screen, support.getString(R.string.about_title)));
        assertNull(StoreHost.findText(screen, support.getString(R.string.morePrivacy)));
    }

    @Test
    public void usageReportsOfAScreenGoToTheSender() throws Exception {
        // A first start: the terms screen reports its links.
        StoreHost.pointAtLocalServer();
        // Built without accepting the terms, so this start shows the Accept button and the links
        // of the terms screen.
        Activity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();
        assertTrue(StoreHost.idleUntil(() -> home.findViewById(R.id.tac_accept) != null, 20000));

        tapLink(screen, home.getString(R.string.tac_privacy_link_title));
        assertEquals(WebLink.PRIVACY_POLICY.getUrl(), browsed(home));
        // A single tap yields two reports, the privacy page first and then the service terms page,
        // with their names URL-encoded (%3A for a colon, %20 for a space).
        assertEquals(2, Sender.sent.size());
        for (String report : Sender.sent) {
            // Every report goes to the same analytics path prefix.
            assertTrue(report.startsWith("http://metrics.example/b/ss/"));
        }
        assertTrue(Sender.sent.get(0).contains("gn=account%3Amy%20account%3Aprivacy%20policy"));
        assertTrue(Sender.sent.get(1).contains("gn=account%3Amy%20account%3Aovi%20service%20terms"));
    }

    @Test
    public void switchingUsageDataOffStopsTheReports() throws Exception {
        Activity home = StoreHost.startHome();
        select(home, R.string.action_settings);
        Activity settings = StoreHost.next(home);
        // Tapping the usage data switch's title turns it off.
        StoreHost.tapText(settings.getWindow().getDecorView(), settings.getString(R.string.preference_3_1));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("usageData_permissions_ntf", true));

        // A later start that shows the terms again.
        assertTrue(new File(app.getFilesDir(), "termsaccepted").delete());
        Activity again = Robolectric.buildActivity(HomeListActivity.class).setup().get();
        assertTrue(StoreHost.idleUntil(() -> again.findViewById(R.id.tac_accept) != null, 20000));
        tapLink(again.getWindow().getDecorView(), again.getString(R.string.tac_terms_link_title));
        assertEquals(WebLink.TERMS_OF_USE.getUrl(), browsed(again));
        // The kind of link tap that produced two reports in the usage report test produces none
        // once usage data is off.
        assertTrue(Sender.sent.isEmpty());
    }

    @Test
    public void theInfoScreenShowsItsTextsAndItsButtonClosesIt() throws Exception {
        // Nothing in the program opens the info screen yet; this is the code's own way to it.
        Activity home = StoreHost.startHome();
        // Opens the info screen from the home activity.
        com.nokia.nstore.util.Utils.showNotAvailableRightNow(home);
        Activity info = StoreHost.next(home);
        View screen = info.getWindow().getDecorView();
        assertNotNull(StoreHost.findText(screen, info.getString(R.string.infoScreenNATitle)));
        assertNotNull(StoreHost.findText(screen, info.getString(R.string.infoScreenNADesc)));

        StoreHost.tapText(screen, info.getString(R.string.infoScreenNAButton));
        // The info screen's button finishes it.
        assertTrue(info.isFinishing());
    }

    /** Chooses the options menu's item of the given title, as the host does on a tap. */
    static void select(Activity activity, int title) {
        // A fresh menu, filled by the activity itself, reflects its current state. Titles are
        // compared with contentEquals because getTitle returns a CharSequence.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (activity.getString(title).contentEquals(item.getTitle())) {
                activity.onOptionsItemSelected(item);
                return;
            }
        }
        // Fails the test when no item carries the title.
        throw new AssertionError("no menu item " + activity.getString(title));
    }

    /** Taps the shown link that reads the given text. */
    static void tapLink(View root, String text) {
        if (!tapLinkIn(root, text)) {
            throw new AssertionError("no shown link reads \"" + text + "\" in:\n" + StoreHost.visibleText(root));
        }
    }

    private static boolean tapLinkIn(View view, String text) {
        // Hidden views and all their children are skipped, so only a link the user could see is
        // tapped.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned spanned = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                // Compares the text covered by each span, not the whole TextView, and clicks the
                // first span that matches.
                if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        // Searches children depth first, and the first successful tap ends the search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapLinkIn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The address that the activity last gave the browser. */
    static String browsed(Activity activity) {
        // Pops the next started activity, so each call uses up one intent. ACTION_VIEW and the
        // store's package as browser application id are checked before the address is returned.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.nokia.nstore", intent.getStringExtra(Browser.EXTRA_APPLICATION_ID));
        return intent.getDataString();
    }

    private String versionName() throws Exception {
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
    }

    /** Installs another program's activity that handles the action (and scheme, when given). */
    static void installActivity(String pkg, String action, String scheme) {
        // The component is named by adding .Main to the package.
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(action);
        // The DEFAULT category is needed because an implicit startActivity only matches filters
        // that carry it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With a null scheme, the filter matches on the action alone.
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The local store server, also serving an APK that asks for the camera. */
    private static String storeWithAppAskingPermission() throws Exception {
        // Builds a temporary server root that links to the stub server's catalogue and images but
        // has its own apk directory.
        Path dir = Files.createTempDirectory("store-permissions");
        Path given = Paths.get("stubs/server").toAbsolutePath();
        Files.createDirectories(dir.resolve("data"));
        Files.createDirectories(dir.resolve("files/apk"));
        Files.createSymbolicLink(dir.resolve("data/catalogue.json"), given.resolve("data/catalogue.json"));
        Files.createSymbolicLink(dir.resolve("files/img"), given.resolve("files/img"));
        // A minimal manifest that asks only for CAMERA, which aapt packages into
        // files/apk/asks.apk.
        Path manifest = dir.resolve("AndroidManifest.xml");
        Files.write(manifest, ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"org.example.asks\" android:versionCode=\"1\">"
                + "<uses-permission android:name=\"android.permission.CAMERA\" /><application /></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        // aapt resolves the android attributes against the framework resources APK and shares the
        // test's output streams, so its errors appear in the log.
        Process aapt = new ProcessBuilder("aapt", "package", "-M", manifest.toString(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", dir.resolve("files/apk/asks.apk").toString())
                .inheritIO().start();
        // The test fails unless aapt exits with 0.
        assertEquals(0, aapt.waitFor());
        return StoreHost.pointAtLocalServer(dir).baseUrl();
    }

    /** Has the install manager download the asking app as the given product, as a tap on Install does. */
    private void download(String store, String productId) throws Exception {
        // The base URL is joined directly to files/apk, so it must end with a slash.
        String apk = store + "files/apk/asks.apk";
        CompactProduct product = new CompactProduct(new JSONObject().put("productid", productId)
                .put("title", "Asks").put("packagedisplayname", "org.example.asks").put("downloadurl", apk)
                .put("content", new JSONObject().put("size", "700")));
        InstallManager.instance().getApk(product, null,
                new Notification.Builder(app).setSmallIcon(R.drawable.blank_image_transparent), false);
        // Waits up to 10 s for the state to leave DOWNLOADING, and the caller checks which state
        // it reached.
        assertTrue(StoreHost.idleUntil(() -> InstallManager.instance().getInstallState(productId)
                != InstallManager.INSTALLMANAGER_STATE_DOWNLOADING, 10000));
    }

    /** Runs the update check that the boot alarm starts, until it has finished. */
    private static void runUpdateCheck(Intent intent) {
        // Starts the service with the alarm's intent through create and startCommand with flags 0
        // and start id 1. It waits until the service stops itself, then destroys it so the next
        // call gets a new instance.
        ServiceController<UpdaterService> service = Robolectric.buildService(UpdaterService.class, intent).create().startCommand(0, 1);
        assertTrue(StoreHost.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 10000));
        service.destroy();
    }
}
