/*
 * Runs a paged product search and shows the results in a list, along with a header that explains
 * how the server handled the query. A query comes in through handleIntent or setSearchView, and
 * updateQuery resets the state and calls downloadItems. The response arrives at requestSuccess or
 * requestFailure, and processJson parses it. Scrolling to the bottom fetches the next page of 15
 * on a background thread. The loadingDone and lastPage flags keep more than one page load from
 * running at a time and stop paging once a short page arrives.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.CompactProducts;
import com.nokia.nstore.models.SearchMeta;
import com.nokia.nstore.omniture.OM;
import com.nokia.nstore.storage.bitmap.BitmapCache;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.storage.bitmap.ImageDrawable;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.ui.RatingStars;
import com.nokia.nstore.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends ListFragment implements RequestListener, BitmapCall.Listener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
	public final static String INTENT_SHOW_QUERY = "intent show query";

	static final String TAG="NStore:SearchFragment";
	/**
	 * Implemented by the host activity, which onAttach enforces. It receives the adapter index and
	 * product of a tapped row.
	 */
	public interface Callbacks
	{
		public void onItemSelected(int position, CompactProduct item);
	}

	/**
	 * Installed while the fragment is detached so that mCallbacks is never null and item clicks
	 * become no-ops.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() 
	{
		@Override
		public void onItemSelected(int arg0, CompactProduct item) 
		{
		}
	};

	ArrayAdapter<CompactProduct> adapter = null;
	View rootView = null;
	View actionbarShadow = null; 
	View  loadMoreFooter = null;
	View  searchResultsHeader = null;
	
	SearchView searchView = null;
	
	/**
	 * The 1-based page number sent to the server. It is reset to 1 for each new query and
	 * incremented by the scroll listener before each extra fetch.
	 */
	int loadingPage =1;
	/**
	 * Set to false when a request starts and to true in processJson's finally block. It gates
	 * onScroll so that only one page load is in flight at a time.
	 */
	boolean loadingDone =false;

	/**
	 * True once the server has returned fewer than 15 entries, a null body or an error. While it
	 * is set, no further pages are requested.
	 */
	boolean lastPage = false;
	
	String query = "";
	/**
	 * Holds a query that arrived before a SearchView existed, and setSearchView replays it later.
	 */
	String fistQuery = "";
	String label;
	private View loading;
	private ListView list = null;
	/**
	 * The "scheme" extra from the search intent. A regular search that returns exactly one product
	 * opens that product directly when the scheme is market, http or https.
	 */
	String scheme = "";
	/**
	 * Wraps this fragment for the store API. It is created in onAttach and replaced for each new
	 * query, and clearReference is called on the old one.
	 */
	private RequestListenerSafe listener = null;

	
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

	private Callbacks mCallbacks = sDummyCallbacks;


	private int mActivatedPosition = ListView.INVALID_POSITION;

	public SearchFragment() 
	{
	}

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

    		// The host must be a SearchActivity. The fragment registers itself there and takes the
    		// activity's SearchView, which may still be null and arrive later through
    		// setSearchView.
    		this.adapter = new SearchAdapter(getActivity(), Utils.localizedResource(R.layout.product_list_item),new ArrayList<CompactProduct>(), this) ;
		((SearchActivity) getActivity()).searchFragment = this;
		searchView = ((SearchActivity) getActivity()).searchView;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The loading spinner, load-more footer, results header and shadow are all inflated here,
		// so every callback that touches them depends on onCreateView having run.
		this.rootView = inflater.inflate(R.layout.fragment_search, container, false);
		this.loading  = rootView.findViewById(R.id.marker_progress);
		this.loadMoreFooter = inflater.inflate(Utils.localizedResource(R.layout.load_more), container, false);
		this.searchResultsHeader = inflater.inflate(R.layout.search_header, container, false);
		this.actionbarShadow = rootView.findViewById(R.id.actionbar_shadow);
		return rootView;
	}

	/**
	 * Ignores any intent whose action is not ACTION_SEARCH. Otherwise it reads the query and
	 * scheme extras, and the INTENT_SHOW_QUERY extra (default true) decides whether the query is
	 * written back into the SearchView.
	 */
	public void handleIntent(Intent intent)
	{
		if (Intent.ACTION_SEARCH.equals( intent.getAction() )) 
		{
			scheme = intent.getStringExtra("scheme");
			String query = intent.getStringExtra("query");
			OM.getOM().OMTR072(query);
			updateQuery(query,intent.getBooleanExtra(INTENT_SHOW_QUERY, true));
        }    
    }
	/**
	 * Replays the query that was stored while no SearchView existed. If none was stored it replays
	 * the initial empty string, which only clears the adapter.
	 */
	public void setSearchView(SearchView v)
	{
		searchView =v;
		updateQuery(fistQuery,true);
	}
	/**
	 * The query is compared with the current one ignoring case. A matching query only recolors the
	 * search text, while a different one resets the header, the page and the adapter, and fetches
	 * page 1. An empty or null query clears the list without any request. Without a SearchView the
	 * query is only remembered in fistQuery.
	 */
	private void updateQuery(String query, boolean showQuery)
	{
		int searchSrcTextId = searchView != null ? searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null) : 0;
		TextView textTextView = searchView != null ? (TextView) searchView.findViewById(searchSrcTextId) : null;
		if (searchView != null && this.query.equalsIgnoreCase(query))
		{
			textTextView.setTextColor(Color.parseColor("#29A7CC"));
		}
		if (searchView != null && !this.query.equalsIgnoreCase(query))
		{
			if (searchResultsHeader.getVisibility() == View.VISIBLE)
			{
				searchResultsHeader.setVisibility(View.GONE);
				rootView.findViewById(R.id.searchResult).setVisibility(View.GONE);
				rootView.findViewById(R.id.searchResultApology).setVisibility(View.GONE);
				rootView.findViewById(R.id.searchResultTag).setVisibility(View.GONE);
				rootView.findViewById(R.id.searchResultNokia).setVisibility(View.GONE);
				rootView.findViewById(R.id.linearLayout3rdParty).setVisibility(View.GONE);


			}
			this.query = query;
			this.loadingPage = 1;
			this.adapter.clear();
			if (query != null && query.length() > 0)
			{
				if (showQuery && !searchView.getQuery().equals(query))
					searchView.setQuery(query, false);

				// Records the query in the recent-suggestions provider so the SearchView can offer
				// it again.
				SearchRecentSuggestions suggestions = new SearchRecentSuggestions(getActivity(), "com.nokia.nstore.SearchSuggestionProvider", 1);
				suggestions.saveRecentQuery(query,null);

				setLastPage(false);
				Log.i(TAG,"updateQuery before setting loading to Visible. Current values= "+loading.getVisibility());
				if (loading.getVisibility() != View.VISIBLE)
				{
					loading.setVisibility(View.VISIBLE);
				}

				// A fresh listener wrapper is made for each new query before the first page is
				// requested.
				listener.clearReference();
				listener = RequestListenerSafe.wrap(this);
				downloadItems();
			}
		}
		else if (searchView ==null) {
			// remembered until setSearchView() is called
			fistQuery = query;
		}
	}
	/**
	 * Runs downloadItems off the UI thread when the scroll listener asks for another page.
	 */
	private Runnable loadMoreListItems = new Runnable() { public void run() { downloadItems(); } };

	/**
	 * The shadow shows only while the list is scrolled away from the top or still moving. Paging
	 * starts when the last visible row is the last row.
	 */
	private void setScrollListener()
	{
		this.getListView().setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				if(SearchFragment.this.actionbarShadow!=null){
					SearchFragment.this.actionbarShadow.setVisibility(scrollState==SCROLL_STATE_IDLE && !view.canScrollVertically(-1)? View.INVISIBLE :View.VISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				// totalItemCount includes the header and footer. For example, first=10 and
				// visible=7 with 17 total rows gives lastInScreen=17, which triggers the next
				// page.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if((lastInScreen == totalItemCount) && loadingDone && !lastPage)
				{
					// Cleared here, before the thread starts, so that further onScroll calls
					// during the fetch do not start duplicate requests.
					loadingDone = false;
					loadingPage++;

					Thread thread =  new Thread(null, loadMoreListItems);
					thread.start();
				}
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) 
			setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));

		this.list=(ListView) view.findViewById(android.R.id.list);
		
		loading.setVisibility(View.VISIBLE);
		
		// The header is added before the adapter is set because older ListView versions reject
		// headers added after setAdapter.
		this.list.addHeaderView(searchResultsHeader);
		this.setListAdapter(this.adapter);
		this.setScrollListener();
		Intent intent = getActivity().getIntent();
		// The activity's launch intent starts the first search once the list, header and scroll
		// listener are in place.
		this.handleIntent(intent);
		
	}

	

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		if (!(activity instanceof Callbacks)) 
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		// The listener is created here rather than in onCreate because updateQuery and
		// downloadItems need it whenever the fragment is attached.
		listener = RequestListenerSafe.wrap(this);
		mCallbacks = (Callbacks) activity;
	}
	
	@Override
	public void onDetach() 
	{
		super.onDetach();
		listener.clearReference();
		mCallbacks = sDummyCallbacks;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(searchView!=null){
			searchView.clearFocus();
		}
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) 
	{
		super.onListItemClick(listView, view, position, id);

		// The list position counts the header row, so the product is looked up again in the
		// adapter. For example, list position 3 maps to adapter index 2.
		Object o = listView.getItemAtPosition(position);
		if (o instanceof CompactProduct) 
		{
			CompactProduct product = (CompactProduct) o;
            position = this.adapter.getPosition(product);
            mCallbacks.onItemSelected( position, this.adapter.getItem(position));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION) 
		{
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}

	public void setActivateOnItemClick(boolean activateOnItemClick) 
	{
		getListView().setChoiceMode(
				activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	/**
	 * Passing INVALID_POSITION unchecks the previously activated row. Any other value checks that
	 * row, and the value is remembered for onSaveInstanceState.
	 */
	private void setActivatedPosition(int position) 
	{
		if (position == ListView.INVALID_POSITION) 
		{
			getListView().setItemChecked(mActivatedPosition, false);
		}
		else 
			getListView().setItemChecked(position, true);
		mActivatedPosition = position;
	}

 	/**
 	 * On the last page the footer is hidden and removed from the list. requestSuccess adds it back
 	 * whenever the list has no footer.
 	 */
 	private void setLastPage(boolean aIsLast)
 	{
 		lastPage = aIsLast;

 		if(this.loadMoreFooter!=null)
 		{
 			this.loadMoreFooter.setVisibility(lastPage?View.GONE:View.VISIBLE);
 			if( lastPage  )
 			{
 				ListView listView = (ListView) this.rootView.findViewById(android.R.id.list);
 				listView.removeFooterView(this.loadMoreFooter);
 			}
 		}
	}
	
	/**
	 * Fewer than 15 entries, which is the page size used in downloadItems, marks the last page.
	 * When items has no searchmeta, only that flag changes and no products are added. Any parse
	 * error is reported through requestFailure, and the finally block always sets loadingDone back
	 * to true, even after the early return.
	 */
	private void processJson(JSONObject response)
	{
		try 
		{
			JSONArray jsonArray=response.getJSONObject("items").getJSONArray("entries");

			CompactProducts pl = new CompactProducts(jsonArray);
			this.setLastPage( pl.getData()==null || pl.getData().length<15);
			
			JSONObject items = response.optJSONObject("items");
			if (items.has("searchmeta")) {
			
				SearchMeta searchMeta = new SearchMeta(items.getJSONObject("searchmeta"));
				Log.i(TAG,"searchMeta.mode= "+ searchMeta.mode);
				// The searchmeta mode selects one of five layouts. Every mode except regularSearch
				// shows the header.
				boolean showNotFound = (searchMeta!=null)&&searchMeta.mode.equals("mostPopularSearch");
				boolean showDidInsteadYouMeant = (searchMeta!=null)&&searchMeta.mode.equals("suggestedSearch");
				
				boolean regularSearch = (searchMeta!=null)&&searchMeta.mode.equals("regularSearch");

				boolean nokiaRecommendedSearch =(searchMeta!=null)&&searchMeta.mode.equals("3psRecommendedApps");
				boolean nokiaBoostedSearch =(searchMeta!=null)&&searchMeta.mode.equals("3psBoostedApps");

				boolean searchHeader = showNotFound||showDidInsteadYouMeant||nokiaRecommendedSearch||nokiaBoostedSearch;
				int visible = searchHeader?View.VISIBLE:View.GONE;
				if (regularSearch)
				{
					OM.getOM().OMTR073();
				}
				
				if (nokiaRecommendedSearch)
				{
					OM.getOM().OMTR074();
				}
				
				searchResultsHeader.setVisibility(visible);

				// Boosted results are held back here because their first product is taken for the
				// separate third-party card below.
				if (pl!=null && !nokiaBoostedSearch)
				adapter.addAll(Arrays.asList(pl.getData()));
				
				String textToDisplay = null;
				TextView searchresultTag = ((TextView)this.rootView.findViewById(R.id.searchResultTag));
				TextView searchresultApology = ((TextView)this.rootView.findViewById(R.id.searchResultApology));
				TextView searchresult = ((TextView)this.rootView.findViewById(R.id.searchResult));
				TextView searchresultNokia = ((TextView)this.rootView.findViewById(R.id.searchResultNokia));
				searchresult.setVisibility(visible);	
				if (regularSearch)
				{

					if (pl != null && pl.getData() != null && pl.getData().length ==1)
					{
						// With one result and a market, http or https scheme, the product page
						// opens straight away and this activity finishes instead of showing a
						// one-row list.
						if(scheme!=null && (scheme.equals("market")||scheme.equals("https")||scheme.equals("http")))
						{
							CompactProduct product = pl.getData()[0];
							Intent intent = new Intent(NStoreApplication.getContext(), ProductDetailActivity.class);
							Bundle arguments = new Bundle();
							arguments.putString("item_id", product.url);
							arguments.putString("item_title", product.title);
							intent.putExtras(arguments);
							startActivity(intent);

							getActivity().finish();
							return;				
						}			
					}
					else 
					if (pl.getData() == null || pl.getData().length == 0)
					{
						Log.i(TAG, "Regular search returned no products");
						searchResultsHeader.setVisibility(View.VISIBLE);
						textToDisplay = getString(R.string.searchNoneFound);
						searchresult.setVisibility(View.VISIBLE);
					}
				}
				else if (showNotFound)
				{
					Log.i(TAG, "Results not found");
					textToDisplay = getString(R.string.appSearchNotFound);
					searchresultApology.setVisibility(visible);
					searchresultTag.setVisibility(visible);
					searchresultTag.setText(R.string.youmightlike);
					// Alternative results are shown as a single page, so no further pages are
					// fetched.
					this.setLastPage(true);
				}
				else if (nokiaBoostedSearch)
				{
					Log.i(TAG, "Regular search returned 3-d party boosted Apps");
					searchresult.setVisibility(View.GONE); 
					searchresultTag.setText(R.string.foundIn);
					searchresultTag.setVisibility(visible);
					if (pl != null)
					{
						LinearLayout ll3rdPartyStore = (LinearLayout)this.rootView.findViewById(R.id.linearLayout3rdParty);
						ll3rdPartyStore.setVisibility(visible);
						// takeProduct(0) supplies the third-party card. The remaining entries of
						// pl are then added to the list under the store-name label.
						final CompactProduct product = pl.takeProduct(0);
						ImageView image = (ImageView)this.rootView.findViewById(R.id.product_image);
						BitmapCache.instance().bind(product.icon_small, image,this);		
						image.setVisibility(visible);
						TextView pdtName = (TextView)this.rootView.findViewById(R.id.product_name);
						pdtName.setText(product.title);
						pdtName.setVisibility(visible);
						TextView authorname = (TextView)this.rootView.findViewById(R.id.product_author);
						authorname.setText(product.author_name);
						authorname.setVisibility(visible);
						LinearLayout pdtRatingstar = (LinearLayout)this.rootView.findViewById(R.id.product_ratingstars_layout);
						pdtRatingstar.setVisibility(visible);
						pdtRatingstar.removeAllViewsInLayout();
						RatingStars.addToView(pdtRatingstar,product.statistics_rating);
						
						
						View v = this.rootView.findViewById(R.id.linearLayout3rdParty);
						View.OnClickListener launchHandler = new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								if (product != null)
								{
									Intent intent = new Intent(NStoreApplication.getContext(), ProductDetailActivity.class);
									intent.putExtra("item_id", product.url);
									intent.putExtra("item_title", product.title);
									startActivity(intent);
								}
							}
						};
						v.setOnClickListener(launchHandler);
						if (pl.getData() != null && pl.getData().length>0)
						{
							adapter.addAll(Arrays.asList(pl.getData()));
							searchresultNokia.setText(R.string.storeName);
							searchresultNokia.setVisibility(visible);
						}
					}
				}
				else if (nokiaRecommendedSearch)
				{
					Log.i(TAG, "Regular search returned 3-d party stores references");

					textToDisplay = getString(R.string.appSearchNotFound);
					searchresultApology.setVisibility(visible);
					searchresultTag.setText(R.string.tryPartnerStores);
					searchresultTag.setVisibility(visible);
				}
				else if (showDidInsteadYouMeant)
				{
					Log.i(TAG, "Suggested search");
					textToDisplay = getString(R.string.appSearchNotFound);
					searchresultApology.setVisibility(visible);
					searchresultTag.setVisibility(visible);
					if (searchMeta.suggestion != null)
					{
						String addMeSuggested = String.format(getString(R.string.searchSuggested),searchMeta.suggestion);
						searchresultTag.setText(addMeSuggested);
					}
				}
				if (  textToDisplay != null  )
				{
					searchresult.setText(textToDisplay );
				}				
			}

		} 
		catch (Exception ex) 
		{
			 ex.printStackTrace();
			 this.requestFailure(0, 0, 0, ex.getMessage());
		}
		finally
		{
			this.loadingDone = true;
		}
	}
	/**
	 * Requests page loadingPage with 15 items and spelling suggestions. It runs either on the UI
	 * thread or on the scroll listener's thread.
	 */
	public void downloadItems()
	{
		this.loadingDone = false;
		StoreAPI.ProductListParameters args = new StoreAPI.ProductListParameters(this.loadingPage,15);
		args.setSearchText(query);
		args.setSuggestSpelling("true");
		StoreAPIFactory.getStoreAPI().search(args,null,listener);
	}
	@Override
	public void requestSuccess(long requestId, JSONObject data) 
	{
		// The footer is added when it is not already in the list. A null body ends paging.
		if (this.loading.getVisibility() == View.VISIBLE)
		{
			// The spinner is hidden on every response. The footer is added back here if
			// setLastPage removed it for a previous query.
			this.loading.setVisibility(View.GONE);
		}
		if (this.list.getFooterViewsCount() == 0)
			this.list.addFooterView(loadMoreFooter);
		if( data != null )
		{
			processJson(data);
		}
		else this.setLastPage(true);

	}

	@Override
	public void requestFailure(long requestId, int errorCause, int httpCode, String errorReason) 
	{
		// Hides the spinner, stops paging and shows a dialog. The dialog's click handler retries
		// and its cancel handler finishes the activity.
		Log.e(TAG, "requestFailure "+requestId+" error:"+errorCause+" reason:"+errorReason);		
		this.loading.setVisibility(View.GONE);
		ConnectionErrorDialog.show(this.getActivity(), this, this );
		this.setLastPage(true);
	}

	@Override
	public void onProgressUpdate(long requestId, long bytesReceived) 
	{
	}

	@Override
	public boolean requestListenerRequiresUiHandler() 
	{
		return true;
	}
	@Override
	public void bind(ImageView toView, Bitmap bitmap, BitmapCall call) 
	{ 
		// A decoded bitmap that arrives after the fragment is detached, or without a target view,
		// is dropped.
		if( Utils.isAttached(this) && toView!=null )
		{
			toView.setImageDrawable( new ImageDrawable(this.getResources(), bitmap, null, call ) );
		}
	}
	@Override
	public void unbind(ImageView toView, BitmapCall call) 
	{
	}
	@Override
	public void onCancel(DialogInterface dialog) 
	{
		 Log.d(TAG, "ConnectionErrorDialog onCancel");
		 if( !this.isDetached() ) {
			 this.getActivity().finish();
		 }
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		 Log.d(TAG, "ConnectionErrorDialog onclick");	
		 // Retries the same page: paging is re-enabled and the spinner is shown again before
		 // downloadItems runs.
		 this.setLastPage(false);
		 this.loading.setVisibility(View.VISIBLE);
		 this.downloadItems();
	}
}
