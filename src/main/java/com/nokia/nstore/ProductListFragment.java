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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.CompactProducts;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.storage.bitmap.ImageDrawable;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list fragment representing a list of Products.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class ProductListFragment extends ListFragment implements
        RequestListener, BitmapCall.Listener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    static final String TAG = "NStore:ProductListFragment";

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private Callbacks mCallbacks = sDummyCallbacks;

	/**
	 * The current activated item position.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;

	/**
	 * Adapter to feed listview with products definitions
	 */
    ArrayAdapter<CompactProduct> adapter = null;
    
    /**
     * Root view of the fragment
     */
    View rootView;
    
    /**
     * View to fadeout
     */
    View backstepFadout = null;

	/**
	 * Footer view to show spinning progress
	 */
	View loadMoreFooter = null;

	/**
	 * Current list page we're downloading
	 */
	int loadingPage = 1;

	/**
	 * True once the current page download has finished
	 */
	boolean loadingDone = false;

	/**
	 * Last page of the list, no more items to load
	 */
	boolean lastPage = false;
	
	String listId;
	String listType;
	String subcategory;
	String label;
	String summary;
	String author;


	/**
	 * interface object
	 */
    private RequestListenerSafe listener = null;
    
    /**
     * Noop Callbacks interface.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(CompactProduct product) {
        }
    };

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        public void onItemSelected(CompactProduct product);
    }
    

	/**
	 * Reads the list definition from the host activity's intent. The adapter is created here,
	 * before any view exists, so onViewCreated can attach it and requestSuccess can append to it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		listId = intent.getStringExtra("list_id");
		listType = intent.getStringExtra("list_type");
		subcategory = intent.getStringExtra("list_sub");
		label = intent.getStringExtra("list_title");
		summary = intent.getStringExtra("list_desc");
		author = intent.getStringExtra("list_author");
		// initialize list adapter
		adapter = new ProductAdapter(getActivity(), Utils.localizedResource(R.layout.product_list_item), new ArrayList<CompactProduct>(), this, listType);
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_product_list, container,
				false);
		return rootView;
	}

	/**
	 * Pages are fetched on demand. When the last row, which counts the header and footer, becomes
	 * visible after a page has finished, the next page is requested.
	 */
	private void setScrollListener() {
		getListView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						if (backstepFadout!=null){
							// The fade view is hidden only when scrolling has stopped with the
							// list at its very top. It shows while moving or scrolled down.
							backstepFadout.setVisibility( (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !view.canScrollVertically(-1)) ? View.INVISIBLE : View.VISIBLE );
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						int lastInScreen = firstVisibleItem + visibleItemCount;
						if ((lastInScreen == totalItemCount) && loadingDone
								&& !lastPage) {
							// Cleared before starting the thread so further onScroll calls for the
							// same position don't request the same page twice.
							loadingDone = false;
							loadingPage++;
							// The thread only issues the request. Results come back through
							// listener, which asks for the UI handler.
							Thread thread = new Thread(null, loadMoreListItems);
							thread.start();
						}
					}
				});
    }
    
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
		TextView collectionName = (TextView)view.findViewById(R.id.action_collection_name);
		collectionName.setVisibility(View.VISIBLE);
		view.findViewById(R.id.action_category_name).setVisibility(View.GONE);
		// Publisher lists show the label inside the localized "more by" string. Other types show
		// it as is.
		if ("publisher".equals(listType)) {
			collectionName
					.setText(String.format(getActivity().getString(R.string.morebypublisher),label));
		} else {
			collectionName.setText(label);
		}
		if (author != null && !author.isEmpty()) {
			TextView collectionAuthor = (TextView) view
					.findViewById(R.id.action_collection_author);
			collectionAuthor.setText(author);
			collectionAuthor.setVisibility(View.VISIBLE);
		}
		backstepFadout = rootView.findViewById(R.id.action_backstep_fadout);
		ListView list = (ListView) view.findViewById(android.R.id.list);
		// The header and footer are added before setListAdapter below, the order ListView requires
		// on older platforms.
		if (summary != null && !summary.isEmpty()) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View header = inflater.inflate(R.layout.product_list_header, null,
					false);
			TextView desc = (TextView) header.findViewById(R.id.product_desc);
			desc.setText(summary);
			list.addHeaderView(header);
		}
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadMoreFooter = inflater.inflate(Utils.localizedResource(R.layout.load_more), null,
				false);
		list.addFooterView(loadMoreFooter);
		setListAdapter(adapter);
		setScrollListener();
		// Starts with page 1. Later pages are driven by the scroll listener.
		downloadItems();
	}
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)){
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        // StoreAPI is handed this wrapper, not the fragment itself. onDetach clears it.
        listener = RequestListenerSafe.wrap(this);
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener.clearReference();
        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // Notify the active callbacks interface (the activity, if the
        // fragment is attached to one) that an item has been selected.
        Object item = listView.getItemAtPosition(position);
        // Positions include the header row, and header or footer rows aren't products. So the
        // product is resolved through the adapter rather than by raw position.
        if (item instanceof CompactProduct){
        	int pos=adapter.getPosition((CompactProduct)item);
        	mCallbacks.onItemSelected(adapter.getItem(pos));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION){
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    /**
     * Turns on activate-on-click mode. When this mode is on, list items will be
     * given the 'activated' state when touched.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick){
        // When setting CHOICE_MODE_SINGLE, ListView will automatically
        // give items the 'activated' state when touched.
        getListView().setChoiceMode(activateOnItemClick
                ? ListView.CHOICE_MODE_SINGLE
                : ListView.CHOICE_MODE_NONE);
    }

    /**
     * INVALID_POSITION unchecks the previously activated row instead of checking a new one.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION){
            getListView().setItemChecked(mActivatedPosition, false);
        } else{
            getListView().setItemChecked(position, true);
        }
        mActivatedPosition = position;
    }

    /**
     * Show/hide load more footer
     * 
     * @param isLast
     *            true hide footer
     */
    private void setLastPage(boolean isLast) {
		// Removing the footer is one-way. Once lastPage is true the footer is detached and nulled,
		// so later calls only update the flag.
		lastPage = isLast;
		if (loadMoreFooter != null) {
			loadMoreFooter.setVisibility(lastPage ? View.GONE : View.VISIBLE);
			if (lastPage){
				ListView listView = (ListView) rootView.findViewById(android.R.id.list);
				listView.removeFooterView(loadMoreFooter);
				loadMoreFooter = null;
			}
		}
	}

    /**
     * Puts new products data into adapter
     * 
     * @param data
     *            json received from Store
     */
	private void processJson(JSONObject data) {
		try {
			JSONArray newProducts = data.getJSONObject("items").getJSONArray(
					"entries");
			CompactProducts compactProducts = new CompactProducts(newProducts);
			JSONObject items = data.getJSONObject("items");
			if (items.has("feedinfo")) {
				JSONObject feedinfo = items.getJSONObject("feedinfo");
				Log.d(TAG,
						"total items " + feedinfo.optInt("totalitems"));
				// Pages hold 15 items, matching downloadItems. With totalitems 40, page 2 gives 30
				// < 40, so there is more, and page 3 gives 45 >= 40, so it is the last. A missing
				// totalitems reads as 0 and ends paging.
				lastPage = (compactProducts.getData() == null
                        || loadingPage * 15 >= feedinfo.optInt("totalitems"));
			} else {
				// Without feedinfo, a short page means the end. A full page of exactly 15 triggers
				// one more request.
				lastPage = (compactProducts.getData() == null  || compactProducts.getData().length < 15);
			}
			setLastPage(lastPage);
			if (compactProducts != null) {
                adapter.addAll(Arrays.asList(compactProducts.getData()));
            }
		} catch (Exception e) {
            e.printStackTrace();
            // A malformed response is handled like a failed request: paging stops, and the error
            // dialog appears if nothing was loaded. The finally block still marks loading done.
            requestFailure(0, 0, 0, e.getMessage());
			return;
		} finally {
            loadingDone = true;
        }
	}

	private Runnable loadMoreListItems = new Runnable() {
		public void run() {
			downloadItems();
		}
	};

	/**
	 * Starts async download of current page of list
	 */
	public void downloadItems() {
		loadingDone = false;
		// Page size 15 must stay in step with the 15 used in processJson.
		StoreAPI.ProductListParameters params=new StoreAPI.ProductListParameters(loadingPage,15);
		if ("category".equals(listType)) {
			params.setCategory(listId);
			params.setSubCategory(subcategory);
		} else if ("collection".equals(listType)) {
			params.setUrl(listId);
		} else if ("publisher".equals(listType)) {
			params.setAuthorId(listId);
		} else if ("youmightlike".equals(listType)) {
			params.setUrl(listId);
		}
		if (!loadingDone) {
			params.setSort("mostdownloaded");
			params.setSortOrder("desc");
			StoreAPIFactory.getStoreAPI().loadProducts(params, listener);
		}
	}

    @Override
    public void requestSuccess(long id, JSONObject data) {
        if (data != null){
			processJson(data);
		} else {
			// A null body ends paging.
			setLastPage(true);
		}
    }

    @Override
    public void requestFailure(long id, int error, int code, String reason) {
        Log.e(TAG, "requestFailure "+id+" error:"+error+" reason:"+reason);
        setLastPage(true);
        // The dialog appears only when the list is empty. A failing later page just ends paging
        // and keeps the items already shown.
        if (adapter.getCount()==0){
        	// show connection error dialog
        	ConnectionErrorDialog.show(getActivity(), this, this);
        }
    }

    @Override
    public void onProgressUpdate(long id, long percent) { }

    @Override
    public boolean requestListenerRequiresUiHandler() {
        return true; // call updates UI
    }

    /**
	 * set downloaded bitmap on the image view
	 */
	@Override
    public void bind(ImageView view, Bitmap bmp, BitmapCall call) {
		// Bitmaps arriving after the fragment is detached are dropped.
		if (Utils.isAttached(this) && view!=null) {
			view.setImageDrawable(new ImageDrawable(getResources(), bmp, null, call));
		}
    }
	@Override
    public void unbind(ImageView view, BitmapCall call) { }

	@Override
	public void onCancel(DialogInterface arg0) {
		// go back after no user response to 'no connection' dlg
		Log.d(TAG, "ConnectionErrorDialog onCancel");
		// Cancelling the connection dialog closes the whole screen.
		if (!isDetached()) {
			getActivity().finish();
		}
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// retry download after user pressed OK in dialog
		Log.d(TAG, "ConnectionErrorDialog onclick");
    	// Retries the current loadingPage and shows the progress marker meanwhile.
    	rootView.findViewById(R.id.marker_progress).setVisibility(View.VISIBLE);
		downloadItems();
	}
    
}
