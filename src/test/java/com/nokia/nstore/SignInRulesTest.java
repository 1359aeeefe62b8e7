/*
 * Tests how the account SDK's NoaManager answers the store's sign-in calls, against the local
 * account server under Robolectric. Each test builds managers through manager(), whose listener
 * appends every onSignIn error to the shared results list. The test then waits on
 * StoreHost.idleUntil when the answer needs a request, and compares the list. newProcess before
 * and after each test starts the SDK's and the store's singletons over, while the stored session
 * file stays. Any test that needs a session calls signedIn() first, which leaves results empty.
 */
package com.nokia.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.nokia.account.sdk.interfaces.Account;
import com.nokia.account.sdk.interfaces.INoaEventListener;
import com.nokia.account.sdk.interfaces.NoaError;
import com.nokia.account.sdk.interfaces.NoaManager;
import com.nokia.account.sdk.interfaces.NoaServer;
import com.nokia.account.sdk.model.AccountInfo;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.nstore.util.Environment;
import com.nokia.nstore.util.EnvironmentManager;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import accountserver.AccountServer;

/**
 * The rules the sign-in jobs rest on, at the account SDK's interface as the store's SSOLegacy uses
 * it: when a stored token serves, how errors reach the store, how the session is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {
    /**
     * The account server the environment's SSO points at: it gives the consumer key and base URL,
     * and tells which account a token belongs to.
     */
    private AccountServer accounts;
    private Activity host;
    /**
     * Every error the SDK reported to onSignIn, in order. Tests clear it between steps, so each
     * assertEquals sees only the calls since the last clear.
     */
    private final List<NoaError> results = new ArrayList<>();

    @Before
    public void pointAtTheAccountServer() throws Exception {
        // The SSO settings are pointed first, so the client details that manager() reads belong to
        // this server.
        accounts = StoreHost.pointAtAccountServer();
        StoreHost.newProcess();
        // A plain activity: the SDK gets its application context and starts its sign-in screens
        // from it.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void leaveNoSession() {
        // Drops the singletons holding this test's session in memory, so the next test does not
        // start signed in through them.
        StoreHost.newProcess();
    }

    @Test
    public void aStoredTokenServesUntilItExpiresThenItsRefreshTokenGetsAnother() {
        signedIn();
        OAuthToken stored = SessionManager.getInstance().getTokenInfo();
        String first = stored.getAccessToken();
        String firstRefresh = stored.getRefreshToken();

        // An expiry one minute ahead keeps the token valid, so the SDK can answer from the
        // session.
        stored.setExpiresAt(new Date(System.currentTimeMillis() + 60000));
        manager(accounts.consumerKey(), accounts.baseUrl()).signIn(false, false);
        // Answered at once from the session, with no request.
        assertEquals(Arrays.asList(NoaError.None), results);
        assertEquals(first, SessionManager.getInstance().getTokenInfo().getAccessToken());

        results.clear();
        // An expiry one second in the past makes the SDK refresh, which is a network request;
        // hence the wait for a result.
        stored.setExpiresAt(new Date(System.currentTimeMillis() - 1000));
        manager(accounts.consumerKey(), accounts.baseUrl()).signIn(false, false);
        assertTrue(StoreHost.idleUntil(() -> !results.isEmpty(), 20000));
        assertEquals(Arrays.asList(NoaError.None), results);
        OAuthToken renewed = SessionManager.getInstance().getTokenInfo();
        assertNotEquals(first, renewed.getAccessToken());
        // The server maps the renewed token to ann's account id, 1001.
        assertEquals("1001", accounts.accountOf(renewed.getAccessToken()));
        assertTrue(renewed.getExpiresAt().after(new Date()));

        // A refresh token the server took already: the store has to start a sign-in with screens.
        results.clear();
        renewed.setRefreshToken(firstRefresh);
        renewed.setExpiresAt(new Date(System.currentTimeMillis() - 1000));
        manager(accounts.consumerKey(), accounts.baseUrl()).signIn(false, false);
        assertTrue(StoreHost.idleUntil(() -> !results.isEmpty(), 20000));
        assertEquals(Arrays.asList(NoaError.UiAuthenticationRequired), results);
    }

    @Test
    public void errorsReachTheStoreAsTheSdkMapsThem() throws Exception {
        // Without a client key (the code holds none) nothing is asked.
        manager("", accounts.baseUrl()).signIn(true, false);
        // The error comes without any idle or wait, so the key is refused before any request.
        assertEquals(Arrays.asList(NoaError.InvalidConsumerDetails), results);

        // No session and no screens allowed.
        results.clear();
        manager(accounts.consumerKey(), accounts.baseUrl()).signIn(false, false);
        // Same: with no stored session and screens refused, the answer comes at once.
        assertEquals(Arrays.asList(NoaError.UiAuthenticationRequired), results);

        // A client the server does not know: the form shows the general error and stays.
        results.clear();
        Environment.SingleSignOn sso = EnvironmentManager.getCurrentEnvironment().SSO;
        // The right key with a wrong secret: the client is refused only when the form submits to
        // the server.
        new NoaManager(sso.consumerKey, "not-the-secret", sso.serviceId, NoaServer.Production,
                host.getApplicationContext(), listener(), "NStore").signIn(true, false);
        Activity form = StoreHost.sdkSignInForm(host);
        StoreHost.sdkSignIn(form, "ann", "ann-pass-1");
        assertTrue(StoreHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(StoreHost.visibleText(error.getWindow().getDecorView())
                .contains("We couldn't complete that operation. Please try again later."));
        // While the form stays open on the error, the listener hears nothing; only leaving the
        // form reports UiOperationCanceled.
        assertTrue(results.isEmpty());
        assertFalse(form.isFinishing());
        error.dismiss();
        form.onBackPressed();
        assertEquals(Arrays.asList(NoaError.UiOperationCanceled), results);

        // An expired token while the server can't be reached.
        results.clear();
        StoreHost.newProcess();
        signedIn();
        SessionManager.getInstance().getTokenInfo().setExpiresAt(new Date(System.currentTimeMillis() - 1000));
        int closed;
        // Port 0 binds a free port; closing the socket leaves that port with nothing listening, so
        // the refresh request fails to connect and is reported as NetworkError.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        manager(accounts.consumerKey(), "http://127.0.0.1:" + closed).signIn(false, false);
        assertTrue(StoreHost.idleUntil(() -> !results.isEmpty(), 20000));
        assertEquals(Arrays.asList(NoaError.NetworkError), results);
    }

    @Test
    public void theSessionIsKeptEncryptedForTheNextProcessAndSignOutClearsIt() throws Exception {
        signedIn();
        OAuthToken token = SessionManager.getInstance().getTokenInfo();
        // The SDK's session file in the app's files folder.
        String file = new String(Files.readAllBytes(host.getFileStreamPath("noastorage.xml").toPath()),
                StandardCharsets.UTF_8);
        assertFalse(file.isEmpty());
        // Neither the access token nor the email appears in the file's text, which shows the
        // stored session is not kept as plain text.
        assertFalse(file.contains(token.getAccessToken()) || file.contains("ann@mail.example"));

        // After the reset, the session comes back only from the file.
        StoreHost.newProcess();
        OAuthToken read = SessionManager.getInstance().getTokenInfo();
        assertEquals(token.getAccessToken(), read.getAccessToken());
        assertEquals(token.getRefreshToken(), read.getRefreshToken());
        assertEquals("Bearer", read.getTokenType());
        // Kept to the second.
        assertTrue(Math.abs(token.getExpiresAt().getTime() - read.getExpiresAt().getTime()) < 1000);
        AccountInfo user = SessionManager.getInstance().getUserInfo();
        assertEquals(Arrays.asList("1001", "ann@mail.example", "ann"),
                Arrays.asList(user.accountId, user.email, user.userName));

        // The key comes from the client: another client's SDK reads no session.
        StoreHost.newProcess();
        // With another app key after the reset, the same file yields no valid token.
        NoaConfig.setAppKey("another-client");
        assertFalse(SessionManager.getInstance().getTokenInfo().isValid());

        StoreHost.newProcess();
        // Sign out and then a fresh process: a silent sign-in now needs screens, so the sign out
        // also removed the stored session.
        manager(accounts.consumerKey(), accounts.baseUrl()).signOut();
        StoreHost.newProcess();
        manager(accounts.consumerKey(), accounts.baseUrl()).signIn(false, false);
        assertEquals(Arrays.asList(NoaError.UiAuthenticationRequired), results);
    }

    /** ann signs in on the SDK's screens; her session is stored. */
    private void signedIn() {
        // true allows the SDK's screens, so the form opens for ann to fill in.
        manager(accounts.consumerKey(), accounts.baseUrl()).signIn(true, false);
        StoreHost.sdkSignIn(StoreHost.sdkSignInForm(host), "ann", "ann-pass-1");
        assertTrue(StoreHost.idleUntil(() -> !results.isEmpty(), 20000));
        assertEquals(Arrays.asList(NoaError.None), results);
        results.clear();
    }

    /**
     * The SDK as SSOLegacy makes it, with the environment's client but the given key, on the given
     * server; what it reports goes to results.
     */
    private NoaManager manager(String consumerKey, String server) {
        Environment.SingleSignOn sso = EnvironmentManager.getCurrentEnvironment().SSO;
        NoaConfig.setServerUrl(server.replaceAll("/+$", ""));
        // The secret and service id come from the environment, but the key is the caller's, so a
        // test can pass an empty or valid key.
        return new NoaManager(consumerKey, sso.secret, sso.serviceId, NoaServer.Production,
                host.getApplicationContext(), listener(), "NStore");
    }

    private INoaEventListener listener() {
        return new INoaEventListener() {
            @Override
            public void onSignIn(NoaError error, Account account) {
                // Only sign-in results are recorded; sign-out answers are ignored.
                results.add(error);
            }

            @Override
            public void onSignOut(NoaError error) {
            }
        };
    }
}
