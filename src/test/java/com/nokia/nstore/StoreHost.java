package com.nokia.nstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.signin.CallbackHolder;
import com.nokia.account.sdk.signin.ProvisioningManager;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.views.BaseScreen;
import com.nokia.account.sdk.views.ProviderSelectScreen;
import com.nokia.ninstaller.NInstallerService;
import com.nokia.nstore.common.AOLStoreConstants;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.services.SSO;
import com.nokia.nstore.storage.CacheDb;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.updater.UpdaterService;
import com.nokia.nstore.util.Utils;

import com.nokia.nstore.util.Environment;
import com.nokia.nstore.util.EnvironmentManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageParser;

import accountserver.AccountServer;
import storeserver.StoreServer;

/**
 * The Android host's part of a run, for the start and the tests: the local store server and the
 * account server of stubs/server, the settings that point the app at them, and the main looper
 * turning while the app waits for a server.
 */
final class StoreHost {

    private static StoreServer server;
    private static int port = 0;
    private static Path serverData = null;
    private static AccountServer accountServer;
    private static NInstallerService installer;
    private static final List<ActivityController<? extends Activity>> openedMyApps = new ArrayList<>();
    /** The started services that have not stopped themselves, which a later start reaches. */
    private static final Map<Class<?>, ServiceController<?>> runningServices = new HashMap<>();

    private StoreHost() {
    }

    /**
     * Starts the local store server, on the port of its first start after a stop, and points the
     * current environment's FE at it.
     */
    static StoreServer pointAtLocalServer() throws IOException {
        return pointAtLocalServer(null);
    }

    /** As pointAtLocalServer(), serving the data of the given folder, or stubs/server when null. */
    static StoreServer pointAtLocalServer(Path data) throws IOException {
        if (server != null && !java.util.Objects.equals(data, serverData)) {
            stopServer();
        }
        if (server == null) {
            server = data == null ? StoreServer.start(port) : StoreServer.start(port, data);
            port = server.port();
            serverData = data;
        }
        EnvironmentManager.setCurrentEnvironmentFEUrl(server.baseUrl());
        EnvironmentManager.getCurrentEnvironment().FE.path = "jsonfe/stateless/50";
        return server;
    }

    /** Stops the local store server: its address stays and refuses connections. */
    static void stopServer() {
        server.stop();
        server = null;
    }

    /**
     * Runs the main looper until the condition holds; false when it still fails after timeoutMs.
     * The app's clock keeps the pace of real time: the host really waits, then advances the looper
     * by the time that passed, so that app timers and real requests keep their order.
     */
    static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long last = System.currentTimeMillis();
        long end = last + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** The text of every shown TextView under the view, one a line, in layout order. */
    static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    /**
     * A start after the terms were accepted: HomeListActivity against the local server, once its
     * pager is set up.
     */
    static Activity startHome() throws IOException {
        pointAtLocalServer();
        return home();
    }

    private static Activity home() {
        Utils.acceptTerms();
        Activity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
        if (!idleUntil(() -> home.findViewById(R.id.pager) != null
                && ((ViewPager) home.findViewById(R.id.pager)).getAdapter() != null, 20000)) {
            throw new AssertionError("the home pager did not come");
        }
        return home;
    }

    /**
     * The host's part of a startActivity: the activity that the given one started last, created
     * and resumed as a device would, with the intent it was started with. Throws when none was
     * started.
     */
    static Activity next(Activity from) {
        return nextController(from).get();
    }

    /**
     * Taps the view on screen whose text is the given one, as a user does: the nearest clickable
     * view that holds it, or its row when it stands in a list or grid. When none is on screen, the
     * window's lists and pages are scrolled down, then up, until one is, as a user looks for it;
     * tabs and carousels are not turned. Throws when no such view comes on screen.
     */
    static void tapText(View root, String text) {
        // The screen as it shows: laid out after the last change.
        shadowOf(Looper.getMainLooper()).idle();
        // Text that is still loading is waited for, as a user waits for it to show.
        idleUntil(() -> findText(root, text, false) != null, 5000);
        TextView view = findText(root, text);
        for (View list : view == null ? scrollers(root.getRootView(), new ArrayList<>()) : new ArrayList<View>()) {
            for (int direction = 1; direction >= -1 && view == null; direction -= 2) {
                // At the end of a list, more may load.
                while (view == null && (list.canScrollVertically(direction)
                        || (direction > 0 && list instanceof AbsListView
                                && idleUntil(() -> list.canScrollVertically(1), 3000)))) {
                    int by = direction * list.getHeight() / 2;
                    if (list instanceof AbsListView) {
                        ((AbsListView) list).scrollListBy(by);
                    } else {
                        list.scrollBy(0, by);
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                    view = findText(root, text);
                }
            }
        }
        if (view == null) {
            throw new AssertionError("no view on screen reads \"" + text + "\" in:\n" + visibleText(root));
        }
        tap(view);
    }

    /** The lists and scrolling pages on screen under the view, outermost first. */
    private static List<View> scrollers(View view, List<View> found) {
        if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            if (view instanceof AbsListView || view instanceof ScrollView) {
                found.add(view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                scrollers(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Taps the view as a user does: the nearest clickable view that holds it, or its row. */
    static void tap(View view) {
        View child = view;
        ViewParent parent = view.getParent();
        while (true) {
            if (child.isClickable() || child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (!(parent instanceof View)) {
                throw new AssertionError("nothing clickable holds " + view);
            }
            child = (View) parent;
            parent = child.getParent();
        }
    }

    /**
     * The first TextView under the view whose text is the given one and that a user sees: shown,
     * and within the window's visible area. Null when there is none.
     */
    static TextView findText(View view, String text) {
        return findText(view, text, true);
    }

    /** As findText, or any shown one, on screen or not, when onScreen is false. */
    static TextView findText(View view, String text, boolean onScreen) {
        if (!view.isShown() || (onScreen && !view.getGlobalVisibleRect(new Rect()))) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Starts the account server stand-in once and points the current environment's SSO at it: its
     * base URL and the client it knows (consumer key, secret, service id). The store server then
     * asks it whose a token is.
     */
    static AccountServer pointAtAccountServer() throws IOException {
        if (accountServer == null) {
            accountServer = AccountServer.start(0);
        }
        Environment.SingleSignOn sso = EnvironmentManager.getCurrentEnvironment().SSO;
        sso.baseUrl = accountServer.baseUrl();
        sso.consumerKey = accountServer.consumerKey();
        sso.secret = accountServer.consumerSecret();
        sso.serviceId = accountServer.serviceId();
        System.setProperty("storeserver.accounts", accountServer.baseUrl());
        return accountServer;
    }

    /**
     * The app's next start in a new process, as far as signing in and My apps go: the SSO choice,
     * its state, MyApps and the account SDK's singletons start over, and no service runs, while the
     * files (the stored session, the installed apps) stay. The
     * account requests of the run before finish first, as they share this JVM.
     */
    static void newProcess() {
        try {
            for (int i = 0; i < 3; i++) {
                ((ExecutorService) field(HttpRequester.class, "executor").get(null)).submit(() -> { }).get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            Object[][] values = {
                {SSO.class, "sso", null}, {SSO.class, "isSignedIn", false}, {SSO.class, "token", null},
                {SSO.class, "username", ""}, {SSO.class, "email", ""},
                {SSO.class, "accountid", AOLStoreConstants.ANONYMOUS_USER},
                {SessionManager.class, "instance", null}, {ProvisioningManager.class, "instance", null},
                {BaseScreen.class, "activityStack", null}, {BaseScreen.class, "screenStack", null},
                {BaseScreen.class, "loadingDialog", null}, {BaseScreen.class, "idle", true},
                {BaseScreen.class, "backEnabled", true}, {CallbackHolder.class, "callback", null},
                {ProviderSelectScreen.class, "reauthRequested", false}, {MyApps.class, "instance", null}};
            for (Object[] v : values) {
                field((Class<?>) v[0], (String) v[1]).set(null, v[2]);
            }
            // The store's InstallManager, if made: making it here would make the SSO too.
            Object installs = field(InstallManager.class, "instance").get(null);
            if (installs != null) {
                field(InstallManager.class, "convertIdList").set(installs, null);
            }
            NoaConfig.setServerUrl(null);
            runningServices.clear();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * The account SDK's sign-in form, from the activity that started the sign-in: the SDK's host
     * activity loads the provisioning on its provider screen, then opens the form.
     */
    static Activity sdkSignInForm(Activity from) {
        Activity providers = next(from);
        if (!idleUntil(() -> shadowOf(providers).peekNextStartedActivity() != null, 20000)) {
            throw new AssertionError("the sign-in form did not come");
        }
        return next(providers);
    }

    /** Types the user and the password into the SDK's sign-in form and taps its Sign in button. */
    static void sdkSignIn(Activity form, String user, String password) {
        ((EditText) form.findViewById(com.nokia.account.sdk.R.id.uid_edit_text)).setText(user);
        ((EditText) form.findViewById(com.nokia.account.sdk.R.id.password_edit_text)).setText(password);
        tap(form.findViewById(com.nokia.account.sdk.R.id.next_button));
    }

    /**
     * The device's installer service, bound for the store as the host binds it. The store's install
     * manager starts anew, as in a new process: it binds the service once, when it starts.
     */
    static NInstallerService bindInstaller() {
        forgetInstallManager();
        Application app = RuntimeEnvironment.getApplication();
        installer = Robolectric.setupService(NInstallerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NInstallerService.class),
                installer.onBind(null));
        return installer;
    }

    /** Drops the store's install manager, with the installer service it bound and its listener on SSO. */
    static void forgetInstallManager() {
        try {
            Field instance = field(InstallManager.class, "instance");
            if (instance.get(null) != null) {
                SSO.instance().removeListener((InstallManager) instance.get(null));
            }
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Download on the details page: the store downloads the APK and asks for the install consent. */
    static Activity askToInstall(Activity details) {
        tapText(details.getWindow().getDecorView(), details.getString(R.string.download));
        if (!idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null, 20000)) {
            throw new AssertionError("no install consent came");
        }
        return next(details);
    }

    /**
     * The install consent accepted, the store installs the app, the host doing the device's part
     * (finishInstall).
     */
    static void install(Activity consent, String pkg) {
        tapText(consent.getWindow().getDecorView(), consent.getString(R.string.accept));
        finishInstall(pkg, PackageInstaller.STATUS_SUCCESS);
        if (!idleUntil(() -> InstalledDb.instance().getProductByPackageName(pkg) != null, 20000)) {
            throw new AssertionError(pkg + " was not installed");
        }
    }

    /**
     * The host's part of startService: each start of that class that the app made since the host
     * last looked reaches, in order, the instance that runs, as on a device, or a new one when none
     * runs or it stopped itself; starts of other services are passed over. Throws when there was
     * none.
     */
    @SuppressWarnings("unchecked")
    static <T extends Service> T runStartedService(Class<T> type) {
        ServiceController<T> service = (ServiceController<T>) runningServices.get(type);
        boolean started = false;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                if (service != null && (service.get().getApplication() != RuntimeEnvironment.getApplication()
                        || shadowOf(service.get()).isStoppedBySelf())) {
                    service = null;
                }
                service = service == null ? Robolectric.buildService(type, intent).create() : service.withIntent(intent);
                service.startCommand(0, 1);
                started = true;
            }
        }
        if (!started) {
            throw new AssertionError("no " + type.getSimpleName() + " was started");
        }
        runningServices.put(type, service);
        return service.get();
    }

    /**
     * The device's part of an install that the store committed to the package installer: on
     * success the package manager installs the package's APK (of stubs/server/files); then the
     * package installer sends the status of the package's session to the installer service, which
     * the host runs, and the session ends.
     */
    static void finishInstall(String pkg, int status) {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        if (status == PackageInstaller.STATUS_SUCCESS) {
            PackageParser.Package parsed = ShadowPackageParser.callParsePackage(
                    Paths.get("stubs/server/files/apk/" + pkg + ".apk"));
            // The package manager keeps the APK in its app folder, and the package's path says so.
            parsed.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
            parsed.applicationInfo.publicSourceDir = parsed.applicationInfo.sourceDir;
            shadowOf(pm).addPackageInternal(parsed);
        }
        Intent result = new Intent(app, NInstallerService.class).setAction("com.nokia.ninstaller.INSTALL_RESULT");
        for (PackageInstaller.SessionInfo session : pm.getPackageInstaller().getAllSessions()) {
            PendingIntent sender = PendingIntent.getService(app, session.getSessionId(), result,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
            if (sender != null && pkg.equals(shadowOf(sender).getSavedIntent().getStringExtra("packageName"))) {
                try {
                    sender.send(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status));
                } catch (PendingIntent.CanceledException e) {
                    throw new AssertionError(e);
                }
                pm.getPackageInstaller().abandonSession(session.getSessionId());
                List<Intent> started = shadowOf(app).getAllStartedServices();
                installer.onStartCommand(started.get(started.size() - 1), 0, 1);
                return;
            }
        }
        throw new AssertionError("the store committed no install of " + pkg);
    }

    /** The details page of the app of the given title, tapped on the home's first screen. */
    static Activity details(Activity home, String title) {
        View screen = home.getWindow().getDecorView();
        if (!idleUntil(() -> findText(screen, title, false) != null, 20000)) {
            throw new AssertionError("no " + title + " in:\n" + visibleText(screen));
        }
        tapText(screen, title);
        Activity details = next(home);
        View page = details.getWindow().getDecorView();
        if (!idleUntil(() -> page.findViewById(R.id.product_detail_scrollview).isShown()
                && visibleText(page).contains(details.getString(R.string.youmightlike)), 20000)) {
            throw new AssertionError("the details of " + title + " did not come");
        }
        return details;
    }

    /**
     * As startHome(), against the local server serving the data of the given folder, with no
     * cache of other data.
     */
    static Activity startHome(Path data) throws IOException {
        pointAtLocalServer(data);
        CacheDb.instance().clear();
        return home();
    }

    /**
     * As next(from), with the activity's controller, for a test that pauses and resumes it as the
     * host does when another activity comes over it and goes.
     */
    static ActivityController<? extends Activity> nextController(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no activity was started from " + from.getClass().getSimpleName()
                    + (intent == null ? "" : ": " + intent));
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * My apps, opened from the home toolbar's My apps button, once its groups have come; the update
     * check it starts on a first open runs as the host runs a started service.
     */
    static ActivityController<? extends Activity> openMyApps(Activity home) {
        tap(home.findViewById(R.id.action_myapps));
        ActivityController<? extends Activity> myApps = nextController(home);
        openedMyApps.add(myApps);
        if (InstalledDb.dbCreated) {
            runStartedService(UpdaterService.class);
        }
        if (!idleUntil(() -> findText(myApps.get().getWindow().getDecorView(),
                myApps.get().getString(R.string.allApps)) != null, 20000)) {
            throw new AssertionError("My apps' groups did not come:\n"
                    + visibleText(myApps.get().getWindow().getDecorView()));
        }
        return myApps;
    }

    /**
     * Closes the My apps screens that openMyApps opened, as the host destroys them, so that none
     * hears a later test's update check, and makes MyApps afresh: that drops the update listeners
     * of earlier tests' toolbars, which the host never detached from their windows.
     */
    static void closeMyApps() {
        openedMyApps.forEach(myApps -> myApps.pause().stop().destroy());
        openedMyApps.clear();
        try {
            field(MyApps.class, "instance").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view with the given id in My apps' sign-in footer, the list scrolled down to it. */
    static View myAppsFooter(Activity myApps, int id) {
        ListView list = myApps.findViewById(android.R.id.list);
        list.setSelection(list.getCount() - 1);
        if (!idleUntil(() -> myApps.findViewById(id) != null && myApps.findViewById(id).isShown(), 5000)) {
            throw new AssertionError("My apps' footer shows no " + myApps.getResources().getResourceEntryName(id));
        }
        return myApps.findViewById(id);
    }

    /**
     * Signs in from My apps' footer on the account SDK's form: My apps pauses while the SDK's
     * screens show and resumes when they close after the sign-in, as the host does.
     */
    static void signInFromMyApps(ActivityController<? extends Activity> myApps, String user, String password) {
        tap(myAppsFooter(myApps.get(), R.id.signin));
        myApps.pause();
        sdkSignIn(sdkSignInForm(myApps.get()), user, password);
        if (!idleUntil(SSO::isSignedIn, 20000)) {
            throw new AssertionError(user + " was not signed in");
        }
        myApps.resume();
    }

    /**
     * The local server's data with the given change to its catalogue, in a new folder that shares
     * the given files; for pointAtLocalServer(Path) or startHome(Path).
     */
    static Path catalogue(Consumer<JsonObject> change) throws IOException {
        Path data = Files.createTempDirectory("store-data");
        Path given = Paths.get("stubs/server").toAbsolutePath();
        JsonObject catalogue = JsonParser.parseString(new String(
                Files.readAllBytes(given.resolve("data/catalogue.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(catalogue);
        Files.createDirectories(data.resolve("data"));
        Files.write(data.resolve("data/catalogue.json"), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        Files.createSymbolicLink(data.resolve("files"), given.resolve("files"));
        return data;
    }
}
