/*
 * Downloads the store's category list when the fragment is created and flattens it into a single
 * list: a fixed home row, a fixed all-categories row, then each top-level category followed
 * directly by its subcategories. Intent extras choose which row starts out activated and scrolled
 * into view. Row clicks are passed to the hosting activity through Callbacks. Request results come
 * back through the listener wrapper made in onAttach. A failed request, or a response that cannot
 * be parsed, opens a connection error dialog: confirming it shows the progress marker and
 * downloads again, and cancelling it finishes the activity.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.Categories;
import com.nokia.nstore.models.CategoriesData;
import com.nokia.nstore.models.Category;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.util.ScreenSnapshot;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list fragment representing a list of Application Categories. List items
 * are given an 'activated' state upon selection.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class AllCategoriesListFragment extends ListFragment
        implements RequestListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * Log tag used for the snapshot, row-check, failure and dialog messages below.
     */
    private static final String TAG = "NStore:AllCategoriesListFragment";

    /**
     * Inflated layout; later used to find the progress marker, the background image and the list,
     * so it must exist before a request answers.
     */
    View rootView;
    /**
     * Adapter over mCategories, rebuilt on every successful processJson.
     */
    ListAdapter adapter;

    /**
     * Held by each instance of this fragment. Each onCreate replaces it with a new empty list,
     * and processJson clears and refills that list.
     */
    ArrayList<Category> mCategories;
    /**
     * Term of the row to preselect; while it stays empty, selectedIndex in processJson stays 0
     * (the home row) unless some category term equals it.
     */
    String calledFromTerm = "";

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
     * Wrapper around this fragment that is handed to the store API instead of the fragment itself;
     * created in onAttach and cleared in onDetach.
     */
    private RequestListenerSafe listener = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // onAttach has already run at this point in the fragment lifecycle, so listener is set
        // before downloadCategoriesList uses it.
        super.onCreate(savedInstanceState);
        // A fresh empty list per instance; processJson fills it.
        mCategories = new ArrayList<Category>();
        String caller = getActivity().getIntent().getStringExtra("caller");
        if (getActivity().getIntent().getStringExtra("category_term") != null) {
            calledFromTerm = getActivity().getIntent().getStringExtra("category_term");
        }
        // Checked after category_term, so a caller of HomeListActivity overrides any category_term
        // and preselects the home row.
        if (caller != null) {
            if (caller.equalsIgnoreCase("HomeListActivity")) {
                calledFromTerm = "*home";
            }
        }
        // The request starts before any view exists; requestSuccess relies on rootView having been
        // inflated by the time it is called.
        downloadCategoriesList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_allcategories_list, container, false);
        // When a screen snapshot is available it becomes the background, and the list gets a
        // translucent color so the snapshot shows through.
        Drawable screenshot = ScreenSnapshot.getScreenshot();
        if (screenshot != null) {
            Log.d(TAG, "loading background from snapshot");
            rootView.findViewById(R.id.background_image).setBackground(screenshot);
            rootView.findViewById(android.R.id.list).setBackgroundResource(R.color.transparent15percent);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            // Rechecks the row that was activated before the state was saved; processJson later
            // activates its own selectedIndex when data arrives.
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // Fails fast so that mCallbacks can be cast without a check below.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        // A new wrapper on each attach, so one cleared by an earlier detach is not reused.
        listener = RequestListenerSafe.wrap(this);

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cuts the wrapper's link to this fragment so pending requests no longer reach it once
        // detached.
        listener.clearReference();
        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // Marks the clicked row checked and records it for onSaveInstanceState.
        setActivatedPosition(position);

        // The adapter was built over this same list, so the list position is also the index into
        // mCategories, including the two fixed rows at 0 and 1.
        Category item = mCategories.get(position);
        // Drops the snapshot background on both views before the selection is handed on.
        rootView.findViewById(R.id.background_image).setBackgroundResource(android.R.color.transparent);
        rootView.findViewById(android.R.id.list).setBackgroundResource(android.R.color.transparent);
        // Goes to the dummy no-op while detached, otherwise to the hosting activity.
        mCallbacks.onItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored when no row is activated, so onViewCreated then restores nothing.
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
        // INVALID_POSITION unchecks the previously activated row; any other value checks that row.
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            Log.d(TAG, "setItemChecked " + position);
            getListView().setItemChecked(position, true);
        }

        // Recorded in every case so onSaveInstanceState saves the latest choice.
        mActivatedPosition = position;
    }

    /**
     * Example: categories A (term aol_games) with two subcategories and B (term default) with none
     * give rows 0 home, 1 all, 2 A, 3 A's first sub, 4 A's second sub, 5 B. If calledFromTerm
     * equals the second subcategory's term, selectedIndex becomes 4; if nothing matches it stays
     * 0.
     */
    private void processJson(JSONObject data) {
        try {
            CategoriesData cd = new CategoriesData(data.getJSONObject("categories"));
            Categories cat = cd.getCategories();

            // Subcategories are read from the raw JSON; index i pairs each raw object with the
            // i-th parsed category.
            JSONArray categoriesArray = data.getJSONObject("categories").getJSONArray("categories");

            // Cleared first so that a retry after an error does not append rows twice.
            mCategories.clear();
            // Next free row; each add uses itemIndex++, so it always equals mCategories.size().
            int itemIndex = 0;
            int selectedIndex = 0;

            Category catHome = new Category("*home", getResources().getString(R.string.action_home), null, null, null,
                    null);
            catHome.icon_resource = R.drawable.list_home_selector;
            mCategories.add(itemIndex++, catHome);

            Category catAll = new Category("*all", getResources().getString(R.string.action_categories), null, null,
                    null, null);
            catAll.icon_resource = R.drawable.list_allcategories_selector;
            mCategories.add(itemIndex++, catAll);

            // A term match records the index the category is about to take, before itemIndex is
            // incremented.
            for (int i = 0; i < cat.getData().length; i++) {
                Category c = cat.getData()[i];
                if (calledFromTerm.equals(c.term)) {
                    selectedIndex = itemIndex;
                }
                // Icon chosen by term; any term not listed falls back to the store icon.
                if (c.term.equals("aol_applications")) {
                    c.icon_resource = R.drawable.list_applications_selector;
                } else if (c.term.equals("aol_games")) {
                    c.icon_resource = R.drawable.list_games_selector;
                } else if (c.term.equals("default")) {
                    c.icon_resource = R.drawable.list_featured_selector;
                } else {
                    c.icon_resource = R.drawable.store;
                }
                mCategories.add(itemIndex++, c);

                // optJSONObject gives null when there is no object at i, and the subcategory block
                // is skipped.
                JSONObject o = categoriesArray.optJSONObject(i);

                if (o != null && o.has("subcategories") && o.getJSONObject("subcategories").has("categories")) {
                    JSONArray sub = o.getJSONObject("subcategories").getJSONArray("categories");
                    if (sub != null) {
                        for (int k = 0; k < sub.length(); k++) {
                            JSONObject subObj = sub.getJSONObject(k);
                            // optString yields an empty string for a missing term or label rather
                            // than throwing; the parent category c is passed as the last argument.
                            Category sc = new Category(subObj.optString("term"), subObj.optString("label"), null, null,
                                    null, c);
                            if (calledFromTerm.equals(sc.term)) {
                                selectedIndex = itemIndex;
                            }
                            mCategories.add(itemIndex++, sc);
                        }
                    }
                }
            }

            adapter = new AllCategoriesAdapter(getActivity().getBaseContext(), R.layout.allcategory_list_item,
                    mCategories);

            setListAdapter(adapter);
            // Single-choice mode is required for setItemChecked in setActivatedPosition to take
            // effect.
            setActivateOnItemClick(true);
            setActivatedPosition(selectedIndex);
            ((ListView) rootView.findViewById(android.R.id.list)).setSelectionFromTop(selectedIndex, 0);

        } catch (Exception e) {
            // Any parse error, such as a missing categories key, is reported like a network
            // failure, so the user gets the retry dialog.
            e.printStackTrace();
            requestFailure(0, 0, 0, e.getMessage());
        }
    }

    public void downloadCategoriesList() {
        StoreAPI.CategoriesParameters parameters = new StoreAPI.CategoriesParameters();
        // The request id is not kept; every success on this listener is treated as the category
        // list.
        StoreAPIFactory.getStoreAPI().loadCategories(parameters, listener);
    }

    @Override
    public void requestSuccess(long id, JSONObject data) {
        // Hides the progress marker that onClick shows again before a retry.
        rootView.findViewById(R.id.marker_progress).setVisibility(View.GONE);
        processJson(data);
    }

    @Override
    public void requestFailure(long id, int error, int code, String reason) {
        Log.e(TAG, "requestFailure " + id + " error:" + error + " reason:" + reason);
        // This fragment handles both dialog buttons and cancellation.
        ConnectionErrorDialog.show(getActivity(), this, this);
    }

    @Override
    public void onProgressUpdate(long id, long total) {

    }

    @Override
    public boolean requestListenerRequiresUiHandler() {
        return true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d(TAG, "ConnectionErrorDialog onCancel");
        // Finishes the activity only while the fragment is still attached.
        if (!isDetached())
            getActivity().finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d(TAG, "ConnectionErrorDialog onclick");
        // Retry: shows progress again and repeats the download; processJson clears the old rows
        // when the new data arrives.
        rootView.findViewById(R.id.marker_progress).setVisibility(View.VISIBLE);
        downloadCategoriesList();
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
        public void onItemSelected(Category item);
    }

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(Category item) {
        }
    };
}
