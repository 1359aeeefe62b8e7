/*
 * Turns a list of FormFields rows into items for the provider list, each showing the row's name
 * and an icon decoded from Base64 into a Bitmap. Each item gets a ProviderClickListener that holds
 * the adapter, the decoded bitmap and the row's position. A tap then opens the matching sign-in
 * view without decoding the icon again.
 */
package com.nokia.account.sdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nokia.account.sdk.ui.widget.IconTextItem;
import com.nokia.account.sdk.model.FormFields;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.nstore.R;

import java.util.ArrayList;

/**
 * Rows are FormFields: name is the shown name, icon a Base64 icon. startUrl and endUrl are read
 * on click.
 */
final class ProviderAdapter extends ArrayAdapter {
	final ArrayList providers;

	public ProviderAdapter( final Context context, final ArrayList providers ) {
		// getView below never calls the superclass, so rows are not built from the resource id
		// passed here.
		super( context, R.drawable.actions_share, providers );
		this.providers = providers;
	}

	@Override
	public View getView( final int position, final View convertView, final ViewGroup parent ) {
		// trace markers: level, operation and stage
		TraceLevel level = TraceLevel.L3;
		TraceOperation operation = TraceOperation.UNKNOWN;
		TraceStage stage = TraceStage.START;

		// Each call builds a new item and ignores convertView, so the icon is decoded again every
		// time a row is shown.
		final IconTextItem item = new IconTextItem( NoaConfig.getContext() );

		final TextView textView = ( TextView )item.findViewById( R.id.provname );
		final String providerName = ( ( FormFields )providers.get( position ) ).name;
		textView.setText( ( ( FormFields )providers.get( position ) ).name );

		final ImageView imageView = ( ImageView )item.findViewById( R.id.provimg );

		// decode provisioning icon
		byte[] iconBytes = Base64.decode( ( ( FormFields )providers.get( position ) ).icon, 0 );
		// decodeByteArray returns null when the bytes are not an image it can read, and
		// setImageBitmap(null) then leaves the view without a picture.
		Bitmap icon = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
		imageView.setImageBitmap(icon);
	
		// The listener gets the bitmap already decoded here, so the Facebook view can reuse it.
		item.setOnClickListener( new ProviderClickListener( this, icon, position ) );

		level = TraceLevel.L3;
		operation = TraceOperation.UNKNOWN;
		stage = TraceStage.FINISH;

		return item;
	}
}
