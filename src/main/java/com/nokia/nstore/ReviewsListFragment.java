/*
 * Shows an item's reviews fifteen at a time, with an optional rate header and a load-more footer.
 * Once the view is built it requests page 1, and scrolling to the last row after a page has been
 * processed requests the next one. Each response appends its comments to the adapter. A page with
 * fewer than fifteen, a null response or a failure marks the last page and removes the footer. A
 * failure before any review arrived shows a connection dialog, whose retry clears that flag and
 * repeats the request for the current page.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.CommentData;
import com.nokia.nstore.models.ReviewListData;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.util.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A list fragment representing a list of reviews, loaded page by page while
 * scrolling.
 */
public class ReviewsListFragment extends ListFragment implements
		RequestListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	static final String TAG = "NStore:ReviewsListFragment";

	ArrayAdapter<CommentData> adapter = null;

	String mItemUrl = null;
	
	View rootView;
	
    View actionbarShadow;
	
	boolean allowRate = false;

	View loadMoreFooter = null;

	View rateHeader = null;

	/**
	 * The page number sent in the next request; it starts at 1 and onScroll raises it before each
	 * further request.
	 */
	int loadingPage = 1;

	/**
	 * Stays false until a response has been processed, which keeps onScroll from asking for
	 * another page while one is in flight.
	 */
	boolean loadingDone = false;

	/**
	 * Once true, scrolling requests no more pages.
	 */
	boolean lastPage = false;

	private RequestListenerSafe listener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		this.mItemUrl = intent.getStringExtra(ReviewsListActivity.ARG_ITEM_ID);
		this.allowRate = intent.getBooleanExtra(ReviewsListActivity.ARG_ITEM_ALLOW_RATE, false);
		this.adapter = new ReviewsAdapter(getActivity(),
				R.layout.rating_detail,
				new ArrayList<CommentData>());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_reviews_list, container, true);
        actionbarShadow = (View) rootView.findViewById(R.id.actionbar_shadow);
        
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final ListView aListView = (ListView) view
				.findViewById(android.R.id.list);
		if (allowRate) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The rate header is 140 pixels high and, unlike the footer, selectable. Tapping it
			// ends the activity with RESULT_OK and no data.
			rateHeader = inflater.inflate(Utils.localizedResource(
					R.layout.rateapp), null, false);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, 140);
			rateHeader.setLayoutParams(lp);

			aListView.addHeaderView(rateHeader, null, true);

			rateHeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().setResult(Activity.RESULT_OK, null);
					getActivity().finish();
				}
			});
		}
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadMoreFooter = inflater.inflate(Utils.localizedResource(
				R.layout.load_more), null, false);
		// The footer is not selectable and stays until setLastPage(true) removes it.
		aListView.addFooterView(loadMoreFooter, null, false);

		setListAdapter(adapter);
    	setScrollListener();
		downloadItems();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = RequestListenerSafe.wrap(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener.clearReference();
	}

    private void setScrollListener() {

    	getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

    		@Override
    		public void onScrollStateChanged(AbsListView view,
    				int scrollState) {

    			if (actionbarShadow != null) {
    				// hide shadow if at the top of the list
    				if (scrollState == SCROLL_STATE_IDLE &&
    						!view.canScrollVertically(-1)) {
    					actionbarShadow.setVisibility(View.INVISIBLE);
    				} else {
                        actionbarShadow.setVisibility(View.VISIBLE);
    				}
    			}
    		}

    		@Override
    		public void onScroll(AbsListView view, int firstVisibleItem,
    				int visibleItemCount, int totalItemCount) {
    			// The counts include the header and footer. For example, 15 reviews plus the
    			// footer make 16 rows, so first visible row 9 with 7 visible rows reaches the end
    			// and page 2 is requested.
    			int lastInScreen = firstVisibleItem + visibleItemCount;
    			if ((lastInScreen == totalItemCount) && loadingDone && !lastPage) {
    				loadingDone = false;
    				loadingPage = loadingPage + 1;
    				// downloadItems runs on a separate thread.
    				Thread thread = new Thread(null, loadMoreListItems);
    				thread.start();
    			}
    		}
    	});

    }

	
	/**
	 * Passing true hides and removes the footer and drops the reference to it. A later call with
	 * false then only clears the flag, and the footer does not return.
	 */
	private void setLastPage(boolean last) {
		lastPage = last;
		if (loadMoreFooter != null) {
			loadMoreFooter.setVisibility((lastPage ? View.GONE
					: View.VISIBLE));
			if (lastPage) {
				((ListView) rootView.findViewById(android.R.id.list)).removeFooterView(loadMoreFooter);
				loadMoreFooter = null;
			}
		}
	}

	private void processJson(JSONObject json) {
		int newItems = 0;
		try {
			ReviewListData reviewListData = (new ReviewListData(json));
			if (reviewListData != null && reviewListData.getComments() != null) {
				CommentData[] items = reviewListData.getComments().getData();
				adapter.addAll(items);
				newItems = items.length;
			}
		} catch (Exception e) {
			
		}
		// The request asks for 15 per page, so 7 new comments mean there are no more. Exactly 15
		// leaves paging on, and an empty page after it ends paging. An exception while reading the
		// response leaves the count at 0.
		if (newItems < 15) { // maximum number of items requested
			setLastPage(true);
		}
		// allow the next page to be requested when scrolled to the end
		loadingDone = true;
	}

	private Runnable loadMoreListItems = new Runnable() {
		@Override
		public void run() {
			downloadItems();
		}
	};

	public void downloadItems() {
		// Without the item id extra nothing is requested, and the list stays empty.
		if (mItemUrl != null) {
			StoreAPI.RatingsReviewsParameters mReq = new StoreAPI.RatingsReviewsParameters();
			mReq.setProductUrl(mItemUrl);
			mReq.setCount(15);
			mReq.setPage(loadingPage);
			mReq.setSort("toprated");
			mReq.setOrder("desc");
			StoreAPIFactory.getStoreAPI().getRatingAndComment(mReq, listener);
		}
	}
	
	@Override
	public void requestSuccess(long id, JSONObject data) {
		// A null body is treated as the end of the list.
		if (data != null) {
			processJson(data);
		} else {
			setLastPage(true);
		}
	}

	@Override
	public void requestFailure(long id, int error, int code, String reason) {
		Log.e(TAG, "requestFailure " + id + " error:" + error + " reason:"
				+ reason + " num of items = " + adapter.getCount());
		// A failure on any page stops paging; the connection dialog appears only when no review
		// has been loaded.
		setLastPage(true);
		if (adapter.getCount() == 0) {
			ConnectionErrorDialog.show(getActivity(), this, this);
		}
	}

	@Override
	public void onProgressUpdate(long id, long progress) {
	}

	@Override
	public boolean requestListenerRequiresUiHandler() {
		return true;
	}
	

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d(TAG, "ConnectionErrorDialog onCancel");
		if (!isDetached()) {
			getActivity().finish();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.d(TAG, "ConnectionErrorDialog onclick");
		// Retry clears the last-page flag and asks again for the page held in loadingPage.
		setLastPage(false);
		downloadItems();
	}

}
