package com.nokia.nstore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nokia.nstore.util.EnvironmentManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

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
}
