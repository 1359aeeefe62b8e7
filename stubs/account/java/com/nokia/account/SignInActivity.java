// Stand-in for the account app's sign-in screen (see AuthenticatorService): it runs the bundled
// account SDK's sign-in screens for the client in its intent, then answers the AccountManager
// request that started it and closes.
package com.nokia.account;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity {
    static final String OPTIONS = "com.nokia.account.OPTIONS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountAuthenticatorResponse response =
                getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        AuthenticatorService.signIn(this, getIntent().getBundleExtra(OPTIONS), true, response, this);
    }
}
