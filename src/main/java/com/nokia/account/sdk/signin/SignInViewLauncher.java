package com.nokia.account.sdk.signin;

import com.nokia.account.sdk.views.BaseScreen;
import com.nokia.account.sdk.views.ProviderSelectScreen;

/**
 * This class initiates the sign-in flow
 * by showing the provider selection screen
 *
 */
public final class SignInViewLauncher {

	/**
	 * Creates a new instance of Sign In view launcher
	 * @param callback
	 */
	
	public SignInViewLauncher( CompletionListener callback )
	{
		this.callback = callback;
	}
	
	/**
	 * The callback is set through the static CallbackHolder setter before the provider screen is
	 * pushed, so it is in place when that screen appears.
	 */
	public void show() {
		CallbackHolder callbackHolder = new CallbackHolder();
		CallbackHolder.setCallback(callback);
		BaseScreen.setCompletionListener(callbackHolder);
		BaseScreen.pushScreen( new ProviderSelectScreen() );
    }
     
    CompletionListener callback;
}
