/*
 * Builds the store's home list in two phases of network loads and shows it through a HomeAdapter.
 * It first fetches the collections document, then adds one category row per category and requests
 * each category's products; the first category's products also fill a carousel row inserted at the
 * top. When every category request has answered, checkLoadDone starts the second phase, which
 * requests products for up to MAX_COLLECTIONS collections and appends those rows, plus a "see all"
 * row if more exist. mProductsRequestIds ties each pending request to its row index, and the
 * loading and collectionsLoaded flags tell which phase is running. Any failure cancels pending
 * requests and shows a retry dialog.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nokia.nstore.http.RequestHandler;
import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.Categories;
import com.nokia.nstore.models.Category;
import com.nokia.nstore.models.CollectionsData;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.CompactProducts;
import com.nokia.nstore.models.ProductCollection;
import com.nokia.nstore.models.ProductCollections;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.storage.bitmap.ImageDrawable;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.Carousel;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.util.SystemDeviceInfo;
import com.nokia.nstore.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeListFragment extends ListFragment implements RequestListener, BitmapCall.Listener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	static final String TAG = "NStore:HomeListFragment";
	static final int FEATURED_INDEX = 0;
    static final int MAX_COLLECTIONS = 2;
    
    HomeAdapter adapter;
	ArrayList<HomeListItem> mItemsList;
	Categories categories = null;
	ProductCollections collections = null;
	HomeListItem bannerListItem = null;
	Carousel carousel = null;
	long collectionsRequestId = 0;
	/**
	 * Pending product request id mapped to the index in mItemsList that its response fills; when
	 * it is empty, checkLoadDone treats the current phase as finished.
	 */
	Map<Long,Integer> mProductsRequestIds = new HashMap<Long,Integer>();	
	View rootView;
	boolean loading = false;
	/**
	 * False during the category phase and true during the collections phase; checkLoadDone
	 * branches on it.
	 */
	boolean collectionsLoaded = false;
    /**
     * Total number of collections reported, which can exceed the MAX_COLLECTIONS actually loaded;
     * it decides whether the "see all" row is added.
     */
    int collectionCount = 0;
    View actionbarShadow;
    public boolean merchandisedEnabled = SystemDeviceInfo.isMerchandisedEnabled();
    
    private RequestListenerSafe requestListener;
    
    public interface Callbacks {
        void onImagePress(String url);
		void onButtonPress(View v);
		void onBannerPress(Category cat);
		void onCollectionPress(ProductCollection pc);
		void onClearSearch();
	}
    
    /**
     * No-op callbacks installed while detached, so click handlers never call into a null or stale
     * activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        public void onImagePress(String url) {}
		public void onButtonPress(View v) {}
		public void onBannerPress(Category cat) {}
		public void onCollectionPress(ProductCollection pc) {}
		public void onClearSearch() {}
	};

    private Callbacks mCallbacks = sDummyCallbacks;
    
    private int mActivatedPosition = ListView.INVALID_POSITION;
    
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    View.OnClickListener buttonPressHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getViewPosition(v);
			mCallbacks.onButtonPress(v);			
		}    	
    };

    View.OnClickListener bannerPressHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getViewPosition(v);
			if(v.getTag() != null && v.getTag() instanceof Category)
				mCallbacks.onBannerPress((Category)v.getTag());
		}    	
    };    

    View.OnClickListener collectionPressHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getViewPosition(v);
			if(v.getTag() != null && v.getTag() instanceof ProductCollection) {
				mCallbacks.onCollectionPress((ProductCollection)v.getTag());
			}
		}    	
    };
    
    /**
     * Stores the list position of the pressed view in mActivatedPosition, which
     * onSaveInstanceState persists; a view with no parent or no list position leaves it unchanged
     * or INVALID_POSITION.
     */
    private void getViewPosition(View v) {
		Log.d(TAG, "getListViewPosition View: " + v + " Parent: " + (v != null ? v.getParent() : null));
		if (v == null){
			Log.e(TAG, "getListViewPosition view is null");
			return;
		}
		else if (v.getParent() == null){
			Log.e(TAG, "getListViewPosition view (id: " + v.getId() + ") is null");
			return;
		}
		try {
			mActivatedPosition = getListView().getPositionForView(v);
		} catch (Exception e) {
			mActivatedPosition = ListView.INVALID_POSITION;
		}    	    
    }

    public HomeListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        mItemsList = new ArrayList<HomeListItem>();
        adapter = new HomeAdapter(getActivity(), new ArrayList<HomeListItem>(), this);
        
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    	
		rootView = inflater.inflate(R.layout.fragment_home_list, container, false);
	    return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
        
        // Blank, non-selectable footer that adds 50 px of space below the last row; it is added
        // before setListAdapter because older ListView versions accept footers only before an
        // adapter is set.
        LinearLayout l = new LinearLayout(getActivity(), null);
        l.setPadding(0, 50, 0, 0);
        getListView().addFooterView(l, null, false);
        
        setListAdapter(adapter);        
        adapter.setButtonPressHandler(buttonPressHandler);
        adapter.setBannerPressHandler(bannerPressHandler);
        adapter.setCollectionPressHandler(collectionPressHandler);
        
        actionbarShadow = rootView.findViewById(R.id.actionbar_shadow);
        setScrollListener();
        collectionsLoaded = false;
        // Starts phase one; collectionsLoaded is reset first so checkLoadDone treats the coming
        // responses as category loads.
        downloadCollectionsList(); 
	}	
	
    private void setScrollListener() {
    	getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {				
				if (actionbarShadow != null) {
							if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
								// The shadow is hidden only when scrolling has stopped at the very
								// top; for example, an idle list that cannot scroll up hides it,
								// and any other non-fling state shows it, while a fling leaves it
								// as it was.
								actionbarShadow.setVisibility((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !view.canScrollVertically(-1)) ? View.INVISIBLE : View.VISIBLE);
							}
				}
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
	}
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callbacks, or attaching fails at once.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) activity;
        // Product and collection requests report through this wrapper; onDetach clears its
        // reference so later responses no longer reach this fragment.
        requestListener = RequestListenerSafe.wrap(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = sDummyCallbacks;
        requestListener.clearReference();
        clearDataAndRequests();
    }

    
    /**
     * Cancels every pending product request and forgets their ids, so no stale response is matched
     * to a row.
     */
    private void clearDataAndRequests() {
    	if(mProductsRequestIds != null && !mProductsRequestIds.isEmpty()) {
	        for (Long requestId : mProductsRequestIds.keySet())
	            RequestHandler.instance().cancel(requestId);
	        mProductsRequestIds.clear();    	
    	}
	}
    
	@Override
	public void onResume() {
		super.onResume();
        mCallbacks.onClearSearch();
		// The "reset" extra is set back to false so the scroll to top happens only once per
		// intent; the work is posted so that it runs after the list has been laid out.
		if(getActivity().getIntent().getBooleanExtra("reset", false)) {
			getActivity().getIntent().putExtra("reset", false);
			new Handler().post(new Runnable() {
				public void run() {
					getListView().setSelection(0);
					if(actionbarShadow != null)
						actionbarShadow.setVisibility(View.INVISIBLE);
				}
			});
		}
		if(carousel != null)
			carousel.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(carousel != null)
			carousel.onPause();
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
	
    /**
     * Acts only when a phase is running and its last request has answered. In the collections
     * phase it drops null rows from empty lists and appends the collection rows, but only if a
     * carousel is already at adapter position 0. In the category phase it starts the collections
     * phase instead.
     */
    private synchronized void checkLoadDone(){
        if (loading && mProductsRequestIds.isEmpty()) {
            loading = false;
            Log.d(TAG, "Loading done.");
            
            // remove null list items left by product lists that returned no entries
            if(collectionsLoaded) {
	            // Walks backwards so removing an element does not shift the indices still to be
	            // visited.
	            for(int i = mItemsList.size() - 1; i >= 0; i--) {
	            	if(mItemsList.get(i) == null) {
	            		mItemsList.remove(i);
	            	}
	            }
	            mItemsList.trimToSize();
            }
            
            // check if carousel loaded yet
    		boolean carouselInserted = false;
    		if(collectionsLoaded && !adapter.isEmpty() && adapter.getItem(0).listType == HomeListItem.CAROUSEL_TYPE) {
    			carouselInserted = true;
    		}
    		
    		// if the carousel is not there yet, do not add anything to the adapter
	        if(carouselInserted) {
	        	adapter.addAll(mItemsList); 	        	
	            // For example, with five collections only two rows are loaded and a "see all" row
	            // follows; with exactly two, none is added.
	            if(collectionCount > MAX_COLLECTIONS) {
	            	adapter.add(new HomeListItem(HomeListItem.ACTION_TYPE, getResources().getString(R.string.seeAllCollections), "allcollections"));
	            }
	        	adapter.notifyDataSetChanged();	        	
	        }
	        
	        // start the collections list load
	        if(!collectionsLoaded){
	        	processCollections();
	        }
        }        
    }	
	   
	/**
	 * Null data keeps the previous categories and collections. A parse exception is printed,
	 * skips processCategories and shows the error dialog.
	 */
	private void processCollectionsJson(JSONObject data){
	    try {
	    	if(data != null) {
	    		// The parsed document supplies both the category list used now and the collection
	    		// list used later by processCollections.
	    		final CollectionsData collectionsData = new CollectionsData(data);
	    		categories = collectionsData.categories;
	    		collections = collectionsData.collections;
	    	}	        
	        processCategories();
	    } catch(Exception e){
	        e.printStackTrace();
	        requestFailure(0, 0, 0, e.getMessage());
	    }
	}
	
	/**
	 * Replaces list and adapter contents with one CATEGORY_TYPE row per category, skipping the two
	 * AOL terms. Each row's position in mItemsList is the index its product response fills. No category data
	 * is treated as a failure and shows the error dialog.
	 */
	private void processCategories(){
	    if(categories != null && categories.getData() != null){
            mItemsList.clear();
            adapter.clear();
	        Category[] catList = categories.getData();
	        for( int ii = 0; ii < catList.length; ii++){                
	            Category item = catList[ii];
	            // skip the AOL categories
	            if(!item.term.equalsIgnoreCase("aol_applications") && !item.term.equalsIgnoreCase("aol_games")) {  
		            HomeListItem lItem = new HomeListItem(HomeListItem.CATEGORY_TYPE, item);
		            int index = mItemsList.size();
		            mItemsList.add(lItem);
		            adapter.add(lItem);
		            // A subcategory is requested under its parent's term with its own term as the
		            // subcategory; a top-level category gets a null subcategory.
		            if(item.isSubCategory())
		            	downloadProductItems(item.getParentCategory().term, item.term, HomeListItem.CATEGORY_TYPE, index);
		            else
		            	downloadProductItems(item.term, HomeListItem.CATEGORY_TYPE, index);	
	            }
	        }            
	        adapter.notifyDataSetChanged();
	    } else {
	    	Log.d(TAG, "processCategories() called but 'categories' is empty!");
	    	requestFailure(0, 0, 0, "");
	    }
	}    
	
	private void processCollections() {
		// loading is cleared first and set again only if there are collections to request; with
		// none, no later response calls checkLoadDone, so no collection rows are appended.
		loading = false;
        collectionsLoaded = true;
	    if(collections == null) {
	    	Log.d(TAG, "processCollections() called but 'collections' is empty!");    	
	    } else {
            mItemsList.clear();
	    	// load products for the first collections
		    ProductCollection[] productCollections = collections.getData();
            collectionCount = productCollections != null ? productCollections.length : 0; 
            loading = collectionCount > 0;
            // For example, with five collections this requests products for indices 0 and 1 only,
            // each row keeping the index its response fills.
            for(int i=0; i < collectionCount && i < MAX_COLLECTIONS; i++){
                ProductCollection c = productCollections[i];
                HomeListItem item = new HomeListItem(HomeListItem.COLLECTION_TYPE, c);
                mItemsList.add(i, item);                	
                downloadProductItems(c.url, null, HomeListItem.COLLECTION_TYPE, i);
            }
	    }
	}   
	
    private void processProductsJson(int index, JSONObject data) {
    	try {
    		// A response without items.entries counts as an empty list and turns the row into a
    		// null placeholder.
    		if(data != null && data.has("items") && data.getJSONObject("items").has("entries")) {
				final JSONArray jsonArray = data.getJSONObject("items").getJSONArray("entries");
    			CompactProducts products = new CompactProducts(jsonArray);
    			if(products != null) {
    				if(mItemsList.get(index).listType == HomeListItem.CATEGORY_TYPE) {
						JSONObject itemsData = data.getJSONObject("items");
						// Requests ask for 15 items per page, so a totalitems of 40 marks the
						// category as having more to show.
						if (itemsData.has("feedinfo")) {
							JSONObject feedInfo = itemsData.getJSONObject("feedinfo");
							((Category)mItemsList.get(index).listObject).hasMore = feedInfo.optInt("totalitems") > 15;
						}
						// Only the first category's response builds the carousel, from up to five
						// products taken with takeProduct(0) before the rest become the category's
						// own list.
						if(index == 0) {
							ArrayList<CompactProduct> tempList = new ArrayList<CompactProduct>();
							for(int i = 0, count = products.size(); i < 5 && i < count; i++) {
								tempList.add(products.takeProduct(0));
							}
							carousel = new Carousel(getActivity(), tempList.toArray(new CompactProduct[tempList.size()]));
							// Requires the host to be a HomeListActivity, or the cast throws.
							carousel.pager = ((HomeListActivity)getActivity()).pager;
							bannerListItem = new HomeListItem(HomeListItem.CAROUSEL_TYPE, carousel);
							adapter.insert(bannerListItem, 0);
							adapter.notifyDataSetChanged();
						}
						((Category)mItemsList.get(index).listObject).products = products.getData();
						final HomeListItem item = mItemsList.get(index);
		            	// Position in the adapter, which differs from the list index once the
		            	// carousel sits at position 0; removing and reinserting at the same
		            	// position makes the adapter redraw the row with its new products.
		            	int currentPostion = adapter.getPosition(item);
		            	if(currentPostion >= 0) {
			            	adapter.remove(item);
			            	if(currentPostion < adapter.getCount())
			            		adapter.insert(item, currentPostion);
			            	else 
			            		adapter.add(item);
			            	adapter.notifyDataSetChanged();
		            	}
    				} else if(products != null && mItemsList.get(index).listType == HomeListItem.COLLECTION_TYPE) {
    	                ((ProductCollection)mItemsList.get(index).listObject).products = products.getData(); 
    				}
    			} 
    		} else {
    			// The slot is set to null rather than removed so that the indices of other pending
    			// requests stay valid; checkLoadDone strips the nulls in the collections phase.
    			mItemsList.set(index, null);
    		}
    	} catch (Exception e) {
			e.printStackTrace();
			requestFailure(0, 0, 0, e.getMessage());
		}
    }

	private void downloadProductItems(String identifier, int type, int index) {
		downloadProductItems(identifier, null, type, index);
	}
	
	private void downloadProductItems(String parent_category, String category, int type, int index) {
    	// Every product request asks for page 1 with 15 items, sorted by most downloaded in
    	// descending order.
    	final StoreAPI.ProductListParameters parameters = new StoreAPI.ProductListParameters(1, 15);
    	if (type == HomeListItem.CATEGORY_TYPE) {
    		parameters.setCategory(parent_category);
            parameters.setSubCategory(category);
        } else if (type == HomeListItem.COLLECTION_TYPE) { 
    		// For a collection, the first argument carries the collection's URL instead of a
    		// category term.
    		parameters.setUrl(parent_category);
        }
    	parameters.setSort("mostdownloaded");  
    	parameters.setSortOrder("desc");
        long requestId = StoreAPIFactory.getStoreAPI().loadProducts(parameters, requestListener);
        // The id is recorded only after the request is issued; the response is matched back to its
        // row through this map.
        mProductsRequestIds.put(requestId, index);
    }	

	private void downloadCollectionsList() {
		loading = true;
        final StoreAPI.CollectionsParameters parameters = new StoreAPI.CollectionsParameters(1, 15);
		// Merchandised collections are requested only when the device setting enables them.
		if (merchandisedEnabled)
                        parameters.putValue("merchandised", "true");
                
		collectionsRequestId = StoreAPIFactory.getStoreAPI().loadCollections(parameters, requestListener);
	}

	@Override
	public void requestSuccess(long requestId, JSONObject data) {
		// The collections response is told apart from product responses by its stored id, which is
		// then set back to 0.
		if (requestId == collectionsRequestId) {
			collectionsRequestId = 0;
			processCollectionsJson(data);
		} else {
			final Integer index = mProductsRequestIds.get(requestId);
			// The index is checked against the current size because mItemsList is cleared when a
			// phase starts again.
			if(index != null && index < mItemsList.size()) {
				processProductsJson(index, data);
			}			
			mProductsRequestIds.remove(requestId);		
			rootView.findViewById(R.id.marker_progress).setVisibility(View.GONE);
		}
        checkLoadDone();
	}

	@Override
	public void requestFailure(long requestId, int error, int statusCode, String reason) {
		Log.e(TAG, "requestFailure " + requestId + " error:" + error + " reason:" + reason);
      	// Internal parse failures pass id 0, which matches no pending request.
      	mProductsRequestIds.remove(requestId);
        checkLoadDone();
        showConnectionErrorDialog();
	}

	@Override
	public void onProgressUpdate(long requestId, long status) {
	}

	@Override
	public boolean requestListenerRequiresUiHandler() {
		// Returning true marks this listener as needing its callbacks delivered through the UI
		// handler.
		return true;
	}
	
	@Override
	public void bind(ImageView view, Bitmap bitmap, BitmapCall call) {
		// The bitmap is applied only while the fragment is attached, since getResources needs an
		// attached fragment.
		if (Utils.isAttached(this) && view != null) {
			view.setImageDrawable(new ImageDrawable(getResources(), bitmap, null/*key*/, call));
	       }
	}

	@Override
	public void unbind(ImageView view, BitmapCall call) {
	}	
	
	private void showConnectionErrorDialog() {
		// Pending requests are cancelled while the dialog is up; pressing its button restarts the
		// load from the collections request.
		ConnectionErrorDialog.show(getActivity(), this, this);
    	clearDataAndRequests();    	
    }

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d(TAG, "ConnectionErrorDialog onCancel");
		// Cancelling the dialog closes the host activity unless the fragment is already detached.
		if(!isDetached ()) {
			getActivity().finish();
		}						
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.d(TAG, "ConnectionErrorDialog onclick");
		// Retry shows the progress marker again and resets both phase flags, so the whole
		// two-phase load runs from the start.
		rootView.findViewById(R.id.marker_progress).setVisibility(View.VISIBLE);
		loading = false;
		collectionsLoaded = false; 
		downloadCollectionsList();
	}	
}
