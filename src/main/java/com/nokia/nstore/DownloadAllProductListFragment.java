/*
 * Shows the products of one category, collection or publisher, named by the launching intent, and
 * lets the user install or cancel every listed product from a single header button. downloadItems
 * asks the store API for the list, and requestSuccess hands the reply to processJson. processJson
 * adds a ProductDownload row per product, reattaches rows that are already installing to
 * InstallManager, and sets loadingDone so that later request callbacks are read as download-URL
 * replies. downloadAll either requests a missing download URL or calls installProduct, and
 * InstallManager reports back through onProgressUpdate and handleStateChange. Integer install
 * states come from InstallManager, and determineProductInstallState turns state 0 into 4 when the
 * package is found on the device.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.ListFragment;
import android.app.Notification;
import android.app.Notification.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.CompactProducts;
import com.nokia.nstore.models.ProductDownload;
import com.nokia.nstore.models.ProductDownload.InstallPhase;
import com.nokia.nstore.omniture.OM;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.services.InstallManager.InstallManagerListener;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.storage.bitmap.ImageDrawable;
import com.nokia.nstore.storeapi.StoreAPI.ProductListParameters;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.util.BitmapWorkerTask;
import com.nokia.nstore.util.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List fragment that is also the request, install, bitmap and connection-error-dialog listener, so
 * every asynchronous result for its rows lands in this class.
 */
public class DownloadAllProductListFragment extends ListFragment implements
		RequestListener, InstallManagerListener, BitmapCall.Listener,
		DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	final static String TAG = "NStore:DownloadAllProductListFragment";
	/**
	 * Holds one ProductDownload per listed product; created empty in onCreate and filled by
	 * processJson.
	 */
	DownloadAllProductListAdapter adapter = null;
	/**
	 * Fade view shown while the list is scrolled away from its top; set in onViewCreated.
	 */
	View backstepFadout = null;
	/**
	 * Copied from the launching intent's extras in onCreate; any of them may be null.
	 */
	String listId, listType, subcategory, label, summary, author;
	int loadingPage = 1;
	/**
	 * Mode switch: false while the product list request is outstanding, true once processJson has
	 * run, after which requestSuccess and requestFailure treat callbacks as per-product
	 * download-URL replies.
	 */
	boolean loadingDone = false, lastPage = false;
	View rootView;
	/**
	 * Its visible text doubles as the toggle state, so the click handler compares it against the
	 * download-all and cancel-all strings.
	 */
	TextView downloadAllButton = null;

	public interface Callbacks {
		public void onItemSelected(CompactProduct product);
	}

	/**
	 * No-op callbacks used before onAttach and after onDetach, so onItemSelected can be called
	 * without a null check.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onItemSelected(CompactProduct id) {
		}
	};
	/**
	 * Becomes the host activity in onAttach and returns to the no-op callbacks in onDetach.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;
	private int mActivatedPosition = ListView.INVALID_POSITION;
	/**
	 * Wrapper around this fragment that is passed to the product list request; its reference is
	 * cleared in onDetach.
	 */
	private RequestListenerSafe listener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity context = getActivity();
		Intent i = context.getIntent();

		listId = i.getStringExtra("list_id");
		listType = i.getStringExtra("list_type");
		subcategory = i.getStringExtra("list_sub");
		label = i.getStringExtra("list_title");
		summary = i.getStringExtra("list_desc");
		author = i.getStringExtra("list_author");

		// The list type is passed to the adapter, and rows are only added later by processJson.
		adapter = new DownloadAllProductListAdapter(context,
				Utils.localizedResource(R.layout.product_list_item),
				new ArrayList<ProductDownload>(), this, listType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_product_list, container,
				false);
		return rootView;
	}

	private void setScrollListener() {
		// Hides the fade only when scrolling has stopped and the list cannot scroll further up,
		// that is, when it rests at its top.
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (backstepFadout != null) {
					backstepFadout
							.setVisibility(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
									&& !view.canScrollVertically(-1) ? View.INVISIBLE
									: View.VISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Log.d(TAG, "On view created");
		// Restores the checked row saved by onSaveInstanceState after a configuration change.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState
					.getInt(STATE_ACTIVATED_POSITION));
		}

		TextView tv = (TextView) view
				.findViewById(R.id.action_collection_name);
		tv.setVisibility(View.VISIBLE);

		view.findViewById(R.id.action_category_name).setVisibility(View.GONE);

		// Publisher lists put the label into the more-by-publisher format string; the other list
		// types show the label as it is.
		if ("publisher".equals(listType))
			tv.setText(String.format(getActivity().getString(
					R.string.morebypublisher), label));
		else
			tv.setText(label);

		if (author != null && !author.isEmpty()) {
			tv = (TextView) view.findViewById(R.id.action_collection_author);
			tv.setText(author);
			tv.setVisibility(View.VISIBLE);
		}

		backstepFadout = rootView.findViewById(R.id.action_backstep_fadout);

		ListView listView = (ListView) view.findViewById(android.R.id.list);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.product_list_header, null,
				false);

		// The header row, with the summary and the download-all button, is added to the list only
		// when a summary exists.
		if (summary != null && !summary.isEmpty()) {
			tv = (TextView) header.findViewById(R.id.product_desc);
			tv.setText(summary);
			listView.addHeaderView(header, null, false);
		}

		downloadAllButton = (TextView) header
				.findViewById(R.id.action_download_all);
		downloadAllButton.setText(R.string.downloadAll);
		downloadAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v;
				String s = tv.getText().toString();
				// First click starts every install and switches the text to cancel-all; a second
				// click cancels them and switches it back.
				if (s.equalsIgnoreCase(getString(R.string.downloadAll))) {
					tv.setText(R.string.cancelall);
					downloadAll(tv);
					// Reports the download-all action through OM.
					OM.getOM().OMTR134();
				} else if (s
						.equalsIgnoreCase(getString(R.string.cancelall))) {
					tv.setText(R.string.downloadAll);
					cancelAll(tv);
				}
			}
		});

		setListAdapter(adapter);
		setScrollListener();
		// Starts the product list request only after the adapter and scroll listener are in place,
		// so the reply always has rows to fill.
		downloadItems();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host must implement Callbacks; any other activity makes the attach fail with
		// IllegalStateException.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		listener = RequestListenerSafe.wrap(this);
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "In resume state");
		// Recomputes row states each time the fragment returns to the front, since installs may
		// have finished or started while it was paused.
		handleIntent();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "In pause state");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "On detach");
		// Cuts the link made in onAttach so that list request replies arriving later do not reach
		// a detached fragment.
		listener.clearReference();
		mCallbacks = sDummyCallbacks;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		super.onListItemClick(listView, view, position, id);
		// The position counts header rows, so the header yields no ProductDownload and is ignored;
		// a product is looked up again through the adapter position.
		Object item = listView.getItemAtPosition(position);

		if (item instanceof ProductDownload) {
			int pos = adapter.getPosition((ProductDownload) item);
			ProductDownload pd = adapter.getItem(pos);

			CompactProduct product = pd.getProduct();
			mCallbacks.onItemSelected(product);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}

	public void setActivateOnItemClick(boolean activateOnItemClick) {
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
						: ListView.CHOICE_MODE_NONE);
	}

	/**
	 * INVALID_POSITION unchecks the row that was checked before; any other value checks that row.
	 */
	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}
		mActivatedPosition = position;
	}

	private static final String STATE_ACTIVATED_POSITION = "activated_position";

	/**
	 * Reads items.entries into rows. For state 2 or 3 a row gets the current request id,
	 * downloaded size and parsed content size, and the fragment registers as that product's
	 * listener. Any exception, such as a non-numeric content_size, goes to requestFailure with id
	 * 0 while loadingDone is still false, so an empty list shows the error dialog. The finally
	 * block still switches to per-product mode.
	 */
	private void processJson(JSONObject jobj) {
		try {
			Log.d(TAG, "Process json data ");
			JSONObject items = jobj.getJSONObject("items");
			JSONArray itemsEntries = items.getJSONArray("entries");
			CompactProducts prods = new CompactProducts(itemsEntries);
			List<CompactProduct> products = Arrays.asList(prods.getData());

			Iterator<CompactProduct> it = products.iterator();
			Log.d(TAG, "Product list count: " + products.size());

			while (it.hasNext()) {
				CompactProduct product = it.next();
				int state = determineProductInstallState(product);

				ProductDownload pd = adapter.addProduct(product);
				pd.setInstallState(state);

				switch (state) {
				case 2:
				case 3:
					pd.setInstallPhase(InstallPhase.INSTALLING);
					pd.setInstallId(InstallManager.instance().getRequestId(
							product.productid));
					pd.setProgress(InstallManager.instance().getDownloadedSize(
							product.productid));
					pd.setContentSize(Integer.parseInt(pd.getProduct().content_size));
					InstallManager.instance().setListener(product.productid, this);
					break;
				default:
					break;
				}

			}

			// This only reveals the button when some product is not in state 4; hiding it again is
			// left to updateDownloadButton.
			if (allAppsOnDevice(products) == false) {
				Log.d(TAG, " Downloads Available");
				downloadAllButton.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
			requestFailure(0, 0, 0, e.getMessage());
		} finally {
			loadingDone = true;
		}
	}

	/**
	 * On resume, refreshes the state of every loaded row. Before the first list reply the adapter
	 * is empty and nothing happens. State 4 is applied only when InstalledDb also knows the
	 * product id, and rows in states 2 or 3 are reattached to InstallManager as in processJson.
	 */
	private void handleIntent() {
		try {
			Log.d(TAG, "Handle intent ");
			Map<String, ProductDownload> adapterItems = adapter.getItems();
			Log.d(TAG, "Items count: " + adapterItems.size());

			if (adapterItems.size() == 0) {
				Log.d(TAG, "No items to refresh ");
			} else {
				for (ProductDownload prodDownload : adapterItems.values()) {
					CompactProduct compactProduct = prodDownload.getProduct();
					CompactProduct cp = InstalledDb.instance().getProductById(
							compactProduct.productid);
					int state = determineProductInstallState(compactProduct);
					switch (state) {
					case 4:
						if (cp != null) {
							prodDownload
									.setInstallState(4);
						}
						break;
					case 2:
					case 3:
						prodDownload.setInstallPhase(InstallPhase.INSTALLING);
						prodDownload.setInstallId(InstallManager.instance()
								.getRequestId(compactProduct.productid));
						prodDownload.setProgress(InstallManager.instance()
								.getDownloadedSize(compactProduct.productid));
						prodDownload.setContentSize(Integer
								.parseInt(compactProduct.content_size));
						InstallManager.instance().setListener(
								compactProduct.productid, this);
						break;
					}
				}
				adapter.notifyDataSetChanged();
				// Re-evaluates button visibility, because returning from elsewhere may have
				// installed the last missing product.
				updateDownloadButton();

			}

		} catch (Exception e) {
			e.printStackTrace();
			requestFailure(0, 0, 0, e.getMessage());
		}
	}

	public void downloadItems() {
		loadingDone = false;
		ProductListParameters params = new ProductListParameters(1, 9999);
		// The list type chooses the filter: category uses id and subcategory, collection uses the
		// id as a URL, publisher uses it as author id, and any other type sets no filter.
		if ("category".equals(listType)) {
			params.setCategory(listId);
			params.setSubCategory(subcategory);
		} else if ("collection".equals(listType)) {
			params.setUrl(listId);
		} else if ("publisher".equals(listType)) {
			params.setAuthorId(listId);
		}
		if (loadingDone == false) {
			params.setSort("mostdownloaded");
			params.setSortOrder("desc");
			// Sent through the wrapped listener, so the reply is dropped once the fragment is
			// detached.
			StoreAPIFactory.getStoreAPI().loadProducts(params, listener);
		}
	}

	@Override
	public boolean requestListenerRequiresUiHandler() {
		return true;
	}

	@Override
	public void requestSuccess(long requestId, JSONObject data) {
		Log.d(TAG, "requestSuccess " + requestId);
		// First reply fills the list; afterwards replies are download-URL results matched to rows
		// by the install id stored in downloadAll.
		if (loadingDone == false) {
			if (data != null) {
				Log.d(TAG, "Collection Products info ");
				processJson(data);
			}
		} else {
			Log.d(TAG, "Product download success: " + requestId);
			ProductDownload pd = adapter.getItemByInstallId(requestId);
			if (data != null && pd != null) {
				try {
					CompactProduct cp = pd.getProduct();
					Log.d(TAG, "Download Success! Package: " + cp.package_name);
					// The URL is read from the "downloadurl" string inside the "downloadurl"
					// object. A parse error is handled like a failed URL request.
					JSONObject obj = data.getJSONObject("downloadurl");
					String dlUrl = obj.optString("downloadurl");
					cp.setDownloadUrl(dlUrl);
					int pos = adapter.getPosition(pd);
					// Once the URL is stored, the install starts at once for that row's adapter
					// position.
					installProduct(pd, pos);
				} catch (final Exception e) {
					requestFailure(requestId, 0, 0, e.getMessage());
				}
			}

		}
	}

	@Override
	public void requestFailure(long requestId, final int status,
			final int errorCode, String reason) {
		// During list loading the dialog appears only if no rows exist; a failure after rows were
		// loaded is only logged.
		if (loadingDone == false) {
			Log.d(TAG, "requestFailure " + requestId + " error:" + status
					+ " reason:" + reason);
			if (adapter.getCount() == 0) {
				ConnectionErrorDialog.show(getActivity(), this, this);
			}
		} else {
			// Per-product failure: the row is marked state 6 and FINISHED, and state 6 is retried
			// by the next downloadAll.
			ProductDownload pd = adapter.getItemByInstallId(requestId);
			if (pd != null) {
				CompactProduct cp = pd.getProduct();
				Log.d(TAG, "Download failed! Package: " + cp);
				pd.setInstallState(6);
				adapter.notifyDataSetChanged();
				updateInstallationPhase(pd, ProductDownload.InstallPhase.FINISHED);
			}
		}

	}

	/**
	 * Counts FINISHED rows after each row finishes. With 5 rows and 4 finished, the label stays
	 * cancel-all; when the fifth finishes, it returns to download-all.
	 */
	private void updateInstallationPhase(final ProductDownload pd,
			final InstallPhase phase) {
		pd.setInstallPhase(phase);
		if (phase == InstallPhase.FINISHED) {
			int totalItemInUi = adapter.getCount();
			int finished = 0;
			for (int i = 0; i < totalItemInUi; i++) {
				ProductDownload item = (ProductDownload) adapter.getItem(i);
				if (item.getInstallPhase() == InstallPhase.FINISHED) {
					finished++;
				}
			}
			// The label goes back to download-all only when every row in the adapter is FINISHED;
			// rows on the device count as finished.
			if (finished == totalItemInUi) {
				downloadAllButton.setText(R.string.downloadAll);
			}
		}
	}

	@Override
	public void onProgressUpdate(long requestId, long size) {
		// Rows are matched by the install id returned from getApk; progress for unknown ids is
		// ignored.
		ProductDownload pd = adapter.getItemByInstallId(requestId);
		if (pd != null) {
			pd.setProgress(size);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void bind(final ImageView target, Bitmap result,
			BitmapCall bitmapCall) {
		// Skips binding when the fragment is no longer attached, because getResources needs an
		// attached fragment.
		if (Utils.isAttached(this) && target != null)
			target.setImageDrawable(new ImageDrawable(getResources(), result,
					null, bitmapCall));
	}

	@Override
	public void unbind(ImageView imageView, BitmapCall instance) {

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d(TAG, "ConnectionErrorDialog onCancel");
		// Cancelling the connection error dialog closes the whole activity unless the fragment is
		// already detached.
		if (isDetached() == false) {
			getActivity().finish();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.d(TAG, "ConnectionErrorDialog onclick");
		// Retry shows the progress marker again and repeats the list request.
		rootView.findViewById(R.id.marker_progress).setVisibility(View.VISIBLE);
		downloadItems();
	}

	/**
	 * States 0, 6, 7 and 8 start work. A row without a download URL enters DOWNLOADING_URL and
	 * stores the URL request id as its install id, so requestSuccess can find it. A row with a URL
	 * installs at once, state 4 only marks the row FINISHED, and states 2 and 3 are left alone.
	 */
	public void downloadAll(View view) {
		int itemCount = adapter.getCount();
		Log.d(TAG, "Total packages to install " + itemCount);

		for (int i = 0; i < itemCount; i++) {
			ProductDownload pd = adapter.getItem(i);
			final CompactProduct cp = pd.getProduct();
			int state = determineProductInstallState(cp);
			switch (state) {

			case 0:
			case 6:
			case 7:
			case 8:
				if ((cp.getDownloadUrl() == null)
						|| (cp.getDownloadUrl().isEmpty())) {
					Log.d(TAG, "Url not found. Sending request to Download Url");
					pd.setInstallPhase(InstallPhase.DOWNLOADING_URL);
					// This request passes the fragment itself rather than the wrapped listener.
					long requestId = StoreAPIFactory.getStoreAPI()
							.loadDownloadUrl(cp.content_src, this);
					pd.setInstallId(requestId);
				} else {
					installProduct(pd, i);
				}
				break;

			case 4:
				pd.setInstallPhase(InstallPhase.FINISHED);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Resets the row to INSTALLING with zero progress, builds a notification showing the product
	 * title, and stores the id returned by getApk so that later progress and state callbacks map
	 * back to the row.
	 */
	private void installProduct(ProductDownload pd, int pos) {
		Log.d(TAG, "Install product");
		CompactProduct product = pd.getProduct();
		// content_size is a string; a non-numeric value throws NumberFormatException here.
		pd.setContentSize(Integer.parseInt(product.content_size));
		pd.setInstallPhase(InstallPhase.INSTALLING);
		pd.setProgress(0);

		String uri = product.icon_small;
		URL url = Utils.ConvertToUrl(uri);

		// The large icon is set only when the icon URL converts.
		{
			Log.d(TAG, "getApk, product: " + product.productid);
			// BitmapWorkerTask.getBitmap is called on the calling thread.
			Bitmap largeIcon = url != null ? BitmapWorkerTask.getBitmap(url) : null;

			final Builder notificationBuilder = new Notification.Builder(
					NStoreApplication.getContext())
					.setSmallIcon(R.drawable.blank_image_transparent)
					.setLargeIcon(largeIcon).setContentTitle(product.title); // set
																				// コンテンツタイトル

			long installId = InstallManager.instance().getApk(product, this,
					notificationBuilder, true);
			pd.setInstallId(installId);
			// Registration by product id routes handleStateChange for this product to the
			// fragment.
			InstallManager.instance().setListener(product.productid, this);
		}
	}

	public void cancelAll(View view) {
		int itemCount = adapter.getCount();
		Log.d(TAG, "Total downloads to cancel " + itemCount);

		for (int i = 0; i < itemCount; i++) {
			ProductDownload pd = adapter.getItem(i);
			final CompactProduct cp = pd.getProduct();

			// Only products that InstallManager reports in state 2 are cancelled; every other
			// state, including 3, is skipped.
			int state = InstallManager.instance().getInstallState(cp.productid);

			switch (state) {
			case 2:
				long requestId = InstallManager.instance().getRequestId(
						cp.productid);
				InstallManager.instance().cancel(requestId);
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void handleStateChange(String package_name, int state, int error) {
		// InstallManager reports by package name, so the row is found by package name rather than
		// by install id.
		ProductDownload pd = (ProductDownload) adapter.getItem(package_name);
		if (pd != null) {
			Log.d(TAG, "Update product download state: " + state
					+ ", Package: " + pd.getProduct().package_name
					+ ", install phase: " + pd.getInstallPhase());

			pd.setInstallState(state);
			pd.setInstallError(error);

			switch (pd.getInstallState()) {
			// States 4, 6, 7 and 8 end a row's install and count towards resetting the download-all
			// label.
			case 4:
			case 6:
			case 7:
			case 8:
				updateInstallationPhase(pd, ProductDownload.InstallPhase.FINISHED);
				break;
			default:
				break;
			}
			// Refreshes the list for every reported state, not only for the finishing ones.
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Non-zero InstallManager states are returned unchanged. For 0, a package known to InstalledDb
	 * is checked with PackageManager: if found, onDevice becomes 1 and 4 is returned; if it is
	 * missing or the lookup throws, onDevice becomes 0 and 0 is returned. Example: the manager
	 * reports 0 and the package is both recorded and installed, so the result is 4.
	 */
	private int determineProductInstallState(CompactProduct compactproduct) {
		int state = InstallManager.instance().getInstallState(
				compactproduct.productid);
		Log.d(TAG, "determineProductInstallState state = "+state);
		CompactProduct cp = InstalledDb.instance().getProductByPackageName(
				compactproduct.package_name);
		if (state == 0 && cp != null) {
			PackageManager pm = getActivity().getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(cp.package_name, 0);
				Log.d(TAG, "PackageInfo pi = "+pi);
				if (pi != null) {
					compactproduct.onDevice = 1;
					state = 4;
					Log.d(TAG, " determineProductInstallState Product on device: "
							+ compactproduct.productid);
				} else {
					Log.d(TAG, " determineProductInstallState Product not device: "
							+ compactproduct.productid);
					compactproduct.onDevice = 0;
				}
			} catch (Exception ex) {
				Log.e(TAG, "determineProductInstallState Exception getting packagenfo: "
						+ ex.toString());
				compactproduct.onDevice = 0;
			}
		}
		Log.d(TAG, "determineProductInstallState current state = "+state);
		return state;
	}

	/**
	 * Stops at the first product whose state is not 4. A null or empty list counts as all on
	 * device and returns true.
	 */
	private boolean  allAppsOnDevice(
			List<CompactProduct> products) {
		boolean allAppsOnDevice = true;
		int total = 0;
		if (products != null) {
			total = products.size();
		}

		for (int i = 0; i < total; i++) {
			CompactProduct cp = products.get(i);
			int state = determineProductInstallState(cp);
			if (state != 4) {
				Log.d(TAG, "Product not on device: " + cp.productid);
				allAppsOnDevice = false;
				break;
			} else {
				Log.d(TAG, "Product on device: " + cp.productid);
			}
		}
		return allAppsOnDevice;
	}

	/**
	 * Unlike processJson, this can also hide the button when every listed product is already
	 * installed.
	 */
	private void updateDownloadButton() {
		adapter.notifyDataSetChanged();

		List<CompactProduct> products = adapter.getProductsList();
		if (allAppsOnDevice(products) == false) {
			Log.d(TAG, " Downloads Available");
			downloadAllButton.setVisibility(View.VISIBLE);
		} else {
			Log.d(TAG, " No Downloads Available");
			downloadAllButton.setVisibility(View.GONE);
		}
	}
}
