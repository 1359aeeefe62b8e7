package com.nokia.nstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.signin.CallbackHolder;
import com.nokia.account.sdk.signin.ProvisioningManager;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.views.BaseScreen;
import com.nokia.account.sdk.views.ProviderSelectScreen;
import com.nokia.nstore.common.AOLStoreConstants;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.services.SSO;
import com.nokia.ninstaller.NInstallerService;
import com.nokia.nstore.util.Utils;

import com.nokia.nstore.util.Environment;
import com.nokia.nstore.util.EnvironmentManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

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

    /** Runs the main looper until the condition holds; false when it still fails after timeoutMs. */
    static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return false;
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
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no activity was started from " + from.getClass().getSimpleName()
                    + (intent == null ? "" : ": " + intent));
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the shown view whose text is the given one, as a user does: the nearest clickable view
     * that holds it, or its row when it stands in a list or grid. Throws when no such view shows.
     */
    static void tapText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no shown view reads \"" + text + "\" in:\n" + visibleText(root));
        }
        tap(view);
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

    /** The first shown TextView under the view whose text is the given one, or null. */
    static TextView findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Starts the account server stand-in once and points the current environment's SSO at it: its
     * base URL and the client it knows (consumer key, secret, service id).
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
        return accountServer;
    }

    /**
     * The app's next start in a new process, as far as signing in goes: the SSO choice, its state
     * and the account SDK's singletons start over, while the files (the stored session) stay. The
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
                {ProviderSelectScreen.class, "reauthRequested", false}};
            for (Object[] v : values) {
                field((Class<?>) v[0], (String) v[1]).set(null, v[2]);
            }
            // The store's InstallManager, if made: making it here would make the SSO too.
            Object installs = field(InstallManager.class, "instance").get(null);
            if (installs != null) {
                field(InstallManager.class, "convertIdList").set(installs, null);
            }
            NoaConfig.setServerUrl(null);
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
     * The host's part of binding the installer service: a bind to it gets the running service.
     * The store's InstallManager binds once, when it is made, so it is made again after this.
     */
    static void bindInstaller() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NInstallerService.class);
        Service installer = Robolectric.buildService(NInstallerService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                installer.onBind(intent));
        Field made = InstallManager.class.getDeclaredField("instance");
        made.setAccessible(true);
        made.set(null, null);
    }

    /**
     * The host's part of startService: each start of that class that the app made since the host
     * last looked reaches one instance of the service, in order; starts of other services are
     * passed over. Throws when there was none.
     */
    static <T extends Service> T runStartedService(Class<T> type) {
        ServiceController<T> service = null;
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                service = service == null ? Robolectric.buildService(type, intent).create() : service.withIntent(intent);
                service.startCommand(0, 1);
            }
        }
        if (service == null) {
            throw new AssertionError("no " + type.getSimpleName() + " was started");
        }
        return service.get();
    }
}
