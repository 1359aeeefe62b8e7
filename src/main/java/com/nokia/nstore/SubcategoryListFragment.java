package com.nokia.nstore;

import android.app.Activity;
import android.app.ListFragment;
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

import com.nokia.nstore.http.RequestHandler;
import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.Categories;
import com.nokia.nstore.models.CategoriesData;
import com.nokia.nstore.models.Category;
import com.nokia.nstore.models.CompactProducts;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.storage.bitmap.ImageDrawable;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list fragment showing the subcategories of a category, each row
 * with a set of its products.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class SubcategoryListFragment extends ListFragment implements
	RequestListener, BitmapCall.Listener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	static final String TAG = "NStore:SubcategoryListFragment";
	
	
	/**
	 * The serialization (saved instance state) Bundle key representing the
	 * activated item position.
	 */
	private static final String STATE_ACTIVATED_POSITION = "activated_position";
	
	public interface Callbacks {
		/**
		 * Callback for when a button of a list item has been pressed.
		 */
		public void onButtonPress(View v);
	}

	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onButtonPress(View v) {
		}
	};

	/**
	 * The fragment's current callback object, which is notified of button
	 * presses.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;

	private RequestListenerSafe listener = null;

	String category = null;
	String subcategory = null;
	View backstepFadout = null;
	SubcategoryAdapter adapter;
	/**
	 * Flattened rows: each matching top-level category directly followed by its subcategories, in
	 * response order.
	 */
	ArrayList<Category> mCategories; 

	String title="";
	TextView titleView = null;

	/**
	 * Finished rows other than row 0 wait here until row 0 is in the adapter, the list reaches the
	 * bottom, or a request fails.
	 */
	ArrayList<SubcategoryListItem> mItemsList;

	View rootView;

	long categoryListId = 0;
	/**
	 * Maps each pending product request id to its index in mCategories; it is emptied on error or
	 * detach, so later replies with those ids are ignored.
	 */
	Map<Long, Integer> mProductsRequestIds = new HashMap<Long, Integer>();

	/**
	 * The current activated item position.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;


	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public SubcategoryListFragment() {
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		mItemsList = new ArrayList<SubcategoryListItem>();
		mCategories = new ArrayList<Category>();
		
		Intent startIntent = getActivity().getIntent();
		category = startIntent.getStringExtra("list_id");
		subcategory = startIntent.getStringExtra("list_sub");
		
		adapter = new SubcategoryAdapter(getActivity(), new ArrayList<SubcategoryListItem>(), this);
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_subcategory_list,
				container, false);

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

		titleView = (TextView)view.findViewById(R.id.action_category_name);
		
		backstepFadout = view.findViewById(R.id.action_backstep_fadout);
		
		// Set Adapter
		setListAdapter(adapter);
		// buttonPressHandler will get redirected to OnButtonPress implementation
		// of this interface.
		adapter.setButtonPressHandler(buttonPressHandler);
		
		setScrollListener();	
		
		// start requests here
		downloadCategoriesList();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activities containing this fragment must implement its
		// callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		// Requests are issued with this wrapper, not with the fragment itself; onDetach clears its
		// reference.
		listener = RequestListenerSafe.wrap(this);
		mCallbacks = (Callbacks) activity;
	}

	
	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the active callbacks interface to the dummy implementation.
		
		listener.clearReference();
		mCallbacks = sDummyCallbacks;
		
		clearDataAndRequests();
	}
	
	/**
	 * Can run more than once; with an empty map, nothing is cancelled.
	 */
	private void clearDataAndRequests(){
		// reset collected categories
		if(mCategories != null)
			mCategories.clear();

		// cancel pending product requests
		if(mProductsRequestIds != null && ! mProductsRequestIds.isEmpty() ){
			Iterator<Long> iter = mProductsRequestIds.keySet().iterator();
			while(iter.hasNext()){
				RequestHandler.instance().cancel(iter.next());
			}
			mProductsRequestIds.clear();
			
		} 		
	}
	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			// Serialize and persist the activated item position.
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}
	
	
	// And a listener capturing the scroll events
	private void setScrollListener(){

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) { 
				// The list cannot move further down, so any held rows are appended now.
				if( ! view.canScrollVertically(1)) {
					// Bottom reached, append the pending items
					addListToAdapter();
				}
				
				if( backstepFadout != null ){
					// Hide the fade-out view while the list rests at the top
					backstepFadout.setVisibility((scrollState == 0 && !view.canScrollVertically(-1)) ? View.INVISIBLE : View.VISIBLE);
				}				
			}

			public void onScroll(AbsListView arg0, int firstVisible, int visible, int totalitems) {		
			}
		});
	}

	public void setActivateOnItemClick(boolean activateOnItemClick) {
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
						: ListView.CHOICE_MODE_NONE);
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

	
	View.OnClickListener buttonPressHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mCallbacks.onButtonPress(v);
		}		
	};
	
	/**
	 * "*all" matches every top-level category; otherwise only the one whose term equals category.
	 * The title is taken from the first match only.
	 */
	private void processCategoryListJson(JSONObject data){
		try {		
			Categories cat = (new CategoriesData(data.getJSONObject("categories"))).getCategories();
			int listSize=0;
			int catIndex=0;
			JSONArray categoriesArray = data.getJSONObject("categories").getJSONArray("categories");
			listSize = cat.getData().length;
			for(int i=0; i < listSize; i++){
				Category c = cat.getData()[i]; 
				// A missing "list_id" leaves category null, so this throws; the catch below
				// reports it as a request failure.
				if(category.equals(c.term) || category.equals("*all")){
					// set title and category
					if(title.isEmpty()){	
						title = category.equals("*all") ? getActivity().getString(R.string.action_categories) :c.label;
						titleView.setText(title);		
					}
					
					// catIndex always equals the list size here, so each add appends.
					mCategories.add(catIndex++,c);
					
					// Subcategories are read from the raw JSON entry at the same index i as the
					// parsed category.
					JSONObject o = categoriesArray.optJSONObject(i);
					if(    o != null 
						&& o.has("subcategories") && o.getJSONObject("subcategories") != null && o.getJSONObject("subcategories").has("categories") ){
						JSONArray sub = o.getJSONObject("subcategories").getJSONArray("categories");						
						// Append subcategories items to the list from here
						if( sub != null){
							for(int j=0; j< sub.length(); j++){
								JSONObject subObj = sub.getJSONObject(j);
								Category sc = new Category(subObj.optString("term"),  subObj.optString("label"),
										null, null, null, c);									
								mCategories.add(catIndex++,sc);
							}
						}
						
					}
					 				
				}
					
			}
			if(mCategories.size() > 0){
				// A single row skips this screen: its product list opens directly, this activity
				// finishes, and CLEAR_TOP drops activities above an existing CategoryListActivity.
				if ( mCategories.size() == 1 ) {						
					Intent intent = new Intent(getActivity(), CategoryListActivity.class);
					intent.putExtra("list_id", mCategories.get(0).term);
					intent.putExtra("list_title", mCategories.get(0).label);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					getActivity().finish();
				} else { 
					for(int i=0; i<mCategories.size(); ++i ){
						// Stops issuing product requests once the error dialog is up, since its
						// retry restarts from the category list.
						if( ! ConnectionErrorDialog.isShowing() ) {
							downloadProductItems(i);
						}else{
							break;
						}
					}	
				}
			}else{
				// No match leaves mCategories empty; it is reported with id 0, which shows the
				// error dialog because no rows are held.
				requestFailure(0, 0, 0, "!! No Categories !!");
			}
		}catch (Exception e) {
			e.printStackTrace();
			requestFailure(0, 0, 0, e.getMessage());
		}		
	}
	
	
	private void processProductsJson(int index, JSONObject data){
		try {
			if(data != null && data.has("items") && data.getJSONObject("items") != null && data.getJSONObject("items").has("entries")
					&& index < mCategories.size()){
				JSONArray jsonArray = data.getJSONObject("items").getJSONArray("entries");
				CompactProducts compactProducts = new CompactProducts(jsonArray);
				if(compactProducts != null ){
					
					// parse feedinfo for identification if more is available
					JSONObject items = data.getJSONObject("items"); 
            		if(items.has("feedinfo")) {
                        JSONObject feedinfo = items.getJSONObject("feedinfo");
                        // Pages hold 15 items, so more than 15 in total means there is more; e.g.
                        // totalitems 40 sets hasMore, 15 does not.
                        mCategories.get(index).hasMore = feedinfo.optInt("totalitems") > 15;
            		}
					
            		mCategories.get(index).products = compactProducts.getData();	
					SubcategoryListItem item = new SubcategoryListItem(mCategories.get(index));
					// Row 0 is shown at once; other rows wait so they are never added above it.
					if(index == 0){
						adapter.add(item);
					}else{						
						mItemsList.add(item);
					}
				}

				// Once row 0 is shown, each reply flushes all held rows, so rows after the first
				// appear in reply order, not index order.
				if(!adapter.isEmpty()){
					addListToAdapter();
				}				
			}
		}catch (Exception e) {
			e.printStackTrace();
			requestFailure(0, 0, 0, e.getMessage());
		}
	}
	
	private void addListToAdapter(){
		if(!mItemsList.isEmpty()){	
			adapter.addAll(mItemsList);
			mItemsList.clear();	
			// The progress marker is hidden only when held rows are appended; row 0 alone leaves
			// it visible.
			rootView.findViewById(R.id.marker_progress).setVisibility(View.GONE);
		}		
	}
	
	private void downloadCategoriesList() {
		StoreAPI.CategoriesParameters parameters = new StoreAPI.CategoriesParameters();
		categoryListId = StoreAPIFactory.getStoreAPI().loadCategories(parameters,
				listener);
	}
	
	
	private void downloadProductItems(int index){
		
		// Page 1 with 15 items; 15 is also the hasMore threshold in processProductsJson.
		StoreAPI.ProductListParameters parameters = new StoreAPI.ProductListParameters(1, 15);
		if( mCategories.get(index).isSubCategory() ){
			parameters.setCategory( mCategories.get(index).getParentCategory().term );
			parameters.setSubCategory( mCategories.get(index).term );
		}else{
			parameters.setCategory( mCategories.get(index).term );
			parameters.setSubCategory( null );
		}
		
		parameters.setSort("mostdownloaded");
		parameters.setSortOrder("desc");
		long id = StoreAPIFactory.getStoreAPI().loadProducts(parameters,		
				listener);
		// add request code to keys list
		mProductsRequestIds.put(id, index);
	}
	
	@Override
	public void requestSuccess(long id, JSONObject  data ) {
		if ( data != null ) {
			if ( id == categoryListId ) {
				processCategoryListJson(data);
			}else { 
				Integer index = mProductsRequestIds.get(id);
				if(index != null){
					processProductsJson(index, data);					
				}
				mProductsRequestIds.remove(id);
			}	
		}
	}

	@Override
	public void requestFailure(long id, int error, int code, String reason) {
		Log.e(TAG,"requestFailure " + id + " error:" + error + " reason:" + reason +" mItemsList is empty = " + mItemsList.isEmpty());
		
		// With nothing held, the error dialog is shown; otherwise the rows already received are
		// shown and the error is only logged.
		if ( mItemsList.isEmpty() ) {
			showConnectionErrorDialog();
		} else {
			addListToAdapter();	// show the data which was obtained before error 
		}
	}

	@Override
	public void onProgressUpdate(long id, long progress) {
	}
    
	@Override
	public boolean requestListenerRequiresUiHandler() {
		// Replies touch views and the adapter, so they are asked to run on the UI handler.
		return true;
	}

	@Override
	public void bind(ImageView imageview, Bitmap bitmap, BitmapCall call) {
		// A bitmap can arrive after the fragment is detached, when getResources would throw;
		// binding is skipped then.
		if ( Utils.isAttached(this) && (imageview != null)) {
			imageview.setImageDrawable(new ImageDrawable(getResources(), bitmap, null, call));
		}
	}

	@Override
	public void unbind(ImageView imageview, BitmapCall call) {
		
	}
	
	private void showConnectionErrorDialog() {
		// This fragment handles both retry and cancel. Collected categories are dropped and
		// remaining product requests cancelled while the dialog is up.
		ConnectionErrorDialog.show(getActivity(), SubcategoryListFragment.this, SubcategoryListFragment.this);
		clearDataAndRequests();	// drop collected data and cancel pending requests
	}
	
	/**
	 * Invoked when the connection error dialog is canceled.
	 */
	@Override
	public void onCancel(DialogInterface arg0) {
		Log.d(TAG, "ConnectionErrorDialog onCancel");
		// Closes the whole screen only while the fragment is still attached to its activity.
		if ( ! isDetached() ) {
			getActivity().finish();
		}
	}

	/**
	 * Invoked when a button in the connection error dialog is clicked;
	 * restarts the requests.
	 */
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Log.d(TAG, "ConnectionErrorDialog onclick");
		// Retry shows the progress marker again. Clearing first keeps the new category reply from
		// appending to the old rows in mCategories.
		rootView.findViewById(R.id.marker_progress).setVisibility(View.VISIBLE);
		clearDataAndRequests();	// Clear data and cancel pending requests
		adapter.clear();
		downloadCategoriesList();
	}
	
}
