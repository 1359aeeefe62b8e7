/*
 * Drives the store's sign-in end to end under Robolectric. The store's home and My apps screens
 * and the account SDK's form run against the local store and account servers that StoreHost
 * starts, and each test checks SSO's state and My apps' footer. closeMyApps and newProcess drop
 * screens and singletons while the stored session stays, so a test can act out a restart partway
 * through. AccountService shadows AccountManager: it finds the authenticator service that
 * installed packages declare for an account type and binds it in this process. It starts any
 * screen intent the authenticator answers with, and reports through Reply futures whose callbacks
 * run on the main looper.
 */
package com.nokia.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.EditText;
import android.widget.TextView;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.services.SSO;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.util.EnvironmentManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import accountserver.AccountServer;

/**
 * Registers AccountService as AccountManager's shadow for every test here, so the store's account
 * requests reach installed authenticators.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTest.AccountService.class)
public class SignInTest {
    /**
     * The account server that checks passwords and tells whose a token is.
     */
    private AccountServer accounts;

    @Before
    public void pointAtTheAccountServer() throws Exception {
        accounts = StoreHost.pointAtAccountServer();
        StoreHost.newProcess();
        StoreHost.closeMyApps();
    }

    @After
    public void leaveNoSession() {
        StoreHost.closeMyApps();
        // A test that set a zero lifetime would otherwise hand expired tokens to the next test.
        accounts.setTokenLifetime(3600);
        StoreHost.newProcess();
    }

    @Test
    public void signingInOnMyAppsShowsWhoIsSignedInAfterTheSdkRefusesAWrongPasswordAndAnEmptyField() throws Exception {
        ActivityController<? extends Activity> myApps = StoreHost.openMyApps(StoreHost.startHome());
        StoreHost.tap(StoreHost.myAppsFooter(myApps.get(), R.id.signin));
        // My apps pauses while the SDK's screens are over it, as the host does.
        myApps.pause();
        Activity form = StoreHost.sdkSignInForm(myApps.get());

        // A wrong password: the SDK shows its loading dialog, then the error dialog.
        StoreHost.sdkSignIn(form, "ann", "not-her-password");
        // The loading dialog comes first, then the error.
        assertTrue(StoreHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && StoreHost.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains("Incorrect account details"), 20000));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(SSO.isSignedIn());
        ((EditText) form.findViewById(com.nokia.account.sdk.R.id.password_edit_text)).setText("");
        assertFalse(form.findViewById(com.nokia.account.sdk.R.id.next_button).isEnabled());

        StoreHost.sdkSignIn(form, "ann", "ann-pass-1");
        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        // A successful sign-in finishes the form; resuming My apps lets its footer show the
        // account.
        assertTrue(form.isFinishing());
        myApps.resume();
        assertEquals("Signed in as ann@mail.example",
                ((TextView) StoreHost.myAppsFooter(myApps.get(), R.id.signedas)).getText().toString());
        assertTrue(StoreHost.myAppsFooter(myApps.get(), R.id.signoutbutton).isShown());
        assertFalse(myApps.get().findViewById(R.id.signin).isShown());
    }

    @Test
    public void backOnTheSdkFormCancelsTheSignInAndTheStoreStaysSignedOut() throws Exception {
        ActivityController<? extends Activity> myApps = StoreHost.openMyApps(StoreHost.startHome());
        StoreHost.tap(StoreHost.myAppsFooter(myApps.get(), R.id.signin));
        myApps.pause();
        Activity form = StoreHost.sdkSignInForm(myApps.get());
        // Back on the form ends the sign-in without credentials.
        form.onBackPressed();
        assertTrue(form.isFinishing());
        myApps.resume();

        assertFalse(SSO.isSignedIn());
        // Sign in offers the form again.
        StoreHost.tap(StoreHost.myAppsFooter(myApps.get(), R.id.signin));
        // A second tap opens the provider screen and the form anew, so the cancel left no sign-in
        // pending.
        assertTrue(StoreHost.sdkSignInForm(myApps.get()).findViewById(com.nokia.account.sdk.R.id.next_button) != null);
    }

    @Test
    public void theNextStartsSignInSilentlyWithTheSessionAndRefreshTheTokenOnceItExpired() throws Exception {
        // ann signs in on My apps, with a token that expires at once.
        accounts.setTokenLifetime(0);
        StoreHost.signInFromMyApps(StoreHost.openMyApps(StoreHost.startHome()), "ann", "ann-pass-1");
        // A token that expired the moment it was issued.
        String expired = SSO.getToken();
        // Put back before the refresh, so the refreshed token lasts an hour.
        accounts.setTokenLifetime(3600);

        // A new process: the start signs in from the stored session with no form, and refreshes
        // the expired token.
        StoreHost.newProcess();
        StoreHost.startHome();
        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        String refreshed = SSO.getToken();
        assertNotEquals(expired, refreshed);
        assertEquals("1001", accounts.accountOf(refreshed));

        // The refreshed session serves the start after it as it is.
        StoreHost.newProcess();
        StoreHost.startHome();
        assertTrue(SSO.isSignedIn());
        // The unexpired token is kept as it is: no second refresh.
        assertEquals(refreshed, SSO.getToken());
        assertEquals("ann@mail.example", SSO.getUserName());
    }

    @Test
    public void signingInClaimsTheAppsDownloadedSignedOutWithTheAccountsToken() throws Exception {
        Activity home = StoreHost.startHome();
        // An app the store installed while nobody was signed in.
        InstalledDb.instance().putProductByPackageName("org.example.filepocket", new CompactProduct(
                new JSONObject("{\"id\":\"1001\",\"title\":\"File Pocket\",\"content\":{\"src\":\"app/1001/apk\"}}")));
        try {
            StoreHost.signInFromMyApps(StoreHost.openMyApps(home), "ann", "ann-pass-1");

            // The store asks for the app's download with the account's token: the app becomes the
            // account's, and the store server lists it in the account's download history.
            assertTrue(StoreHost.idleUntil(() -> "1001".equals(
                    InstalledDb.instance().getJsonParameter("accountid").get("org.example.filepocket")), 20000));
            // The store server's download history for the account's token.
            URL history = new URL(EnvironmentManager.getCurrentEnvironment().FE.baseUrl
                    + "jsonfe/stateless/50/getDownloadHistory?token=" + SSO.getToken());
            try (InputStream in = history.openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("org.example.filepocket"));
            }
        } finally {
            // Removed even when an assertion fails, so later tests do not see this app.
            InstalledDb.instance().delete("org.example.filepocket");
        }
    }

    @Test
    public void signingOutOnMyAppsLastsIntoTheNextStart() throws Exception {
        ActivityController<? extends Activity> myApps = StoreHost.openMyApps(StoreHost.startHome());
        StoreHost.signInFromMyApps(myApps, "ann", "ann-pass-1");

        StoreHost.tap(StoreHost.myAppsFooter(myApps.get(), R.id.signoutbutton));
        // Sign out takes effect at once, with no server round trip waited for.
        assertFalse(SSO.isSignedIn());
        assertTrue(StoreHost.myAppsFooter(myApps.get(), R.id.signin).isShown());
        assertFalse(myApps.get().findViewById(R.id.signedas).isShown());

        // The restart reads no session back: the sign out cleared the stored one.
        StoreHost.newProcess();
        myApps = StoreHost.openMyApps(StoreHost.startHome());
        assertFalse(SSO.isSignedIn());
        // Sign in asks for the password again.
        StoreHost.tap(StoreHost.myAppsFooter(myApps.get(), R.id.signin));
        StoreHost.sdkSignInForm(myApps.get());
        // The form opens, but the store stays signed out until credentials are given.
        assertFalse(SSO.isSignedIn());
    }

    @Test
    public void withTheAccountAppSigningInOnMyAppsAddsItsAccountWhichTheNextStartSignsInWith() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed before the store starts, so the store sees the account app from its first
        // start.
        AccountService.installAccountApp();
        ActivityController<? extends Activity> myApps = StoreHost.openMyApps(StoreHost.startHome());
        // SSO.instance() is exactly the SSO class, not a subclass, even with the account app
        // present.
        assertSame(SSO.class, SSO.instance().getClass());

        // The account app's screen comes, and on it the SDK's form.
        StoreHost.tap(StoreHost.myAppsFooter(myApps.get(), R.id.signin));
        myApps.pause();
        // The account app's SignInActivity, started from My apps when its authenticator answered
        // addAccount with a screen intent.
        Activity accountAppScreen = StoreHost.next(myApps.get());
        assertTrue(accountAppScreen instanceof com.nokia.account.SignInActivity);
        StoreHost.sdkSignIn(StoreHost.sdkSignInForm(accountAppScreen), "bob", "bob-pass-2");
        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        assertTrue(accountAppScreen.isFinishing());
        myApps.resume();
        assertEquals("Signed in as bob",
                ((TextView) StoreHost.myAppsFooter(myApps.get(), R.id.signedas)).getText().toString());
        // Exactly one account of the account app's type was added.
        assertEquals(1, AccountManager.get(app).getAccountsByType("com.nokia.account.noa").length);
        // The token belongs to bob's account, 1002.
        assertEquals("1002", accounts.accountOf(SSO.getToken()));

        StoreHost.newProcess();
        StoreHost.startHome();
        // The next start signs in with the added account, not a session typed into the store.
        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        assertEquals("bob", SSO.getUserName());
        assertEquals("1002", accounts.accountOf(SSO.getToken()));
    }

    /**
     * The device's account service, the host's part: AccountManager's requests go to the
     * authenticator that the installed packages declare for the account type, as on a device.
     */
    @Implements(AccountManager.class)
    public static class AccountService extends ShadowAccountManager {

        /**
         * Installs the account app (stubs/account) as the device's package manager does for another
         * program: its package, its sign-in screen, and its authenticator service, whose meta-data
         * names the account type as the app's authenticator xml does on a device.
         */
        static void installAccountApp() {
            PackageInfo accountApp = new PackageInfo();
            accountApp.packageName = "com.nokia.account";
            accountApp.applicationInfo = new ApplicationInfo();
            accountApp.applicationInfo.packageName = accountApp.packageName;
            ServiceInfo authenticator = new ServiceInfo();
            authenticator.packageName = accountApp.packageName;
            authenticator.name = com.nokia.account.AuthenticatorService.class.getName();
            authenticator.applicationInfo = accountApp.applicationInfo;
            // Exported, so the account service may bind it from another package.
            authenticator.exported = true;
            authenticator.metaData = new Bundle();
            // ask() matches this meta-data entry against the requested account type.
            authenticator.metaData.putString(AccountManager.AUTHENTICATOR_META_DATA_NAME, "com.nokia.account.noa");
            ActivityInfo signIn = new ActivityInfo();
            signIn.packageName = accountApp.packageName;
            signIn.name = com.nokia.account.SignInActivity.class.getName();
            signIn.applicationInfo = accountApp.applicationInfo;
            ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            pm.installPackage(accountApp);
            pm.addOrUpdateService(authenticator);
            pm.addOrUpdateActivity(signIn);
            // The filter lets queryIntentServices in ask() find this service.
            pm.addIntentFilterForService(new ComponentName(accountApp.packageName, authenticator.name),
                    new IntentFilter(AccountManager.ACTION_AUTHENTICATOR_INTENT));
        }

        @Implementation
        protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType,
                String[] features, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback,
                Handler handler) {
            // The authenticator's addAccount gets the request's arguments and a response to answer
            // through.
            return ask(accountType, activity, callback, (a, r) -> a.addAccount(r, accountType, authTokenType, features, options));
        }

        @Implementation
        protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
                Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            return ask(account.type, activity, callback, (a, r) -> a.getAuthToken(r, account, authTokenType, options));
        }

        @Implementation
        protected AccountManagerFuture<Boolean> removeAccount(Account account, AccountManagerCallback<Boolean> callback,
                Handler handler) {
            // Removal first asks the authenticator whether it is allowed, with no activity, so a
            // screen intent in its answer is not started.
            Reply<Bundle> allowed = ask(account.type, null, null, (a, r) -> a.getAccountRemovalAllowed(r, account));
            Reply<Boolean> removed = new Reply<>(callback);
            // allowed.result is read as soon as ask() returns. The account is removed only when
            // that answer came within the call and says true. A refusal or missing answer leaves
            // the account and answers false.
            removed.answer(allowed.result != null && allowed.result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)
                    && removeAccountExplicitly(account), null);
            return removed;
        }

        /** Binds the type's authenticator and makes the call; an intent it answers is started. */
        private static Reply<Bundle> ask(String type, Activity activity, AccountManagerCallback<Bundle> callback, Call call) {
            // The future is returned to the caller even when no answer has come yet.
            Reply<Bundle> reply = new Reply<>(callback);
            // The account service calls the authenticator as the system, which holds this permission.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
            try {
                // GET_META_DATA fills serviceInfo.metaData, which the type check reads.
                for (ResolveInfo info : pm.queryIntentServices(intent, PackageManager.GET_META_DATA)) {
                    if (type.equals(info.serviceInfo.metaData.getString(AccountManager.AUTHENTICATOR_META_DATA_NAME))) {
                        // The service class the package manager names is built and created with
                        // the authenticator intent, as binding starts it on a device.
                        Service service = Robolectric.buildService(
                                Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create().get();
                        // An answer carrying KEY_INTENT is started from the caller's activity, and
                        // the reply then stays unanswered here. Without an intent or an activity,
                        // the bundle itself answers the reply.
                        call.run(IAccountAuthenticator.Stub.asInterface(service.onBind(intent)),
                                new IAccountAuthenticatorResponse.Stub() {
                                    @Override
                                    public void onResult(Bundle result) {
                                        Intent screen = result.getParcelable(AccountManager.KEY_INTENT);
                                        if (screen != null && activity != null) {
                                            activity.startActivity(screen);
                                        } else {
                                            reply.answer(result, null);
                                        }
                                    }

                                    @Override
                                    public void onRequestContinued() {
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        // The error code and message become one
                                        // AuthenticatorException, which getResult throws.
                                        reply.answer(null, new AuthenticatorException(code + " " + message));
                                    }
                                });
                        // Only the first authenticator found for the type is asked.
                        return reply;
                    }
                }
            } catch (Exception e) {
                // Reflection or remote failures fail the test rather than reaching the store as an
                // error.
                throw new AssertionError(e);
            }
            // No installed authenticator declares the type: getResult throws.
            reply.answer(null, new AuthenticatorException("no authenticator for " + type));
            return reply;
        }
    }

    /**
     * One AccountManager request, as the call it makes on the authenticator with the response to
     * answer through.
     */
    private interface Call {
        void run(IAccountAuthenticator authenticator, IAccountAuthenticatorResponse response) throws RemoteException;
    }

    /** An AccountManager request's future; its callback runs on the main thread once answered. */
    private static final class Reply<T> implements AccountManagerFuture<T> {
        /**
         * May be null: then answers are only read through getResult.
         */
        private final AccountManagerCallback<T> callback;
        private T result;
        private Exception error;
        private boolean done;

        Reply(AccountManagerCallback<T> callback) {
            this.callback = callback;
        }

        /**
         * The callback is posted, not run, so it runs on the main looper after the caller has the
         * future, even when ask() answered before returning.
         */
        void answer(T value, Exception failure) {
            result = value;
            error = failure;
            done = true;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.run(this));
            }
        }

        @Override
        public boolean cancel(boolean mayInterrupt) {
            // Requests cannot be cancelled; this always returns false.
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return done;
        }

        /**
         * Does not wait: before answer() it returns null. A stored error is rethrown wrapped in a
         * new AuthenticatorException.
         */
        @Override
        public T getResult() throws AuthenticatorException {
            if (error != null) {
                throw new AuthenticatorException(error);
            }
            return result;
        }

        @Override
        public T getResult(long timeout, TimeUnit unit) throws AuthenticatorException {
            // The timeout is ignored; this answers as getResult() does at once.
            return getResult();
        }
    }
}
