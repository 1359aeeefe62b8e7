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
import android.widget.TextView;

import com.nokia.ninstaller.NInstallerService;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.util.Utils;

import com.nokia.nstore.util.EnvironmentManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import storeserver.StoreServer;

/**
 * The Android host's part of a run, for the start and the tests: the local store server of
 * stubs/server, the setting that points the app at it, and the main looper turning while the
 * app waits for the server.
 */
final class StoreHost {

    private static StoreServer server;
    private static int port = 0;
    private static Path serverData = null;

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
