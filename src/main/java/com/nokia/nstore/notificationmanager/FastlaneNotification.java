package com.nokia.nstore.notificationmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/*
 * This class handles the Fast Lane Notification APIs Review the flow of the method calls and
 * accordingly refer to them.
 */
public class FastlaneNotification {
    /**
     * These strings are the keys stored in apiAvailable once a probe succeeds; each setter checks
     * its key before calling the platform method.
     */
    private static final String BANNERTEXT = "setBannerText";
    private static final String BANNERCONTENT = "setBannerContentText";
    private static final String SECONDARYINFO = "setSecondaryInfo";
    private static final String NOEVENTBANNER = "setNoEventBanner";
    private static final String CANCELACTION = "setCancelActionIntent";
    private static final String SHARINGSTYLE = "SharingStyle";
    private static final String CLEANUP = "cleanup";
    private static final String TAG = "NStore:FastlaneNotification";

    /*
     * Let's keep an instance of the class so that we do not have to create it every time, we just
     * need to make the reference this is standard singleton pattern
     */
    private static FastlaneNotification instance = null;
    /* ApiAvailable map would keep the map of the availability of FastlaneAPIS, with their methods */
    private Map<String, Method> apiAvailable = new HashMap<String, Method>();

    /**
     * Standard singleton method
     */
    public static FastlaneNotification instance() {
        // Created on first use, so the reflection probes in the constructor run once for the
        // shared instance.
        if (instance == null) {
            instance = new FastlaneNotification();
        }
        return instance;
    }

    /**
     * This method makes sure that Fastlane APIs are accordingly registered by the class. All the
     * Checks for Standard APIs and FastLane APIs are accordingly done here
     */
    private FastlaneNotification() {
        // Probe parameter types by index: 0 for the CharSequence setters, 1 for cleanup's int, 2
        // for setCancelActionIntent's PendingIntent, and 3 for setNoEventBanner's boolean.
        Class<?>[] mParamTypes = new Class<?>[] {
                CharSequence.class, int.class, PendingIntent.class, boolean.class
        };
        /* Now we start checking for the various APIs available */
        /* We start by checking for the Standard APIs available */
        try {
            /* The below code is the standard code which is needed by check for APIs */
            Method method = Notification.Builder.class.getMethod("setSecondaryInfo", mParamTypes[0]);
            // getMethod throws NoSuchMethodException when the method is absent, so a key is added
            // only when the lookup succeeds.
            if (method != null)
                apiAvailable.put(SECONDARYINFO, method);
        }
        catch (Exception ex) {
            /* Disabling exception handling for users */
            Log.e(TAG, "SecondaryInfo API Exception: " + ex.toString());
        }
        // Each probe has its own try block, so a missing API does not stop the checks that follow.
        try {
            /*
             * The below code is the standard code which is needed to check for APIs. In case of
             * Non Fastlane these are not hard failures
             */
            Method method = Notification.Builder.class.getMethod("setBannerContentText", mParamTypes[0]);
            if (method != null)
                apiAvailable.put(BANNERCONTENT, method);
        }
        catch (Exception ex) {
            /* Disabling exception handling for users */
            Log.e(TAG, "setBannerText API Exception: " + ex.toString());
        }
        try {
            /* The below code is the standard code which is needed by check for APIs */
            Method method = Notification.Builder.class.getMethod("setBannerText", mParamTypes[0]);
            if (method != null)
                apiAvailable.put(BANNERTEXT, method);
        }
        catch (Exception ex) {
            /* Disabling exception handling for users */
            Log.e(TAG, "setBannerContentText API Exception: " + ex.toString());
        }

        try {
            /*
             * The below code is the standard code which is needed to check for APIs. In case of
             * Non Fastlane these are not hard failures
             */
            Method method = NotificationManager.class.getMethod("cleanup", mParamTypes[1]);
            if (method != null)
                apiAvailable.put(CLEANUP, method);
        }
        catch (Exception ex) {
            /* Disabling exception handling for users */
            Log.e(TAG, "cleanup API Exception: " + ex.toString());
        }

        try {
            // SharingStyle is found by simple name among Notification's public member classes;
            // when it is absent, CANCELACTION stays unset and no exception is raised.
            for (Class<?> subClass : Notification.class.getClasses()) {
                if (subClass.getSimpleName().equals(SHARINGSTYLE)) {
                    /* The below code is the standard code which is needed by check for APIs */
                    Method method = subClass.getMethod("setCancelActionIntent", mParamTypes[2]);
                    if (method != null)
                        apiAvailable.put(CANCELACTION, method);

                    /* Break from the loop */
                    break;
                }
            }
        }
        catch (Exception ex) {
            /* Disabling exception handling for users */
            Log.e(TAG, "SharingStyle API Exception: " + ex.toString());

        }

        try {
            Method method = Notification.Builder.class.getMethod("setNoEventBanner", mParamTypes[3]);
            if (method != null)
                apiAvailable.put(NOEVENTBANNER, method);
        }
        catch (Exception ex) {
            /* Disabling exception handling for users */
            Log.e(TAG, "NoEventBanner API Exception: " + ex.toString());

        }

    }

    /*
     * In case clearing of notfication is required, this function does the same. If not needed,
     * developers can just remove this function completely
     */
    public void removeNotification(Context context, int icon) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // On a platform without cleanup, the notification of that id is cancelled.
        if (apiAvailable.containsKey(CLEANUP))
            invoke(CLEANUP, nm, icon);
        else {
            Log.e(TAG, "cleanup API not available");
            nm.cancel(icon);
        }
    }

    /*
     * This method handles the setting up of banner notification content APIs By default if the APIs
     * are not available, the setNoEventBanner API is set to true This makes sure that cases like
     * Mytouch in Nokia cases setNoEventBanner doesn't get registered.
     */
    public Notification.Builder setBannerContentText(Notification.Builder builder, String message) {
        // A null builder is returned as is, with no log.
        if (builder != null) {
            if (apiAvailable.containsKey(BANNERCONTENT)) {
                invoke(BANNERCONTENT, builder, message);
            }
            else {
                Log.e(TAG, "setBannerContentText API not available");
                /*
                 * If this API is not available set NoEventBanner to true, This will make sure that
                 * only the setBannerText API gets executed
                 */
                setNoEventBanner(builder, true);
            }
        }
        return builder;
    }

    /*
     * This method handles the setting up of banner notification text APIs By default if the APIs
     * are not available, the setNoEventBanner API is set to true This makes sure that cases like
     * Mytouch in Nokia cases setNoEventBanner doesn't get registered.
     */
    public Notification.Builder setBannerText(Notification.Builder builder, String message) {
        if (builder != null) {
            if (apiAvailable.containsKey(BANNERTEXT)) {
                invoke(BANNERTEXT, builder, message);
            }
            else {
                Log.e(TAG, "setBannerText API not available");
                /*
                 * If this API is not available set NoEventBanner to true, This will make sure that
                 * only the setBannerText API gets executed
                 */
                setNoEventBanner(builder, true);

            }
        }
        return builder;
    }

    /*
     * This method handles the setting of action intent for the notification
     */
    @SuppressWarnings("deprecation")
    public Notification.Builder setCancelAction(Notification.Builder builder,
            PendingIntent cancelActionIntent) {
        // Without the style, a plain Cancel action carries the intent; a null builder comes back
        // as is.
        if (builder != null && apiAvailable.containsKey(CANCELACTION)) {
            try {
                Method method = apiAvailable.get(CANCELACTION);
                builder.setStyle((Notification.Style) method.invoke(
                        method.getDeclaringClass().newInstance(), cancelActionIntent));
            }
            catch (Exception ex) {
                Log.e(TAG, "setCancelActionIntent API Exception: " + ex.toString());
            }
        }
        else if (builder != null) {
            Log.e(TAG, "setCancelActionIntent API not available");
            builder.addAction(0, Resources.getSystem().getString(android.R.string.cancel), cancelActionIntent);
        }
        return builder;
    }

    /*
     * Method to handle setting of No event banner in case the platform supports it
     */
    public Notification.Builder setNoEventBanner(Notification.Builder builder, boolean disableBanner) {
        if (builder != null) {
            if (apiAvailable.containsKey(NOEVENTBANNER)) {
                invoke(NOEVENTBANNER, builder, disableBanner);
            }
            else {
                Log.e(TAG, "setNoEventBanner API not available");
            }
        }
        return builder;
    }

    @SuppressWarnings("deprecation")
    public Notification.Builder setSecondaryInfo(Notification.Builder builder,
            String secondaryInfoMessage) {
        if (builder != null) {
            if (apiAvailable.containsKey(SECONDARYINFO)) {
                invoke(SECONDARYINFO, builder, secondaryInfoMessage);
            }
            else {
                Log.e(TAG, "setSecondaryInfo API not available");
                // Without setSecondaryInfo, the text goes into the standard content text instead,
                // so it is still shown.
                builder.setContentText(secondaryInfoMessage);
            }
        }
        return builder;
    }

    /*
     * Calls a platform method found by the probes above; a failing call is logged
     */
    private void invoke(String api, Object target, Object arg) {
        try {
            apiAvailable.get(api).invoke(target, arg);
        }
        catch (Exception ex) {
            Log.e(TAG, api + " API Exception: " + ex.toString());
        }
    }
}
