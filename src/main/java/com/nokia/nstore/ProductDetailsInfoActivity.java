/*
 * Hosts the product info screen and the detail screens reached from it. onCreate installs a
 * ProductDetailsInfoFragment with the item URL and the optional install item id. The fragment
 * forwards entry clicks to onClick, which pushes the matching detail fragment onto the back stack.
 * The privacy policy is fetched with a request instead; requestSuccess matches its reply by
 * privacyId, and the returned text opens in its own fragment.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.nokia.nstore.ProductDetailsInfo.Item;
import com.nokia.nstore.http.Request;
import com.nokia.nstore.http.RequestHandler;
import com.nokia.nstore.http.RequestListener;

import java.net.URISyntaxException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailsInfoActivity extends Activity implements RequestListener, Item.ClickHandler {

	static final String TAG = ProductDetailsInfoActivity.class.getName();
	private String mItemUrl = "";
	private long privacyId = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProductDetailsInfoFragment fragment = new ProductDetailsInfoFragment();
		Bundle args = new Bundle();
		args.putString( "item_url", getIntent().getStringExtra("item_url") );
		// The -1 default is never used, because the extra is copied only when present. Without it,
		// the fragment leaves installItemId null.
		if (getIntent().hasExtra("install_item_id")) args.putLong( "install_item_id", getIntent().getLongExtra("install_item_id", -1) );
		fragment.setArguments( args );
		// On recreation the restored fragments stay, with their back stack.
		if (savedInstanceState == null) this.getFragmentManager().beginTransaction().replace( android.R.id.content, fragment).commit();
		// Kept so that navigateUpTo can send the item back to the parent screen.
		mItemUrl = getIntent().getStringExtra("item_url");
	}

	@Override
	public void onClick(ProductDetailsInfo details, Item code) {
		Log.d( TAG, " Pressed list item! Code: " + code.name() + ", title: " + code.getTitle(this));
		FragmentTransaction ft;
		switch( code ) {

		case APP_PERMISSIONS:
			Fragment appPermissionsFragment = new ProductDetailsAppPermissionsFragment();
			Bundle args = new Bundle();
			// With no requested permissions the argument is left out, and the permissions fragment
			// then shows its empty text.
			if( details.pkgReqPerms != null ) {
				Log.i(TAG, " Showing permissions: " + new JSONArray( Arrays.asList(details.pkgReqPerms) ).toString() );
				args.putString( ProductDetailsInfoFragment.ARG_ITEM_PERMISSIONS_LIST, new JSONArray( Arrays.asList(details.pkgReqPerms) ).toString() );
			}
			appPermissionsFragment.setArguments(args);
			ft = this.getFragmentManager().beginTransaction();
			ft.replace(android.R.id.content, appPermissionsFragment);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case TRY_AND_BUY:
			ft = this.getFragmentManager().beginTransaction();
			ft.replace(android.R.id.content, new ProductDetailsTNBFragment() );
			ft.addToBackStack(null);
			ft.commit();
			break;
		case INAPP_PURCHASE:
			ft = this.getFragmentManager().beginTransaction();
			ft.replace(android.R.id.content, new ProductDetailsIAPFragment() );
			ft.addToBackStack(null);
			ft.commit();
			break;
		case PERSONAL_DATA:
			ft = this.getFragmentManager().beginTransaction();
			ft.replace(android.R.id.content, new ProductDetailsPersonalDataFragment() );
			ft.addToBackStack(null);
			ft.commit();
			break;
		case AGE_RATING:
			Fragment ageRatingFragment = new ProductDetailsAgeRatingFragment();
			Bundle ageRatingArg = new Bundle();
			// details.product must already be loaded here. A null rating simply leaves the
			// argument out.
			String value = details.product.agerating;
			if (value != null) {
				ageRatingArg.putString(ProductDetailsInfoFragment.ARG_AGE_RATING, value);
			}
			ageRatingFragment.setArguments(ageRatingArg);
			ft = this.getFragmentManager().beginTransaction();
			ft.replace(android.R.id.content, ageRatingFragment);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case PRIVACY_POLICY:
			Log.d( TAG, " Showing product privacy policy, url: " + details.product.privacyurl);
			Uri uri = Uri.parse( details.product.privacyurl );
			try {
				Request request = new Request("GET", uri.toString() );
				request.setMimeType("text/plain");
				// Only the id of the latest request is kept, so a reply to an earlier privacy
				// request no longer matches and is dropped.
				privacyId = RequestHandler.instance().sendRequest( request, this );
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	@Override
	public boolean navigateUpTo(Intent upIntent) {
		// The parent receives the item URL under "item_id", the same key the product list uses
		// when opening a product.
		upIntent.putExtra("item_id", mItemUrl );
		return super.navigateUpTo(upIntent);
	}
	
	/**
	 * Expects the reply to carry a "text" field. A missing field or any other exception is
	 * swallowed, and nothing is shown.
	 */
	private void processPrivacyData( JSONObject data ) {
		if ( data != null ) {
			try {
				FragmentTransaction ft = this.getFragmentManager().beginTransaction();
				ProductDetailsPrivacyPolicyFragment frag = new ProductDetailsPrivacyPolicyFragment();
				frag.text  = data.getString("text");
				ft.replace(android.R.id.content, frag);
				ft.addToBackStack(null);
				ft.commit();
			}catch ( Exception e ){}
		}
	}

	@Override
	public boolean requestListenerRequiresUiHandler() {
		return false;
	}

	@Override
	public void requestSuccess(long id, JSONObject data) {
		if ( id == privacyId ) {
			processPrivacyData( data );
		}
	}

	@Override
	public void requestFailure(long id, int error, int failureCode, String failureMessage) {
		// Failures are only logged, and the user stays on the info list.
		Log.e( TAG, "requestFailure " + id + " error:" + error + " reason:" + failureMessage );
	}

	@Override
	public void onProgressUpdate(long id, long total) {}	
}
