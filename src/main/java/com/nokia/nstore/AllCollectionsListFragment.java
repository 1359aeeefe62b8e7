/*
 * Shows product collections, each row gaining its product icons as they load. Once the view exists
 * it requests the collection list, then sends one product request per collection. Replies are
 * matched by id: collectionsRequestId for the list, and mProductsRequestIds from each product
 * request id to that collection's adapter position. The fragment is also the bitmap listener for
 * the adapter's icons, setting images only while attached. A scroll listener shows the backstep
 * fade view except when the list rests at its top.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.ListFragment;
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
import com.nokia.nstore.models.CollectionsData;
import com.nokia.nstore.models.CompactProducts;
import com.nokia.nstore.models.ProductCollection;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.storage.bitmap.ImageDrawable;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllCollectionsListFragment extends ListFragment
        implements RequestListener, BitmapCall.Listener {

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    static final String TAG = "NStore:AllCollectionsListFragment";

    View rootView;

    /**
     * Null until the collection list arrives; processProductsJson and clicks use it only after
     * that.
     */
    ArrayAdapter<ProductCollection> adapter = null;

    /**
     * Fade view whose visibility the scroll listener toggles.
     */
    View backstepFadout = null;

    /**
     * Id of the collection list request, compared against every reply in requestSuccess.
     */
    long collectionsRequestId = 0;
    /**
     * Maps a product request id to the adapter position of its collection; each entry is removed
     * on success or failure.
     */
    Map<Long, Integer> mProductsRequestIds = new HashMap<Long, Integer>();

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
     * Wrapper around this fragment handed to the store API; created in onAttach and cleared in
     * onDetach.
     */
    private RequestListenerSafe listener = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_allcollections_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
        ((TextView) view.findViewById(R.id.action_category_name)).setText(R.string.collections_header);
        backstepFadout = view.findViewById(R.id.action_backstep_fadout);
        setScrollListener();
        // Loading starts here, so getListView and rootView already exist when replies arrive.
        downloadItems();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        // A new wrapper on each attach, so one cleared by an earlier detach is not reused.
        listener = RequestListenerSafe.wrap(this);
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cuts the wrapper's link to this fragment so late replies no longer reach it.
        listener.clearReference();
        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // Passes the collection itself; the activity ignores it while products is null.
        mCallbacks.onItemSelected(adapter.getItem(position));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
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

    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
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
                    // Example: scrolling shows the fade; when the list stops at the very top
                    // (canScrollVertically(-1) false) it is hidden, and when it stops further down
                    // it stays visible.
                    backstepFadout.setVisibility(scrollState == SCROLL_STATE_IDLE && !view
                            .canScrollVertically(-1) ? View.INVISIBLE : View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void processJson(JSONObject data) {
        CollectionsData cd = new CollectionsData(data);
        // Starts from an empty list, so after addAll collection i sits at adapter position i, the
        // position each product request is tied to.
        adapter = new AllCollectionsAdapter(getActivity(), R.layout.collection_list_item, new ArrayList<ProductCollection>(), this);
        if (cd != null && cd.collections != null) {
            ProductCollection[] collections = cd.collections.getData();
            adapter.addAll(collections);
            // One product request per collection, each linked to its position i.
            for (int i = 0; i < collections.length; i++) {
                downloadProductItems(collections[i].url, i);
            }
        }
        // Set even when no collections were parsed, leaving an empty list.
        setListAdapter(adapter);
    }

    private void processProductsJson(int catIndex, JSONObject data) {
        try {
            // A reply without items.entries leaves the collection with null products, so its row
            // shows no icons and clicks on it are ignored.
            if (data.has("items") && data.getJSONObject("items").has("entries")) {
                JSONArray jsonArray = data.getJSONObject("items").getJSONArray("entries");
                CompactProducts compactProducts = new CompactProducts(jsonArray);
                adapter.getItem(catIndex).products = compactProducts.getData();
                // Redraws the rows so the new icons appear.
                adapter.notifyDataSetChanged();
            } else {
                adapter.getItem(catIndex).products = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Here requestFailure only logs; the row keeps whatever products it had.
            requestFailure(0, 0, 0, e.getMessage());
        }
    }

    private void downloadItems() {
        StoreAPI.CollectionsParameters parameters = new StoreAPI.CollectionsParameters(1, 15);
        collectionsRequestId = StoreAPIFactory.getStoreAPI().loadCollections(parameters, listener);
    }

    private void downloadProductItems(String collectionId, int position) {
        StoreAPI.ProductListParameters parameters = new StoreAPI.ProductListParameters(1, 15);
        // Each product request targets the collection's url.
        parameters.setUrl(collectionId);
        // Asks for the collection's products sorted by most downloaded, descending.
        parameters.setSort("mostdownloaded");
        parameters.setSortOrder("desc");
        long requestId = StoreAPIFactory.getStoreAPI().loadProducts(parameters, listener);
        // The id returned by loadProducts is what requestSuccess later receives for this reply.
        mProductsRequestIds.put(requestId, position);
    }

    @Override
    public void requestSuccess(long id, JSONObject data) {
        if (data != null) {
            // Compared first so the collection list reply is never read as a product reply.
            if (id == collectionsRequestId) {
                processJson(data);
            } else if (mProductsRequestIds.containsKey(id)) {
                processProductsJson(mProductsRequestIds.get(id), data);
            }
        }
        // Done for every reply, including ones with null data; removing an id that is not in the
        // map does nothing.
        mProductsRequestIds.remove(id);
    }

    @Override
    public void requestFailure(long id, int error, int code, String reason) {
        Log.e(TAG, "requestFailure " + id + " error:" + error + " reason:" + reason);
        mProductsRequestIds.remove(id);
    }

    @Override
    public void onProgressUpdate(long id, long total) {

    }

    @Override
    public boolean requestListenerRequiresUiHandler() {
        return true;
    }

    @Override
    public void bind(ImageView view, Bitmap bitmap, BitmapCall call) {
        // getResources needs an attached fragment, so bitmaps arriving after detach are dropped.
        if (Utils.isAttached(this)) {
            if (view != null)
                view.setImageDrawable(new ImageDrawable(getResources(), bitmap, null, call));
        }
    }

    @Override
    public void unbind(ImageView view, BitmapCall call) {

    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {

        /**
         * Callback for when an item has been selected.
         */
        public void onItemSelected(ProductCollection item);
    }

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(ProductCollection id) {
        }
    };

}
