/*
 * Fallback sign-in, used when the account package is missing. It drives the SDK's NoaManager
 * directly instead of the service helper. It writes the same static session fields inherited from
 * SSO and notifies the same listeners. The manager is built in the constructor, dropped on signOut
 * and rebuilt on the next sign-in call.
 */
package com.nokia.nstore.services;

import android.util.Log;

import com.nokia.account.sdk.interfaces.Account;
import com.nokia.account.sdk.interfaces.INoaEventListener;
import com.nokia.account.sdk.interfaces.NoaError;
import com.nokia.account.sdk.interfaces.NoaManager;
import com.nokia.account.sdk.interfaces.NoaServer;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.common.AOLStoreConstants;

@SuppressWarnings("deprecation")
public class SSOLegacy extends SSO {
    final static String TAG = "NStore:SSOLegacy";
    NoaManager noa;

    protected SSOLegacy() {
        // The SDK talks to the environment's account service: its base URL without the slash.
        NoaConfig.setServerUrl(env.SSO.baseUrl.replaceAll("/+$", ""));
        // Built eagerly with the application context, so unlike the base class this path needs no
        // activity. NoaHandler receives the results.
        noa = new NoaManager(env.SSO.consumerKey, env.SSO.secret, env.SSO.serviceId, getNoaServer(), NStoreApplication.getContext(), new NoaHandler(), "NStore");
    }

    @Override
    public void initSignin() {
        // Rebuilds the manager after signOut has released it; silentSignin does the same.
        if (noa == null)
            noa = new NoaManager(env.SSO.consumerKey, env.SSO.secret, env.SSO.serviceId, getNoaServer(), NStoreApplication.getContext(), new NoaHandler(), "NStore");
        noa.signIn(true, false);
    }

    @Override
    public void silentSignin() {
        if (noa == null)
            noa = new NoaManager(env.SSO.consumerKey, env.SSO.secret, env.SSO.serviceId, getNoaServer(), NStoreApplication.getContext(), new NoaHandler(), "NStore");
        noa.signIn(false, false);
    }

    @Override
    public void signOut() {
        // Does nothing when no manager exists, so a repeated signOut neither calls the SDK nor
        // changes state.
        if (noa != null) {
            noa.signOut();
            noa = null;
            username = "";
            token = null;
            accountid = AOLStoreConstants.ANONYMOUS_USER;
            isSignedIn = false;
        }
    }

    class NoaHandler implements INoaEventListener {
        @Override
        public void onSignIn(NoaError noaError, Account account) {
            // Any error other than NoaError.None counts as signed out. The earlier user fields are
            // then left untouched.
            isSignedIn = (noaError == NoaError.None);
            Log.d(TAG, "isSignedIn:" + isSignedIn);
            if (isSignedIn) {
                // Prefers the email as the user name and uses the account's user name only when
                // the email is empty. This is the reverse of SSO's order.
                username = account.getUserInfo().getEmail().isEmpty() ? account.getUserInfo().getUserName() : account.getUserInfo().getEmail();
                token = account.getTokenInfo().getToken();
                if (token != null)
                    token = token.replace("!!", "");
                accountid = account.getUserInfo().getAccountId();
                email = account.getUserInfo().getEmail();
            }
            // Logs only whether a token exists, never the token itself.
            Log.d(TAG, (token == null ? "null token" : "token received"));
            notifyEvent();
        }

        @Override
        public void onSignOut(NoaError e) {
            Log.d(TAG, e.toString());
            notifyEvent();
        }
    }

    private NoaServer getNoaServer() {
        // Uses the same staging test as SSO but returns the SDK's NoaServer type, which NoaManager
        // expects.
        return env.SSO.baseUrl.contains("st-account") ? NoaServer.Staging : NoaServer.Production;
    }

}
