/*
 * Shows the info entries for one product. onCreate starts loading the product details from the
 * item URL, and onCreateView builds the entries with all but age rating hidden. requestSuccess
 * passes the reply to processJson, which builds the Product, looks up the installed package's
 * requested permissions and reveals the entries the product supports. Entry clicks go to the host
 * activity, which must implement Item.ClickHandler. A failed load shows a connection error dialog:
 * retry reloads, and cancel closes the activity.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nokia.nstore.ProductDetailsInfo.Item;
import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.Product;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.util.Utils;
import com.nokia.nstore.util.WebLink;

import org.json.JSONObject;

public class ProductDetailsInfoFragment extends Fragment implements RequestListener, Item.ClickHandler, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	
	public static final String TAG = ProductDetailsInfoFragment.class.getName();
	public static final String ARG_ITEM_URL = "item_url";
	public static final String ARG_ITEM_NAME = "item_name";
	public static final String ARG_ITEM_PERMISSIONS_LIST = "item_perms_list";
	public static final String ARG_AGE_RATING = "age_rating";
	public static final String ARG_INSTALL_ITEM_ID = "install_item_id";
	
	View rootView;
	LayoutInflater inflater;
	ViewGroup container;
	/**
	 * Id of the latest details request; replies carrying any other id are ignored.
	 */
	long detailsId = 0;
	
	Item.ClickHandler callbacks;
	
	/**
	 * Outlives view recreation, so returning from a detail screen can redraw the entries without
	 * reloading.
	 */
	public ProductDetailsInfo details = new ProductDetailsInfo();
	
	private String mItemUrl;

	private RequestListenerSafe listener = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Check that the activity implements the callback interface
		try {
			callbacks = (Item.ClickHandler) activity;
		} catch ( ClassCastException e ) {
			// Fails at attach time, so clicks never reach an activity that can't handle them.
			throw new ClassCastException( activity.toString() + " must implement "  + WebLink.ClickHandler.class.getName() );
		}
		activity.setTitle( R.string.product_details_info_title );
		// Requests go through this wrapper, and onDetach clears its reference to this fragment.
		listener = RequestListenerSafe.wrap( this );
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener.clearReference();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an item URL nothing is loaded and the progress indicator stays visible.
		if (getArguments().containsKey( ARG_ITEM_URL )) {
			mItemUrl = getArguments().getString( ARG_ITEM_URL );
			downloadDetails();
		}
		if (getArguments().containsKey( ARG_INSTALL_ITEM_ID )) {
			details.installItemId = getArguments().getLong( ARG_INSTALL_ITEM_ID );
		}
	}
	
	// this method is called when the fragment view is created
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		rootView =  inflater.inflate(R.layout.fragment_product_details_info, container, false);
		getActivity().setTitle(R.string.product_details_info_title);
		
		//get buttons and set their visibility
		Item.init(getActivity(), rootView, Item.APP_PERMISSIONS, this).setVisibility(View.GONE);
		Item.init(getActivity(), rootView, Item.TRY_AND_BUY, this).setVisibility(View.GONE);
		Item.init(getActivity(), rootView, Item.INAPP_PURCHASE, this).setVisibility(View.GONE);
		Item.init(getActivity(), rootView, Item.PERSONAL_DATA, this).setVisibility(View.GONE);
		Item.init(getActivity(), rootView, Item.AGE_RATING, this);
		Item.init(getActivity(), rootView, Item.PRIVACY_POLICY, this).setVisibility(View.GONE);
		
		rootView.findViewById(R.id.age_rating_indicator).setOnClickListener(buttonPressHandler);
		
		// Covers a view rebuilt after the details were already loaded, as when popping back from a
		// detail fragment. Replace with a back stack destroys only the view, not the fragment.
		updateScreen();
		return rootView;
	}
	
	View.OnClickListener buttonPressHandler = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The age rating image opens the same detail as the age rating entry, but only once a
			// product is loaded.
			if(view.getId() == R.id.age_rating_indicator) {
				if (details.product != null) {
					ProductDetailsInfoFragment.this.onClick(details, Item.AGE_RATING);
				}
			}
		}
	};
	
	@Override
	public void onClick(ProductDetailsInfo ignoreThis, Item code) {
		if (callbacks != null) {
			callbacks.onClick(details, code);
		}
	}
	
	public void downloadDetails(){
		Log.d( TAG, "downloadDetails" );
		StoreAPI.ProductDetailsParameters detailsParams = new StoreAPI.ProductDetailsParameters(mItemUrl);
		detailsId = StoreAPIFactory.getStoreAPI().loadVariantDetails(detailsParams, null, listener);
	}
	
	
	public void processJson(JSONObject data){
		try{
			// A reply without a valid "items" object is logged and leaves product null, so no new
			// entries are revealed.
			details.product = new Product( data.getJSONObject("items") );
		} catch (Exception e){
			Log.e( TAG, "Exception while parsing json:\n" + data.toString(), e);
		}
		if( details.product != null ) {
			// Uses the install item id when one is given, otherwise the product id, to find the
			// package.
			PackageInfo pkgInfo = ProductDetailsInfo.getPackageInfo( details.installItemId , details.product.id );
			if( pkgInfo != null ) {
				details.pkgReqPerms = pkgInfo.requestedPermissions;
			}
		}
		updateScreen();
		hideProgressBar();
	}


	private void hideProgressBar() {
		rootView.findViewById(R.id.marker_progress).setVisibility(View.GONE);
	}


	/**
	 * Only ever makes entries visible; entries already shown are not hidden again.
	 */
	private void updateScreen() {
		// App Permissions
		if ( details.product != null ) {
			// An empty array also keeps the entry hidden, since the permissions screen would have
			// nothing to list.
			if( details.pkgReqPerms != null && details.pkgReqPerms.length > 0 ) {
				TextView view = Item.APP_PERMISSIONS.getView(rootView);
				showListItem(view);
			}
			if( details.product.tnb_enabled ) {
				TextView view = Item.TRY_AND_BUY.getView(rootView);
				showListItem(view);
				
			}
			if( details.product.iap_enabled ) {
				TextView view = Item.INAPP_PURCHASE.getView(rootView);
				showListItem(view);
			}
			// A single privacy URL enables both the personal data entry and the privacy policy
			// entry.
			if( !TextUtils.isEmpty( details.product.privacyurl )  ) {
				TextView view = Item.PERSONAL_DATA.getView(rootView);
				showListItem(view);
				view = Item.PRIVACY_POLICY.getView(rootView);
				showListItem(view);
			}
			ImageView ageRatingImage = (ImageView)rootView.findViewById(R.id.age_rating_indicator);
			int ageRating = Utils.ageRatingResource( details.product.agerating );
			ageRatingImage.setImageResource( ageRating );
			hideProgressBar();
		}
	}

	private void showListItem(TextView view) {
		view.setVisibility( View.VISIBLE );
		// In right-to-left layouts the entry text is aligned to the right.
		if( Utils.isLayoutRtl() ) {
			view.setGravity( Gravity.RIGHT );
		}
	}

	@Override
	public boolean requestListenerRequiresUiHandler() {
		return true;
	}

	@Override
	public void requestSuccess(long invokeId, JSONObject data) {
		// Null data and stale request ids are both ignored.
		if (data != null) {
			if (invokeId == detailsId) {
				processJson(data);				
			}
		}
	}

	@Override
	public void requestFailure(long id, int error, int failureCode, String failureMessage) {
		Log.e( TAG, "requestFailure " + id + " error:" + error + " reason:" + failureMessage );
		ConnectionErrorDialog.show( getActivity(), this, this );
	}
	
	@Override
	public void onProgressUpdate(long id, long total) {}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d(TAG, "ConnectionErrorDialog onCancel" );
		// Finishing is skipped once the fragment is detached, since getActivity would return null
		// then.
		if( !isDetached() ) {
			Activity activity = getActivity();
			activity.finish();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.d(TAG, "ConnectionErrorDialog onclick" );
		// Shows the progress indicator again before retrying, and the retry gets a new request id.
		rootView.findViewById(R.id.marker_progress).setVisibility(View.VISIBLE);
		downloadDetails();
	}

}
