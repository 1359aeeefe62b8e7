package com.nokia.account.sdk.views;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.nokia.account.sdk.model.FormFields;
import com.nokia.nstore.R;

/**
 * Opens the sign-in view for the tapped provider row.
 */
final class ProviderClickListener implements View.OnClickListener {
	final ProviderAdapter adapter;
	final Bitmap icon;
	final int position;

	ProviderClickListener( final ProviderAdapter adapter, final Bitmap icon, final int position ) {
		this.adapter = adapter;
		this.icon = icon;
		this.position = position;
	}

	@Override
	public void onClick( final View view ) {
		final TextView text = ( TextView )view.findViewById( R.id.provname );
		final String providerName = text.getText().toString();
		// The match is on the displayed name, exact and case-sensitive. That one name gets its own
		// sign-in view with name and icon. All others use startUrl, endUrl and name
		// of the row at position.
		if ( providerName.equals( "Facebook" ) ) {
			BaseScreen.pushScreen( new FacebookSignInView( text.getText().toString(), icon ) );
		} else {
			// any other provider signs in through a web view
			BaseScreen.pushScreen( new WebSignInView( ( ( FormFields )adapter.providers.get( position ) ).startUrl, ( ( FormFields )adapter.providers
					.get( position ) ).endUrl, ( ( FormFields )adapter.providers.get( position ) ).name ) );
		}
	}
}
