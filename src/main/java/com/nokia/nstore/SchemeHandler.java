/*
 * Turns a "market", "http" or "https" launch URI of the hosting activity into a store screen.
 * handleScheme sorts the URI into a details, publisher, collection or plain search link. It then
 * either opens a screen at once or starts a StoreAPI request and keeps that request's id in a
 * field. requestSuccess matches each reply's id against those fields to choose the next step; a
 * publisher link takes two requests, a product search and then variant details. The start methods
 * finish the hosting activity, and cancel drops pending requests and detaches the listener.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.nokia.nstore.http.RequestHandler;
import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.CollectionsData;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.CompactProducts;
import com.nokia.nstore.models.Product;
import com.nokia.nstore.models.ProductCollection;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.storeapi.StoreAPI.CollectionsParameters;
import com.nokia.nstore.storeapi.StoreAPI.ProductDetailsParameters;
import com.nokia.nstore.storeapi.StoreAPI.ProductListParameters;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.ConnectionErrorDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemeHandler implements RequestListener, OnClickListener,
		OnCancelListener {

	/**
	 * Request ids returned by StoreAPI, left at 0 until the matching request is sent;
	 * requestSuccess and requestFailure route replies by comparing against them.
	 */
	private long detailsId = 0L;
	private long searchPublisherId = 0L;
	private long detailsPublisherId = 0L;
	private long searchCollectionId = 0L;
	private String publisherName = "";
	private String collectionName = "";
	private boolean publisherLink = false;
	private boolean collectionLink = false;
	/**
	 * Holds the q or id parameter of the URI; in the details fallback it may be replaced by the
	 * installed app's label.
	 */
	private String queryId = null;
	Activity activity;

	private static final String TAG = "NStore:SchemeHandler";

	/**
	 * Every StoreAPI call gets this wrapper rather than the handler itself.
	 */
	private RequestListenerSafe requestListener;

	public SchemeHandler(Activity activity_) {
		activity = activity_;
		// Wrapping lets cancel cut the link from pending requests back to this handler with
		// clearReference.
		requestListener = RequestListenerSafe.wrap(this);
	}

	/**
	 * Cancels all four request ids, including ones still 0 because their branch never ran.
	 */
	public void cancel() {
		RequestHandler.instance().cancel(detailsId);
		RequestHandler.instance().cancel(searchPublisherId);
		RequestHandler.instance().cancel(detailsPublisherId);
		RequestHandler.instance().cancel(searchCollectionId);
		requestListener.clearReference();
	}

	/**
	 * Returns true only when a branch opened a screen or sent a request; another scheme, a missing
	 * URI or an unmatched link returns false. Branches are tried in order: details, then
	 * publisher, then collection, then search.
	 */
	public boolean handleScheme() {
		boolean handled = false;
		Intent launchIntent = activity.getIntent();
		Uri launchUri = launchIntent.getData();
		if (launchUri != null) {
			String scheme = launchUri.getScheme();
			if (scheme != null
					&& (scheme.equals("market")
							|| scheme.equals("https") || scheme.equals("http"))) {
				Log.i(TAG, "launchUri Host = " + launchUri.getHost());
				Log.i(TAG, "launchUriToString  = " + launchUri.toString());
				String linkTo = launchUri.getLastPathSegment();
				String decodedPath = launchUri.getPath();
				if (linkTo == null || linkTo.isEmpty()) {
					linkTo = launchUri.getHost();
				}
				// A q parameter becomes queryId. A value containing "pub" and a colon marks a
				// publisher link, so q=pub:Acme gives publisherName "Acme". Without a colon, it
				// stays an ordinary query.
				if ((queryId = launchUri.getQueryParameter("q")) != null) {
					if (queryId.contains("pub")) {

						int index = queryId.indexOf(":");
						if (index != -1) {

							publisherLink = true;
							publisherName = queryId.substring(index + 1,
									queryId.length());

						}

					}

				} else if (launchUri.getHost().equalsIgnoreCase("apps") || (decodedPath != null && decodedPath.contains("/store/apps/collection"))) {

					// collectionName is everything after the last "/" of the URI string without
					// its query, so ".../collection/top?x=1" yields "top".
					if (launchUri.toString() != null 
							&& launchUri.toString().contains("/collection/")) {
						
						
						// The URI already contains "/collection/", so lastIndexOf always finds a
						// slash and collectionName is the text after it.
						collectionLink = true;
						String uriString = launchUri.buildUpon().clearQuery().build().toString();
						int index = uriString.lastIndexOf("/");
						if (index != -1) {

							collectionName = uriString.substring(
									index + 1, uriString.length());

						}

					}

				} else {
					queryId = launchUri.getQueryParameter("id");
				}

				// A details link is checked first, so it wins even when the q value also marked a
				// publisher link.
				if (linkTo.equalsIgnoreCase("details") && queryId != null) {
					Log.i(TAG, "Package Name  = " + queryId);
					CompactProduct cProduct = InstalledDb.instance()
							.getProductByPackageName(queryId);
					// Only an installed-db entry with a non-empty download URL opens details
					// directly; otherwise a store search on the package name is checked in
					// requestSuccess.
					if (cProduct != null && !cProduct.getDownloadUrl().isEmpty()) {
						startProductDetailViewActivity(cProduct);
					} else {
						Log.i(TAG, "package not found in Db");
						ProductListParameters parameters = new ProductListParameters(
								1, 15);
						parameters.setSearchText(queryId);
						detailsId = StoreAPIFactory.getStoreAPI().search(
								parameters, null, requestListener);
					}
					handled = true;
				} else if (publisherLink && publisherName != null) {
					
					// The search reply under searchPublisherId is scanned for a product whose
					// author_name equals publisherName.
					Log.i(TAG, "Publisher Name  = " + publisherName);
					
					ProductListParameters parameters = new ProductListParameters(
							1, 15);
					parameters.setSearchText(publisherName);
					searchPublisherId = StoreAPIFactory.getStoreAPI().search(
							parameters, null, requestListener);
					handled = true;

				} else if (collectionLink && collectionName != null) {
					
					Log.i(TAG, "Collection Name  = " + collectionName);
					// Loads the collections list; requestSuccess matches collectionName against
					// its labels and urls.
					CollectionsParameters parameters = new CollectionsParameters(1,9999);
					searchCollectionId = StoreAPIFactory.getStoreAPI().loadCollections(parameters,requestListener);
					handled = true;

				}

				else if (linkTo.equalsIgnoreCase("search") && queryId != null) {
					// A search link opens the search screen directly and sends no request.
					Log.i(TAG, "Search keyword  = " + queryId);
					startSearchActivity(queryId);
					handled = true;
				}
			}
		}
		return handled;
	}

	/**
	 * The product's url becomes item_id. NEW_TASK with CLEAR_TASK starts the screen in a fresh
	 * task, and finish runs even for a null product, so the hosting activity closes either way.
	 */
	private void startProductDetailViewActivity(CompactProduct product) {
		if (product != null) {
			Intent intent = new Intent(activity, ProductDetailActivity.class);
			Bundle arguments = new Bundle();
			arguments.putString("item_id", product.url);
			arguments.putString("item_title",
					product.title);

			intent.putExtras(arguments);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		}

		activity.finish();
	}

	/**
	 * Uses author_id as list_id and author_name as the title, both taken from the variant details
	 * reply.
	 */
	private void startPublisherListActivity(Product product) {
		if (product != null) {
			Intent intent = new Intent(activity, ProductListActivity.class);
			Bundle arguments = new Bundle();
			arguments.putString("list_id",
					product.author_id);
			arguments.putString("list_type", "publisher");
			arguments.putString("list_title",
					product.author_name);
			intent.putExtras(arguments);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		}

		activity.finish();
	}
	
	/**
	 * Uses the collection's url as list_id and its label as the title.
	 */
	private void startCollectionListActivity(ProductCollection collection) {
		if (collection != null) {
			Intent intent = new Intent(activity, ProductListActivity.class);
			Bundle arguments = new Bundle();
			arguments.putString("list_id",
					collection.url);
			arguments.putString("list_type", "collection");
			arguments.putString("list_title",
					collection.label);
			intent.putExtras(arguments);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		}

		activity.finish();
	}
	

	private void startSearchActivity(String queryString) {
		startSearchActivity(queryString, true);
	}

	/**
	 * userReques is sent as the "intent show query" extra: the details fallback passes false, all
	 * other callers true. The scheme extra reads the launch URI again, which is non-null on every
	 * path that reaches here.
	 */
	private void startSearchActivity(String queryString, boolean userReques) {

		if (queryString != null) {

			Intent intent = new Intent(activity, SearchActivity.class);
			intent.setAction(Intent.ACTION_SEARCH);
			intent.putExtra(SearchManager.QUERY, queryString);
			intent.putExtra("intent show query", userReques);
			intent.putExtra("scheme", activity.getIntent().getData().getScheme());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		}
		activity.finish();
	}

	@Override
	public boolean requestListenerRequiresUiHandler() {
		return true;
	}

	@Override
	public void requestSuccess(long id, JSONObject data) {
		if (detailsId == id) {
			CompactProduct cProduct = null;
			try {

				// Accepts only the first entry, and only when its package_name equals queryId
				// exactly; a parse error leaves cProduct null and falls through to the fallback.
				JSONArray productsjson = data.getJSONObject("items")
						.getJSONArray("entries");
				CompactProducts products = new CompactProducts(productsjson);
				if (products != null && products.size() > 0
						&& products.getData()[0].package_name.equals(queryId)) {
	
					cProduct = products.getData()[0];
	
				}

			} catch (JSONException e) {
				Log.w(TAG, e.getMessage());

			}
			if (cProduct != null) {

				startProductDetailViewActivity(cProduct);

			} else {
				// Fallback: an installed package swaps queryId for its label, so the search runs
				// on the app's display name; if the package is not installed, the name is kept.
				try {
					PackageManager manager = activity.getPackageManager();
					PackageInfo info = manager.getPackageInfo(queryId, 0);
					queryId = (String) activity.getPackageManager()
							.getApplicationLabel(info.applicationInfo);
				} catch (NameNotFoundException e) {
					// not installed: search by the package name itself
				}
				startSearchActivity(queryId, false);
			}
		} else if (searchPublisherId == id) {
			CompactProduct cProduct = null;
			try {

				JSONArray productsjson = data.getJSONObject("items")
						.getJSONArray("entries");
				CompactProducts products = new CompactProducts(productsjson);
				// Takes the first entry whose author_name equals publisherName, case-sensitive.
				CompactProduct[] productsArray = products.getData();
				int length = 0;
				if (products != null) {
					length = products.size();
				}
				for (int i = 0; i < length; i++) {
					if (productsArray[i].author_name.equals(publisherName)) {
						cProduct = productsArray[i];
						break;
					}
				}

			} catch (JSONException e) {
				Log.w(TAG, e.getMessage());

			}
			if (cProduct != null) {

				// A second request fetches that product's variant details, which carry the author
				// fields for the publisher list.
				ProductDetailsParameters parameters = new ProductDetailsParameters(
						cProduct.url);
				detailsPublisherId = StoreAPIFactory.getStoreAPI()
						.loadVariantDetails(parameters, null, requestListener);

			} else {
				// Called only to log; because id equals searchPublisherId, no dialog appears, and
				// the name is searched instead.
				requestFailure(id, 0, 0, "Publisher not Found");
				startSearchActivity(publisherName);
			}
		} else if (detailsPublisherId == id) {
			Product product = null;
			try {

				// A parse error passes null, so startPublisherListActivity only finishes the
				// activity.
				product = new Product(data.getJSONObject("items"));
				
			} catch (JSONException e) {
				Log.w(TAG, e.getMessage());
			}
			startPublisherListActivity(product);

		}else if (searchCollectionId == id) {
			
			ProductCollection collection = null;
		    final CollectionsData cData = new CollectionsData(data);
		    ProductCollection[] pc = cData.collections.getData();
		    int length = 0;
			if (pc != null) {
				length = pc.length;
			}
			// For collectionName "top" this is "/channels/top/". The loop has no break, so the
			// last match by label (ignoring case) or by url suffix wins.
			String colid = "/channels/"+collectionName+"/";
			for (int i = 0; i < length; i++) {
				if (pc[i].label.equalsIgnoreCase(collectionName) || pc[i].url.endsWith(colid)) {
					collection = pc[i];
					 
				}
			}
			if(collection != null)
			{
				startCollectionListActivity(collection);
			}
			else 
			{
				// As with publishers, this only logs, then searches on the collection name.
				requestFailure(id, 0, 0, "collection not Found");
				startSearchActivity(collectionName);
			}
			   
		}

	}

	@Override
	public void requestFailure(long id, int error, int httpCode, String reason) {
		Log.d(TAG, "Request failure!!! id: " + id + " error:" + error
				+ " reason:" + reason);
		if (id != searchPublisherId && id != searchCollectionId) {
			ConnectionErrorDialog.show(activity, this, this);
		}
	}

	@Override
	public void onProgressUpdate(long id, long checksum) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		handleScheme();
	}
}
