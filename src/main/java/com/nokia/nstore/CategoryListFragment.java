/*
 * Loads a category's products from the store API fifteen at a time and feeds them to a
 * CategoryAdapter. onViewCreated asks for page 1; when it answers, processJson turns the first
 * products into three-tile grid rows, lists the rest and at once asks for page 2. Later pages load
 * when scrolling reaches the end of the list, guarded by loadingDone and lastPage. Responses come
 * through a RequestListenerSafe made in onAttach and cleared in onDetach; a failure with nothing
 * listed opens a connection error dialog whose button retries the current page and whose cancel
 * closes the activity.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.nokia.nstore.models.Category;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.CompactProducts;
import com.nokia.nstore.omniture.OM;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.storage.bitmap.ImageDrawable;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This fragment loads and shows a list of products of this category, paged.
 **/

public class CategoryListFragment extends ListFragment implements
		RequestListener, BitmapCall.Listener, DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

	static final String TAG = "NStore:CategoryListFragment";

	static final int GRID_ICON_COUNT = 5;

	/**
	 * Stages the rows of one response before they are added to the adapter; it is static, so every
	 * instance shares it. onCreate resets it and each response clears it.
	 */
	static ArrayList<CategoryListItem> mItemsList;

	private static final String STATE_ACTIVATED_POSITION = "activated_position";

	View rootView;

	String listId;

	String label;

	String subcategory;

	String subcategoryLabel;

	public interface Callbacks {

		void onImagePress(String append_url);
	}

	CategoryAdapter adapter;
	View loadMoreFooter = null;
	View backstepFadout = null;
	TextView titleView = null;

	/**
	 * Number of the page last requested; it is incremented before each further request, and each
	 * page holds 15 products.
	 */
	int loadingPage = 1;
	/**
	 * True when no page request is in flight, so scrolling to the end may start the next one.
	 */
	boolean loadingDone = false;
	boolean lastPage = false;

	// Request ids of the first two pages
	long firstPageId = 0;
	/**
	 * processJson compares each response id with firstPageId to tell the first page; secondPageId
	 * is only stored.
	 */
	long secondPageId = 0;

	/**
	 * No-op callbacks used before onAttach and after onDetach, so presses then go nowhere instead
	 * of to a detached activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onImagePress(String append_url) {
		}
	};

	private Callbacks mCallbacks = sDummyCallbacks;

	private int mActivatedPosition = ListView.INVALID_POSITION;

	private RequestListenerSafe listener = null;

	View.OnClickListener buttonPressHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Grid tiles carry their product URL as a String tag, set by CategoryAdapter; views
			// with any other tag are ignored.
			if (v.getTag() != null && v.getTag() instanceof String) {
				String append_url = (String) v.getTag();
				mCallbacks.onImagePress(append_url);
			}
		}
	};

	@Override
	public void onListItemClick(ListView listView, View view, int position,
			long id) {
		// The load-more footer sits at index adapter.getCount(), so this guard skips it; grid rows
		// are skipped too, because their tiles handle their own clicks.
		if (position < adapter.getCount()) {
			CategoryListItem item = adapter.getItem(position);

			if (item.listType == CategoryListItem.PRODUCT_TYPE) {
				mCallbacks.onImagePress(((CompactProduct) item.listObject).url);
			}
		}
	}

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public CategoryListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mItemsList = new ArrayList<CategoryListItem>();
		Intent intent = getActivity().getIntent();
		listId = intent.getStringExtra("list_id");
		subcategory = intent.getStringExtra("list_sub");
		label = intent.getStringExtra("list_title");
		subcategoryLabel = intent.getStringExtra("subcategory_label");

		// Starts empty; rows arrive only through processJson.
		adapter = new CategoryAdapter(getActivity(),
				new ArrayList<CategoryListItem>(), this);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_category_list, container,
				false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Restore the previously serialized activated item position.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState
					.getInt(STATE_ACTIVATED_POSITION));
		}

		titleView = (TextView) view.findViewById(R.id.action_category_name);
		setTitle();
		backstepFadout = (View) view.findViewById(R.id.action_backstep_fadout);

		ListView listView = (ListView) view.findViewById(android.R.id.list);

		LayoutInflater lfi = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Added before setListAdapter, since older ListView versions accept a footer only before
		// an adapter is set.
		loadMoreFooter = lfi.inflate(Utils.localizedResource(R.layout.load_more),
				null, false);
		listView.addFooterView(loadMoreFooter);

		setListAdapter(adapter);
		// Set before the first page is requested, so grid tiles built later get the handler.
		adapter.setButtonPressHandler(buttonPressHandler);

		setScrollListener();

		setActivateOnItemClick(true);
		// Its request id is kept so processJson can recognize the first page's response.
		firstPageId = downloadItems();

		// Record Omniture
		if (listId != null) {
			OM.getOM().OMTR006(listId);
		}
	}

	private void setTitle() {
		String listTitle = label;
		// A non-empty subcategory label takes the place of the category label.
		if (subcategoryLabel != null && !subcategoryLabel.isEmpty()) {
			listTitle = subcategoryLabel;
		}

		titleView.setText(listTitle);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		// Created here and cleared in onDetach; downloadItems passes it to every request.
		listener = RequestListenerSafe.wrap(this);
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// just stop listening for future events here
		listener.clearReference();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			// Serialize and persist the activated item position.
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}

	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
						: ListView.CHOICE_MODE_NONE);
	}

	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			// Unchecking uses the old position, since the new one is INVALID_POSITION.
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}

	private void setScrollListener() {
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (backstepFadout != null) {
					int visibility = View.VISIBLE;
					// The shade stays visible while scrolling or when the list can still scroll
					// up; it hides only when idle at the top.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& !view.canScrollVertically(-1)) {
						visibility = View.INVISIBLE;
					}
					backstepFadout.setVisibility(visibility);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// initiate manual scrolling upon reaching end of the listview
				// unless last page is reached
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if ((lastInScreen == totalItemCount) && loadingDone
						&& !lastPage) {
					// Both are changed on the UI thread before the thread starts, so further
					// onScroll calls cannot start a second load for the same page.
					loadingDone = false;
					loadingPage++;

					// load more
					Thread thread = new Thread(null, loadMoreListItems);
					thread.start();
				}

			}

		});
	}

	private Runnable loadMoreListItems = new Runnable() {
		public void run() {
			downloadItems();
		}
	};

	private void setLastPage(boolean last) {
		lastPage = last;
		if (loadMoreFooter != null) {
			loadMoreFooter.setVisibility(lastPage ? View.GONE : View.VISIBLE);
			if (lastPage) {
				ListView listView = (ListView) rootView
						.findViewById(android.R.id.list);
				// Removed once; loadMoreFooter becomes null, so later calls leave the list alone.
				listView.removeFooterView(loadMoreFooter);
				loadMoreFooter = null;
			}
		}
	}

	private void processJson(long id, JSONObject jsonObj) {
		CompactProducts products = null;
		try {
			if (jsonObj != null && jsonObj.has("items")
					&& jsonObj.getJSONObject("items").has("entries")) {

				JSONArray jsonArray = jsonObj.getJSONObject("items")
						.getJSONArray("entries");
				products = new CompactProducts(jsonArray);
				JSONObject jsonItems = jsonObj.getJSONObject("items");
				if (jsonItems.has("feedinfo")) {
					JSONObject feedinfo = jsonItems
							.getJSONObject("feedinfo");
					// Loaded items are estimated as loadingPage * 15, matching the page size used
					// in downloadItems.
					Log.d(TAG, "total items "
							+ feedinfo.optInt("totalitems")
							+ " total loaded " + loadingPage * 15);
					// Last page
					setLastPage(null == products.getData()
							|| loadingPage * 15 >= feedinfo
									.optInt("totalitems"));
				} else {
					// Without feedinfo, a page shorter than 15 products is taken as the last.
					setLastPage(null == products.getData()
							|| products.getData().length < 15);
				}

				// the first page shows up to two rows of three products as a
				// grid, the remaining products are listed below
				if ((id == firstPageId) && (products != null)
						&& (products.size() >= 5)) {
					for (int i = 0; i < 2; i++) {

						if (products.size() > 2) {
							Category cat = new Category(listId, label, null, null,
									null, null);
							cat.products = new CompactProduct[CategoryListItem.MAX_GRID_ICONS];
							for (int m = 0; m < CategoryListItem.MAX_GRID_ICONS; m++) {
								cat.products[m] = products.takeProduct(0);
							}
							mItemsList.add(new CategoryListItem(
									CategoryListItem.CATEGORY_GRID_TYPE, cat));
						} else {
							break;
						}
					}
				}

				// Whatever products the grid did not take become ordinary product rows.
				int size = products.getData().length;
				for (int i = 0; i < size; i++) {
					mItemsList.add((new CategoryListItem(
							CategoryListItem.PRODUCT_TYPE, products.getData()[i])));
				}
				// The second page is requested right away instead of waiting for a scroll, and
				// loadingDone stays false until it answers.
				if ((id == firstPageId) && (!lastPage)) {
					loadingDone = false;
					loadingPage++;

					secondPageId = downloadItems(); // called from
													// RequestListener

				}

			} else {
				// A response without items.entries ends paging.
				loadingDone = true;
				setLastPage(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A parse error takes the failure path with id 0, so the error dialog opens only when
			// nothing is listed yet.
			this.requestFailure(0, 0, 0, e.getMessage());
		} finally {
			// Scrolling can start the next load again even after a parse error, but not while
			// the second page started above is still in flight.
			if ((id != firstPageId) || lastPage) {
				loadingDone = true;
			}
		}

		// All staged rows go to the adapter in one call, then the staging list is emptied for the
		// next response.
		adapter.addAll(mItemsList);
		mItemsList.clear();

	}

	private long downloadItems() {
		// Cleared for every request, including a retry from the error dialog.
		loadingDone = false;
		StoreAPI.ProductListParameters params = new StoreAPI.ProductListParameters(
				loadingPage, 15);
		params.setCategory(listId);
		params.setSubCategory(subcategory);
		params.setSort("mostdownloaded");
		params.setSortOrder("desc");

		// Returns the request id, which onViewCreated stores to spot the first page.
		return StoreAPIFactory.getStoreAPI().loadProducts(params,
				listener);
	}

	@Override
	public void requestSuccess(long id, JSONObject jsonObj) {
		if (jsonObj != null) {
			processJson(id, jsonObj);
		} else {
			// A null body is treated as the end of the list.
			setLastPage(true);
		}
	}

	@Override
	public void requestFailure(long id, int httpCode, int errorCode,
			String reason) {
		Log.e(TAG, "requestFailure " + id + " error:" + httpCode + " reason:"
				+ reason + " mItemsList is empty = " + mItemsList.isEmpty());
		// Any failure ends paging and removes the footer; the dialog opens only when neither the
		// staging list nor the adapter holds rows.
		setLastPage(true);
		if (mItemsList.isEmpty() && adapter.isEmpty()) {
			ConnectionErrorDialog.show(getActivity(), this, this);
		}
		mItemsList.clear();
		return;
	}

	@Override
	public void onProgressUpdate(long id, long progress_value) {

	}

	@Override
	public boolean requestListenerRequiresUiHandler() {
		// Asks for callbacks on the UI handler, since they update views and the adapter.
		return true;
	}

	@Override
	public void bind(ImageView iv, Bitmap bitmap, BitmapCall call) {
		// Bitmaps that arrive after the fragment is detached, or for a missing view, are dropped.
		if (!Utils.isAttached(this) || null == iv) {
			return;
		}
		iv.setImageDrawable(new ImageDrawable(getResources(), bitmap, null,
				call));
	}

	@Override
	public void unbind(ImageView iv, BitmapCall call) {
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		Log.d(TAG, "ConnectionErrorDialog onCancel");
		// Finishes the activity unless the fragment is already detached.
		if (isDetached())
			return;
		getActivity().finish();

	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Log.d(TAG, "ConnectionErrorDialog onclick");
		// Retries the same loadingPage that failed.
		downloadItems();

	}
}
