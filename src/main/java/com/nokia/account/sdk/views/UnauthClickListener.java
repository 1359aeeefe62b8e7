/*
 * Logs a click, then pushes the plain SignInScreen when the owning ReauthSignInScreen has no
 * providers, otherwise a ProviderListScreen for those providers.
 */
package com.nokia.account.sdk.views;

import android.view.View;

import com.nokia.account.sdk.analytics.AnalyticsReporter;

final class UnauthClickListener implements View.OnClickListener 
{
	final ReauthSignInScreen owner;

	UnauthClickListener(final ReauthSignInScreen owner) 
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view) 
	{
		AnalyticsReporter.logUserActivity("use_uanthreau", null);

		// Go to normal sign-in screen
		if (owner.providers == null)
		{
			BaseScreen.pushScreen(new SignInScreen());
		}
		// Go to choose sign-in provider
		else
		{
			BaseScreen.pushScreen(new ProviderListScreen(owner.providers));
		}
	}
}
