/*
 * Manages the store's single sign-in session. instance() picks this helper-based implementation
 * when the account package is installed, or SSOLegacy otherwise. Both keep the user's name, token,
 * account id, email and signed-in flag in static fields that static getters read. A sign-in call
 * builds a NoaServiceHelper from the current environment and the activity given to setActivity.
 * Its callback fills the static fields and then notifies every registered SSOListener.
 */
package com.nokia.nstore.services;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.common.AOLStoreConstants;
import com.nokia.nstore.util.Environment;
import com.nokia.nstore.util.EnvironmentManager;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Vector;

@SuppressWarnings("deprecation")
public class SSO {
    final static String TAG = "NStore:SSO";
    /**
     * Assigned on the first instance() call, before either implementation is constructed, because
     * SSOLegacy's constructor and the helper settings both read it.
     */
    protected static Environment env;
    protected static SSO sso;
    protected final Vector<SSOListener> ssoListeners = new Vector<SSOListener>();
    /**
     * Session state is static, so whichever implementation instance() created writes it and the
     * static getters read it. Sign-out resets it to an empty name and email, a null token and the
     * anonymous account id.
     */
    protected static String username = "";
    protected static String token = null;
    protected static String accountid = AOLStoreConstants.ANONYMOUS_USER;
    protected static String email = "";
    protected static boolean isSignedIn = false;
    /**
     * Held weakly so the session singleton does not keep a finished activity alive. A helper can
     * only be built while the referenced activity still exists.
     */
    static WeakReference<Activity> weakActivity;

    protected SSO() {
    }

    /**
     * Creates the singleton lazily on the first call. Later calls return the same object, so the
     * implementation chosen here stays fixed for the process.
     */
    public static SSO instance() {
        if (sso == null) {
            env = EnvironmentManager.getCurrentEnvironment();
            try {
                Context context = NStoreApplication.getContext();
                PackageManager pm = context.getPackageManager();
                // PackageManager throws NameNotFoundException when the package is absent. The
                // catch below turns that into the fallback path instead of a crash.
                PackageInfo noaPkg = pm.getPackageInfo("com.nokia.account", 0);
                if (noaPkg != null) {
                    Log.i(TAG, "SSO using noa service on " + env.SSO.serviceId);
                    sso = new SSO();
                }
            } catch (Exception ex) {
                Log.w(TAG, "Account Error " + ex.getMessage());
            }
            // Reached when the lookup threw or returned null, so sso is never null on return.
            if (sso == null) {
                Log.i(TAG, "SSO using noa manager on " + env.SSO.serviceId);
                sso = new SSOLegacy();
            }
        }
        return sso;
    }

    /**
     * Must be called before initSignin or silentSignin. Without a live activity,
     * createServiceHelper returns null and the sign-in request does nothing.
     */
    public static void setActivity(Activity activity) {
        weakActivity = new WeakReference<Activity>(activity);
    }

    private NoaServiceHelper noaServiceHelper;

    private NoaServiceHelper createServiceHelper() {
        // A fresh helper is created for every sign-in request
        noaServiceHelper = null;
        // Every setting comes from the current environment: the server choice, consumer key,
        // secret and service id.
        if (noaServiceHelper == null) {
            NoaSettings noaSettings = new NoaSettings(getNoaServer());
            noaSettings.setConsumerKey(env.SSO.consumerKey);
            noaSettings.setConsumerSecret(env.SSO.secret);
            noaSettings.setServiceId(env.SSO.serviceId);
            Activity activity = null;
            if (weakActivity != null)
                activity = weakActivity.get();
            if (activity != null)
                noaServiceHelper = new NoaServiceHelper(noaSettings, activity, new NoaEventsHandler());
        }
        return noaServiceHelper;
    }


    /**
     * Differs from silentSignin only in the first flag passed to performSignIn. The result arrives
     * later through NoaEventsHandler.noaSignInResponse.
     */
    public void initSignin() {
        if (createServiceHelper() != null)
            noaServiceHelper.performSignIn(true, false);
    }

    public void silentSignin() {
        if (createServiceHelper() != null)
            noaServiceHelper.performSignIn(false, false);
    }

    /**
     * Clears the local session before asking the helper to remove the account. The getters
     * therefore report signed-out even when no helper was ever built.
     */
    public void signOut() {
        username = "";
        token = null;
        accountid = AOLStoreConstants.ANONYMOUS_USER;
        email = "";
        isSignedIn = false;
        if (noaServiceHelper != null)
            noaServiceHelper.removeAcount();
    }

    /**
     * An inner class, so its callbacks can write the outer session fields and reach the current
     * helper and listener list.
     */
    class NoaEventsHandler implements NoaEventsListener {
        @Override
        public void noaSignInResponse(NoaUserData noaUserData) {
            // A null response maps every field to its signed-out default instead of leaving stale
            // values.
            accountid = (noaUserData != null) ? noaUserData.AccountId() : AOLStoreConstants.ANONYMOUS_USER;
            username = (noaUserData != null) ? noaUserData.UserName() : "";
            token = (noaUserData != null) ? noaUserData.Token() : null;
            // Every "!!" sequence is removed; for example, "ab!!cd!!" becomes "abcd".
            if (token != null)
                token = token.replace("!!", "");
            email = (noaUserData != null) ? noaUserData.EmailAddress() : "";
            // When the service gives no user name, the email becomes the display name.
            if (username == null || username.isEmpty())
                username = email;
            // The signed-in flag comes from the helper, not from whether user data arrived.
            isSignedIn = noaServiceHelper.isSignedIn();
            Log.d(TAG, "isSignedIn:" + isSignedIn);
            notifyEvent();
        }

        @Override
        public void signOutResponse() {
            // The session fields were already cleared in signOut, so this callback only informs
            // listeners.
            notifyEvent();
        }
    }

    private NoaSettings.Server getNoaServer() {
        // Any base URL containing "st-account" selects staging; every other URL selects
        // production.
        return env.SSO.baseUrl.contains("st-account") ? NoaSettings.Server.Staging : NoaSettings.Server.Production;
    }

    public static String getUserName() {
        return SSO.username;
    }

    public static String getToken() {
        return SSO.token;
    }

    public static String getAccountId() {
        return SSO.accountid;
    }

    public static String getEmail() {
        return SSO.email;
    }

    public static boolean isSignedIn() {
        return SSO.isSignedIn;
    }

    /**
     * Duplicates, judged by equals, are ignored, so a listener is called once per event.
     */
    public void addListener(SSOListener listener) {
        if (!ssoListeners.contains(listener)) {
            ssoListeners.add(listener);
        }
    }

    public void removeListener(SSOListener listener) {
        ssoListeners.remove(listener);
    }

    /**
     * Calls listeners in registration order. Vector's Enumeration is not fail-fast, so changing
     * the list during notification does not throw.
     */
    protected void notifyEvent() {
        for (Enumeration<SSOListener> e = ssoListeners.elements(); e.hasMoreElements(); ) {
            SSOListener listener = e.nextElement();
            listener.onSSOEvent();
        }
    }

}
