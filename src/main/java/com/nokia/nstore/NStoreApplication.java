package com.nokia.nstore;

import android.app.Application;
import android.content.Context;

import java.io.File;

/**
 * The store's Application. It keeps the application context for the classes whose static
 * initialisers read it, so the context is stored in attachBaseContext, before any of them runs.
 */
public class NStoreApplication extends Application {

    private static Context context = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Folder of the downloaded files. The APKs in it are handed to the installer as file: URIs,
     * so the folder and its files are readable by others.
     */
    public static File getDownloadDir() {
        File dir = new File(context.getFilesDir(), "downloads");
        dir.mkdirs();
        dir.setReadable(true, false);
        dir.setExecutable(true, false);
        return dir;
    }
}
