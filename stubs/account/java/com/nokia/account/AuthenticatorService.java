// Stand-in for the account app (package com.nokia.account), another program on a device, which is
// not available to this build: the authenticator of its account type com.nokia.account.noa, which
// the store's NoaServiceHelper reaches through AccountManager. It signs in with the bundled account
// SDK for the client the store's options name, on the current environment's account server, and
// answers with the bundle keys the store reads. It is compiled for the tests only: their host
// installs it as another app (SignInTest.AccountService) and runs it in the store's process.
package com.nokia.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.nokia.account.sdk.interfaces.INoaEventListener;
import com.nokia.account.sdk.interfaces.NoaError;
import com.nokia.account.sdk.interfaces.NoaManager;
import com.nokia.account.sdk.interfaces.NoaServer;
import com.nokia.account.sdk.interfaces.UserInfo;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.nstore.util.EnvironmentManager;

public class AuthenticatorService extends Service {
    static final String ACCOUNT_TYPE = "com.nokia.account.noa";
    /** The ERROR_CODE answered for each NoaError, in its order. */
    private static final int[] ERROR_CODES = {0, 3, 1, 2, 3, 3, 4, 5, 6, 7};
    /** The manager of the last sign-in, which signs out when the store removes the account. */
    private static NoaManager noa;

    @Override
    public IBinder onBind(Intent intent) {
        return new Authenticator(this).getIBinder();
    }

    /**
     * Signs in for the client the options name, with the SDK's screens when showUi, and answers the
     * response; a sign-in with screens adds the account. owner, when given, is finished then.
     */
    static void signIn(final Context context, Bundle options, final boolean showUi,
            final AccountAuthenticatorResponse response, final Activity owner) {
        NoaConfig.setServerUrl(EnvironmentManager.getCurrentEnvironment().SSO.baseUrl.replaceAll("/+$", ""));
        noa = new NoaManager(options.getString("CLIENT_KEY"), options.getString("CLIENT_SERCRET"),
                options.getString("SERVICE_ID"), NoaServer.valueOf(options.getString("SERVER")),
                context.getApplicationContext(), new INoaEventListener() {
            @Override
            public void onSignIn(NoaError error, com.nokia.account.sdk.interfaces.Account account) {
                Bundle result = new Bundle();
                result.putInt("ERROR_CODE", ERROR_CODES[error.ordinal()]);
                if (error == NoaError.None) {
                    UserInfo user = account.getUserInfo();
                    result.putString("AUTH_TOKEN", account.getTokenInfo().getToken());
                    result.putString("USER_ID", user.getUserName());
                    result.putString("ACCOUNT_ID", user.getAccountId());
                    result.putString("EMAIL_ADDRESS", user.getEmail());
                    if (showUi) {
                        Account added = new Account(user.getEmail(), ACCOUNT_TYPE);
                        AccountManager.get(context).addAccountExplicitly(added, null, null);
                        result.putString(AccountManager.KEY_ACCOUNT_NAME, added.name);
                        result.putString(AccountManager.KEY_ACCOUNT_TYPE, added.type);
                    }
                }
                response.onResult(result);
                if (owner != null) {
                    owner.finish();
                }
            }

            @Override
            public void onSignOut(NoaError error) {
            }
        }, null);
        noa.signIn(showUi, false);
    }

    private static final class Authenticator extends AbstractAccountAuthenticator {
        private final Context context;

        Authenticator(Context context) {
            super(context);
            this.context = context;
        }

        /** The account app's sign-in screen, which AccountManager starts from the caller's activity. */
        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                String authTokenType, String[] requiredFeatures, Bundle options) {
            Intent intent = new Intent(context, SignInActivity.class);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            intent.putExtra(SignInActivity.OPTIONS, options);
            Bundle result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);
            return result;
        }

        /** The token of the stored session, without screens. */
        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle options) {
            signIn(context, options, false, response, null);
            return null;
        }

        @Override
        public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) {
            if (noa != null) {
                noa.signOut();
            }
            Bundle result = new Bundle();
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
            return result;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            throw new UnsupportedOperationException();
        }
    }
}
