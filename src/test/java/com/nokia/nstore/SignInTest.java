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
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.nokia.account.sdk.interfaces.INoaEventListener;
import com.nokia.account.sdk.interfaces.NoaError;
import com.nokia.account.sdk.interfaces.NoaManager;
import com.nokia.account.sdk.interfaces.NoaServer;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.services.SSO;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.util.Environment;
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
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInTest.AccountService.class)
public class SignInTest {
    private AccountServer accounts;

    @Before
    public void pointAtTheAccountServer() throws Exception {
        accounts = StoreHost.pointAtAccountServer();
        StoreHost.newProcess();
    }

    @After
    public void leaveNoSession() {
        accounts.setTokenLifetime(3600);
        StoreHost.newProcess();
    }

    @Test
    public void theStartSignsInWithTheStoredSessionAndClaimsTheAppsDownloadedSignedOut() throws Exception {
        Activity first = StoreHost.startHome();
        assertFalse(SSO.isSignedIn());
        // An app the store installed while nobody was signed in.
        InstalledDb.instance().putProductByPackageName("org.example.filepocket", new CompactProduct(
                new JSONObject("{\"id\":\"1001\",\"title\":\"File Pocket\",\"content\":{\"src\":\"app/1001/apk\"}}")));
        signedInBefore(first, "ann", "ann-pass-1");

        StoreHost.newProcess();
        StoreHost.startHome();

        try {
            assertTrue(SSO.isSignedIn());
            assertEquals("ann@mail.example", SSO.getUserName());
            assertEquals("1001", accounts.accountOf(SSO.getToken()));
            // The store asks for the app's download with the account's token: the app becomes the
            // account's, and the store server lists it in the download history of that token.
            assertTrue(StoreHost.idleUntil(() -> "1001".equals(
                    InstalledDb.instance().getJsonParameter("accountid").get("org.example.filepocket")), 20000));
            URL history = new URL(EnvironmentManager.getCurrentEnvironment().FE.baseUrl
                    + "jsonfe/stateless/50/getDownloadHistory?token=" + SSO.getToken());
            try (InputStream in = history.openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("org.example.filepocket"));
            }
        } finally {
            InstalledDb.instance().delete("org.example.filepocket");
        }
    }

    @Test
    public void theStartRefreshesAnExpiredToken() throws Exception {
        Activity first = StoreHost.startHome();
        accounts.setTokenLifetime(0);
        String expired = signedInBefore(first, "ann", "ann-pass-1");
        accounts.setTokenLifetime(3600);

        StoreHost.newProcess();
        StoreHost.startHome();

        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        assertNotEquals(expired, SSO.getToken());
        assertEquals("1001", accounts.accountOf(SSO.getToken()));
    }

    @Test
    public void withTheAccountAppTheStartSignsInThroughItsAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.nokia.account";
        shadowOf(app.getPackageManager()).installPackage(accountApp);
        // The account app signed bob in before: its session and its account.
        Activity first = StoreHost.startHome();
        signedInBefore(first, "bob", "bob-pass-2");
        shadowOf(AccountManager.get(app)).addAccount(new Account("bob@mail.example", "com.nokia.account.noa"));

        StoreHost.newProcess();
        StoreHost.startHome();

        assertSame(SSO.class, SSO.instance().getClass());
        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        assertEquals("bob", SSO.getUserName());
        assertEquals("1002", SSO.getAccountId());
        assertEquals("1002", accounts.accountOf(SSO.getToken()));
    }

    /**
     * The session a run before stored: the user signed in on the account SDK's screens, started
     * with the store's client and account server as the store starts them (My apps' footer starts
     * them in the program). Returns the access token.
     */
    private static String signedInBefore(Activity home, String user, String password) {
        Environment.SingleSignOn sso = EnvironmentManager.getCurrentEnvironment().SSO;
        com.nokia.account.sdk.util.NoaConfig.setServerUrl(sso.baseUrl.replaceAll("/+$", ""));
        NoaError[] result = {null};
        String[] token = {null};
        new NoaManager(sso.consumerKey, sso.secret, sso.serviceId, NoaServer.Production, home.getApplicationContext(),
                new INoaEventListener() {
                    @Override
                    public void onSignIn(NoaError error, com.nokia.account.sdk.interfaces.Account account) {
                        result[0] = error;
                        token[0] = account.getTokenInfo().getToken();
                    }

                    @Override
                    public void onSignOut(NoaError error) {
                    }
                }, "NStore").signIn(true, false);
        StoreHost.sdkSignIn(StoreHost.sdkSignInForm(home), user, password);
        assertTrue(StoreHost.idleUntil(() -> result[0] == NoaError.None, 20000));
        return token[0];
    }

    /**
     * The device's account service, the host's part: AccountManager's requests go to the
     * authenticator that the installed packages declare for the account type, as on a device.
     */
    @Implements(AccountManager.class)
    public static class AccountService extends ShadowAccountManager {

        @Implementation
        protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType,
                String[] features, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback,
                Handler handler) {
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
            Reply<Bundle> allowed = ask(account.type, null, null, (a, r) -> a.getAccountRemovalAllowed(r, account));
            Reply<Boolean> removed = new Reply<>(callback);
            removed.answer(allowed.result != null && allowed.result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)
                    && removeAccountExplicitly(account), null);
            return removed;
        }

        /** Binds the type's authenticator and makes the call; an intent it answers is started. */
        private static Reply<Bundle> ask(String type, Activity activity, AccountManagerCallback<Bundle> callback, Call call) {
            Reply<Bundle> reply = new Reply<>(callback);
            // The account service calls the authenticator as the system, which holds this permission.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCOUNT_MANAGER");
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
            try {
                for (ResolveInfo info : pm.queryIntentServices(intent, PackageManager.GET_META_DATA)) {
                    XmlResourceParser xml = info.serviceInfo.loadXmlMetaData(pm, AccountManager.AUTHENTICATOR_META_DATA_NAME);
                    while (xml.next() != XmlResourceParser.START_TAG) {
                    }
                    if (type.equals(xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"))) {
                        Service service = Robolectric.buildService(
                                Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create().get();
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
                                        reply.answer(null, new AuthenticatorException(code + " " + message));
                                    }
                                });
                        return reply;
                    }
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            reply.answer(null, new AuthenticatorException("no authenticator for " + type));
            return reply;
        }
    }

    private interface Call {
        void run(IAccountAuthenticator authenticator, IAccountAuthenticatorResponse response) throws RemoteException;
    }

    /** An AccountManager request's future; its callback runs on the main thread once answered. */
    private static final class Reply<T> implements AccountManagerFuture<T> {
        private final AccountManagerCallback<T> callback;
        private T result;
        private Exception error;
        private boolean done;

        Reply(AccountManagerCallback<T> callback) {
            this.callback = callback;
        }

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

        @Override
        public T getResult() throws AuthenticatorException {
            if (error != null) {
                throw new AuthenticatorException(error);
            }
            return result;
        }

        @Override
        public T getResult(long timeout, TimeUnit unit) throws AuthenticatorException {
            return getResult();
        }
    }
}
