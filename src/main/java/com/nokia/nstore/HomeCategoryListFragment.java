package com.nokia.nstore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.MiniProduct;
import com.nokia.nstore.models.MiniProducts;
import com.nokia.nstore.models.Product;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.storage.bitmap.ImageDrawable;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.util.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A list fragment showing the products of a home category: a banner item
 * followed by grid rows of products, loaded page by page while scrolling.
 * Button presses are reported to the containing activity through the
 * {@link Callbacks} interface.
 */

public class HomeCategoryListFragment extends ListFragment implements RequestListener, 
		BitmapCall.Listener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	static final String TAG = "NStore:HomeCategoryListFragment";
	/**
	 * Page size for every page after the first. Page 1 asks for one extra product to use as the
	 * banner, so 60 products fill 20 full rows of MAX_GRID_ICONS (3).
	 */
	static final int MAX_LOAD_PRODUCTS = 60;
	/**
	 * Paging stops once the adapter holds at least this many items. The count is checked after
	 * each page is processed, so the final page can push it past the limit.
	 */
	static final int MAX_TOTAL_ROWS = 34;
	View rootView = null;
	View fadout = null;
	ListView listView = null;
	View loadMoreFooter = null;
	View spinner = null;
	HomeCategoryAdapter adapter;
	ArrayList<HomeCategoryListItem> mItemsList;
	String category = "";
	long productListId = 0;
	long detailsId = 0;
	int loadingPage = 1;
	/**
	 * False while a list request is in flight, so onScroll does not start a second load for the
	 * same page.
	 */
	boolean loadingDone = false;
	boolean lastPage = false;

	/**
	 * The serialization (saved instance state) Bundle key representing the
	 * activated item position.
	 */
	private static final String STATE_ACTIVATED_POSITION = "activated_position";
	/**
	 * Created in onAttach and cleared in onDetach. Requests are given this wrapper, not the
	 * fragment itself.
	 */
	private RequestListenerSafe listener = null;
	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of button
	 * presses and idle scroll states.
	 */
	public interface Callbacks {
		/**
		 * Callback for when a button in a list item is pressed.
		 * 
		 * @param v the pressed view
		 */
		public void onButtonPress(View v);
		public void onTakeSnapshot();
	}

	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onButtonPress(View v) {
		}
		@Override
		public void onTakeSnapshot() {
		}
	};

	/**
	 * The fragment's current callback object, which is notified of button
	 * presses.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;

	/**
	 * The current activated item position.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public HomeCategoryListFragment() {}
	
	/**
	 * Parametric constructor
	 */
	public HomeCategoryListFragment(String category) {
		// Overwritten in onCreate by the "list_id" argument whenever arguments are set. A fragment
		// recreated through the empty constructor gets its category only that way.
		this.category = category;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built rows wait here until addListToAdapter moves them into the adapter.
		mItemsList = new ArrayList<HomeCategoryListItem>();
		if (getArguments() != null){
			category = getArguments().getString("list_id");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_homecategory_list, container, false);
		listView = (ListView) rootView.findViewById(android.R.id.list);
		spinner = rootView.findViewById(R.id.marker_progress);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Restore the previously serialized activated item position.
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
		}
		fadout = view.findViewById(R.id.fadout);
		// Prepare a footer for showing the progress bar manually
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadMoreFooter = inflater.inflate(Utils.localizedResource(R.layout.load_more), null, false);
		// The footer is added before setListAdapter; older ListView versions only accept footers
		// added before an adapter is set.
		listView.addFooterView(loadMoreFooter);
		adapter = new HomeCategoryAdapter(getActivity(), new ArrayList<HomeCategoryListItem>(), this);
		setListAdapter(adapter);
		adapter.setButtonPressHandler(buttonPressHandler);
		//initialize scrolllistener
		setScrollListener();
		//Now downlad the items and loading more
		downloadProductItems();
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		// Wrapped before any request is issued, because downloadProductItems passes this wrapper
		// to the store API.
		listener = RequestListenerSafe.wrap(this);
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener.clearReference();
		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Serialize and persist the activated item position.
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}
	
	private void setScrollListener() {
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,final int scrollState) {
				// Being unable to scroll further down means the end is reached, so any rows still
				// waiting are flushed into the adapter.
				if(!view.canScrollVertically(1)) {
					addListToAdapter();//add the items if we scrolled to end
			    }
				if (fadout != null) {
					// The fade overlay is hidden only while the list is idle and scrolled to the
					// very top.
					fadout.setVisibility(scrollState == 0 && !view.canScrollVertically(-1) ?
							View.INVISIBLE : View.VISIBLE);
				}
				//If scroll is idle, take a snapshot of list items
				if(scrollState==0) {
					mCallbacks.onTakeSnapshot();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// Loads the next page only when the last item is visible, the previous load has
				// finished and paging has not ended. loadingDone is cleared first so later
				// onScroll calls in the same position do not start another load.
				if (lastInScreen == totalItemCount && loadingDone && !lastPage) {
					loadingDone = false;
					loadingPage++;
					downloadProductItems();
				}
			}
		});
	}

	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be
	 * given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	/**
	 * INVALID_POSITION unchecks the previously activated row instead of checking a new one.
	 */
	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			getListView().setItemChecked(mActivatedPosition, false);
		} else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}

	private void processProductsJson(JSONObject data) {
		try {
			if (data != null) {
				MiniProducts products = new MiniProducts(data);
				if (products != null) {
					int i = 0;
					//Create the first items for banner image
					if (loadingPage == 1 && products.size() > 0) {
						HomeCategoryListItem obj = new HomeCategoryListItem(products.getData()[i++]);
						adapter.insert(obj, 0);
						downloadDetails(obj.product.url);
					}
					//create the remaining items for list view
					while (i < products.size()) {
						// Each row needs a fresh array, because the item keeps this reference.
						MiniProduct[] mp = new MiniProduct[HomeCategoryListItem.MAX_GRID_ICONS];
						for (int j = 0; i < products.size() && j < HomeCategoryListItem.MAX_GRID_ICONS; j++) {
							mp[j] = products.getData()[i++];
						}
						// Only full rows are kept. For example, 59 products give 19 rows and the
						// last 2 products are dropped.
						if (mp[HomeCategoryListItem.MAX_GRID_ICONS - 1] != null) {
							//create grid items starts from 2nd row
							HomeCategoryListItem obj = new HomeCategoryListItem(mp);
							mItemsList.add(obj);
						}
					}
					if (products.size() == 0) setLastPage(true);
				}
				addListToAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Parse errors go through the failure path with id 0, which shows the error dialog
			// when no rows are waiting.
			requestFailure(0, 0, 0, e.getMessage());
		} finally {
			// Runs even after an error, so scrolling can request pages again.
			loadingDone = true;
			if (adapter.getCount() >= MAX_TOTAL_ROWS) setLastPage(true);
		}
	}

	private void processProductJson(JSONObject data) {
		try {
			Product product = new Product(data.getJSONObject("items"));
			((HomeCategoryListItem)adapter.getItem(0)).product.desc = product.summary;
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addListToAdapter() {
		if (!mItemsList.isEmpty()) {
			adapter.addAll(mItemsList);
			mItemsList.clear();
			spinner.setVisibility(View.GONE);
		}
	}

	private void downloadProductItems() {
		loadingDone = false;
		// Page 1 requests 61 items: 1 banner plus 60 for 20 grid rows.
		int numItems = MAX_LOAD_PRODUCTS + ((loadingPage == 1) ? 1 : 0);
		StoreAPI.ProductListParameters parameters = new StoreAPI.ProductListParameters(loadingPage, numItems);
		// Add parameters for product list
		parameters.setCategory(category);
		parameters.setSubCategory(null);
		parameters.setSort("mostdownloaded");
		parameters.setSortOrder("desc");
		//Make async call to download the products
		productListId = StoreAPIFactory.getStoreAPI().loadProducts(parameters, listener);
	}
    
	private void downloadDetails(String url) {
		StoreAPI.ProductDetailsParameters params = new StoreAPI.ProductDetailsParameters(url);
		// The returned id tells requestSuccess which response holds the banner details.
		detailsId = StoreAPIFactory.getStoreAPI().loadVariantDetails(params, null, listener);
	}
	
	private void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
		if (loadMoreFooter != null) {
			loadMoreFooter.setVisibility(this.lastPage ? View.GONE : View.VISIBLE);
			if (this.lastPage) {
				// The footer is removed and nulled, so later calls skip all footer handling.
				listView.removeFooterView(loadMoreFooter);
				loadMoreFooter = null;
			}
		}
	}
	
	@Override
	public void requestSuccess(long id, JSONObject data) {
		spinner.setVisibility(View.GONE);
		if (id == productListId) {
			// A list response without data is treated as the end of paging.
			if (data != null)
				processProductsJson(data);
			else
				setLastPage(true);
		}
		if (data != null && id == detailsId) {
			processProductJson(data);
		}
	}

	@Override
	public void requestFailure(long id, int cmid, int statusCode, String reason) {
		Log.e(TAG, "requestFailure " + id + " error:" + cmid + " reason:" + reason + " mItemsList is empty = " + mItemsList.isEmpty());
		spinner.setVisibility(View.GONE);
		if (id == productListId) {
			// A failed list request ends paging. Retrying from the dialog still reloads the
			// current page.
			setLastPage(true);
		}
		// mItemsList is cleared after every flush, so the dialog shows only while the list has
		// no rows either; a failure after the first page (or the banner details) keeps the rows.
		if (mItemsList.isEmpty() && adapter.isEmpty()) {
			showConnectionErrorDialog();
		}
	}

	@Override
	public void onProgressUpdate(long id, long total) {
	}

	@Override
	public boolean requestListenerRequiresUiHandler() {
		// Responses must arrive on the UI thread because the handlers touch views and the adapter.
		return true;
	}
	
	@Override
	public void bind(ImageView target, Bitmap img, BitmapCall call) {
		// getResources needs an attached fragment, so late bitmaps are ignored.
		if (Utils.isAttached(this) && target != null) {
			target.setImageDrawable(new ImageDrawable(getResources(), img, null, call));
		}
	}

	@Override
	public void unbind(ImageView target, BitmapCall call) {
		
	}

	View.OnClickListener buttonPressHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mCallbacks.onButtonPress(v);
		}
	};

	private void showConnectionErrorDialog() {
		ConnectionErrorDialog.show(getActivity(), this, this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d(TAG, "ConnectionErrorDialog onCancel");
		// Cancelling the error dialog closes the activity, since there is no data to show.
		if (!isDetached()) {
			// if activity are still there when dialog cancel event fired, finish activity
			// because data failed to request
			getActivity().finish();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// retry clicked
		Log.d(TAG, "ConnectionErrorDialog onclick");
		// Retries the page stored in loadingPage.
		spinner.setVisibility(View.VISIBLE);
		downloadProductItems();
	}
}
