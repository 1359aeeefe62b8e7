/*
 * Shows the user's apps in grouped sections (pending updates, all apps, not on the phone), but
 * builds them only after two asynchronous sources settle. The first is a download-history request
 * to the store API, made when the user is signed in. The second is an update check run by
 * UpdaterService and reported back through a local broadcast. downloadHistoryId and
 * updateServiceStatus are the shared state that gates loadData, so whichever source finishes last
 * triggers the build. The host activity must implement Callbacks, and a sign-in footer under the
 * list follows SSO state. A failed update check shows a dialog that either retries the whole
 * sequence or finishes the activity.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.ListFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.CompactProducts;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.services.SSO;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.storage.bitmap.ImageDrawable;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.updater.UpdaterService;
import com.nokia.nstore.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstalledListFragment extends ListFragment implements BitmapCall.Listener, RequestListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private final static String TAG = "NStore:InstalledListFragment";
    View rootView;
    LinearLayout signinFooterView;
    /**
     * Set to "UpdateServiceStarted" when the update check is launched and then replaced by
     * whatever status the completion broadcast carries; while it equals "UpdateServiceStarted"
     * (ignoring case), loadData does nothing.
     */
    private String updateServiceStatus = "UpdateServiceNotStarted";
    UpdateServiceReceiver receiver;
    InstalledListAdapter adapter;
    /**
     * Group rows handed to the adapter; the same list is cleared and refilled on every load rather
     * than replaced.
     */
    ArrayList<InstalledListItem> mAdapterData = new ArrayList<InstalledListItem>();
    private RequestListenerSafe listener = null;
    /**
     * Id of the outstanding download-history request, or -1 when none is pending; loadData waits
     * until it is back to -1.
     */
    private long downloadHistoryId = -1;
    /**
     * Product entries in a group map use their list index as string keys ("0", "1", ...), so these
     * two key names never collide with them.
     */
    private static final String COUNT = "count"; //group item count
    private static final String TITLE = "title"; //group title

    View actionbarShadow;
    ListView listView;

    /**
     * Receives the completion broadcast registered in onCreate, records the reported status and
     * posts the handling to the UI thread, because handleUpdateCompleteResponse may show a dialog
     * or rebuild the list.
     */
    private class UpdateServiceReceiver extends
            BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Response received   " + intent.getStringExtra("com.nokia.nstore.UPDATE_STATUS"));
            updateServiceStatus = intent.getStringExtra("com.nokia.nstore.UPDATE_STATUS");
            Runnable task = new Runnable() {
                public void run() {
                    handleUpdateCompleteResponse();
                }
            };

            getActivity().runOnUiThread(task);
        }

    }

    /**
     * Implemented by the host activity, which onAttach checks; it receives a tapped product, the
     * Integer tag of a "more" tap and raw button presses.
     */
    public interface Callbacks {
        public void onItemSelected(CompactProduct product);
        public void onMoreSelected(Integer groupID);
        public void onButtonPress(View v);
    }

    /**
     * No-op callbacks used before attach and after detach, so the click handlers can call
     * mCallbacks without null checks.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {

        @Override
        public void onItemSelected(CompactProduct p) {
        }

        @Override
        public void onMoreSelected(Integer groupID) {
        }

        @Override
        public void onButtonPress(View v) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered only in onDestroy, so a broadcast arriving while the
        // fragment is paused still updates its status.
        IntentFilter completeFilter = new IntentFilter("com.nokia.nstore.UPDATE_COMPLETE_MESSAGE");
        receiver = new UpdateServiceReceiver();
        LocalBroadcastManager.getInstance(NStoreApplication.getContext()).registerReceiver(receiver,
                completeFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_installed_list, container, false);

        // Inflated with no parent so that onViewCreated can add it as the list footer;
        // updateFooter later switches it between the signed-out and signed-in states.
        signinFooterView = (LinearLayout) inflater.inflate(R.layout.signin_footer,
                null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState
                    .getInt(STATE_ACTIVATED_POSITION));
        }

        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        listView.addFooterView(signinFooterView);
        actionbarShadow = rootView.findViewById(R.id.actionbar_shadow);
        setScrollListener();
    }

    private void setScrollListener(){

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {

                // The shadow is hidden only when scrolling has stopped and the list cannot scroll
                // further up, i.e. it sits at its very top; during any scroll, or when scrolled
                // down, it is shown.
                if(actionbarShadow!=null) actionbarShadow.setVisibility(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !view.canScrollVertically(-1)?View.INVISIBLE:View.VISIBLE);

            }

        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time rather than at the first click if the host cannot receive the
        // callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }
        // Request results reach this fragment through the wrapper, which onDetach releases with
        // clearReference.
        listener = RequestListenerSafe.wrap(this);
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        updateFooter();
        // From here on, clicks reach only the no-op callbacks.
        mCallbacks = sDummyCallbacks;

        // Release the request listener.
        listener.clearReference();
    }

    @Override
    public void onResume(){
        super.onResume();
        updateFooter();
        // When the flag is set it is consumed and the list is rebuilt from current data with no
        // new requests; otherwise both data sources are started again.
        if (MyApps.instance().backToMyApps){
            MyApps.instance().backToMyApps = false;
            loadData();
        } else
            initiateDataHandling();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        LocalBroadcastManager.getInstance(NStoreApplication.getContext()).unregisterReceiver(receiver);
        // Drops the shared download-history map that requestSuccess fills, so it does not outlive
        // this screen.
        MyApps.instance().downloadHistoryItems = null;
    }

    /**
     * Starts the data sources: the history request only for a signed-in user with a non-empty
     * name, and the update service only when InstalledDb reports its database as created. If the
     * database is not created and no history request is pending, nothing asynchronous will arrive,
     * so the list is built at once. If a history request is pending, requestSuccess or
     * requestFailure builds it.
     */
    private void initiateDataHandling(){
        if(SSO.isSignedIn() && !SSO.getUserName().isEmpty()){
            rootView.findViewById(R.id.marker_progress).setVisibility(View.VISIBLE);
            //get download history
            StoreAPI.MyStuffParameters params = new StoreAPI.MyStuffParameters();
            params.setAuthor(SSO.getUserName());
            downloadHistoryId = StoreAPIFactory.getStoreAPI().loadDownloadHistory(params, listener);
        }
        if(InstalledDb.dbCreated){//start update for installed products
            Log.d(TAG, "initiateDataHandling: Starting Update Service ");
            // Marked before the service starts, so a history reply that arrives first reaches
            // loadData and still waits for the update broadcast.
            updateServiceStatus = "UpdateServiceStarted";
            Intent serviceIntent = new Intent(getActivity(), UpdaterService.class);
            serviceIntent.putExtra("checkUpdatesOnly", true);
            getActivity().startService(serviceIntent);
        } else if (downloadHistoryId == -1) {
            Log.d(TAG, "initiateDataHandling: Database is already updated and not waiting for download history");
            loadData();
        }
    }

    /**
     * Rebuilds the footer from SSO state on each call and reattaches the click listeners:
     * signed-in users see their bold user name and a sign-out button, everyone else sees only the
     * sign-in link.
     */
    private void updateFooter(){
        TextView twSignIn = (TextView)signinFooterView.findViewById(R.id.signin);
        TextView twSignedAs = (TextView)signinFooterView.findViewById(R.id.signedas);
        TextView twSignOtuBtn = (TextView)signinFooterView.findViewById(R.id.signoutbutton);
        if(SSO.isSignedIn()){
            Log.d(TAG, "IS signed in");
            twSignIn.setVisibility(View.GONE);
            twSignedAs.setVisibility(View.VISIBLE);
            twSignOtuBtn.setVisibility(View.VISIBLE);
            twSignedAs.setText(R.string.signedInAs);
            twSignedAs.append(" ");
            twSignedAs.append(Html.fromHtml("<b>"+SSO.getUserName()+"</b>"));
            twSignOtuBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // After signing out, the footer is redrawn and the list rebuilt; loadData
                    // still applies its pending-request gate.
                    SSO.instance().signOut();
                    updateFooter();
                    loadData();
                }
            });
        } else {
            Log.d(TAG, "NOT signed in");
            twSignIn.setVisibility(View.VISIBLE);
            twSignedAs.setVisibility(View.GONE);
            twSignOtuBtn.setVisibility(View.GONE);
            twSignIn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    SSO.instance().initSignin();
                }
            });
        }
    }

    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    private Callbacks mCallbacks = sDummyCallbacks;
    private int mActivatedPosition = ListView.INVALID_POSITION;

    //listener to handle buttons
    View.OnClickListener buttonPressHandler = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            mCallbacks.onButtonPress(v);
        }
    };
    //handler for selecting products
    View.OnClickListener itemPressHandler = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            // Only views tagged with a CompactProduct are forwarded; any other tag is ignored.
            if(v.getTag() instanceof CompactProduct)
                mCallbacks.onItemSelected((CompactProduct)v.getTag());
        }
    };

    //handler for selecting categories
    View.OnClickListener morePressHandler = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            // Only Integer tags, the group id, are forwarded to onMoreSelected.
            if(v.getTag() instanceof Integer)
                mCallbacks.onMoreSelected((Integer)v.getTag());
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no row is activated, so onViewCreated skips the restore.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    public void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(
                activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
                        : ListView.CHOICE_MODE_NONE);
    }

    /**
     * INVALID_POSITION unchecks the previously activated row, and any other position checks that
     * row; the new value is stored either way.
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
     * Runs on the UI thread after the broadcast. A failed check shows the retry dialog instead of
     * a list; any other status builds the list unless the history request is still pending.
     */
    private void handleUpdateCompleteResponse(){
        if(updateServiceStatus.equalsIgnoreCase("UpdateServiceFailed")){
            Log.d(TAG, "handleUpdateCompleteResponse: Update Service Failed");
            showConnectionErrorDialog();
        } else if (downloadHistoryId == -1){
            loadData();
        }
    }

    /* Builds the list groups once neither the download history nor
    the update check is pending. */
    private void loadData(){

        // Example: a signed-in user with an update check running has both a history id and
        // "UpdateServiceStarted"; the history reply clears the id but returns here without
        // building, and the later broadcast's status lets the build proceed.
        if (downloadHistoryId == -1 && !updateServiceStatus.equalsIgnoreCase("UpdateServiceStarted")) {
            rootView.findViewById(R.id.marker_progress).setVisibility(View.GONE);

            mAdapterData.clear();

            HashMap<String, Object> map = new HashMap<String, Object>(); // All apps
            HashMap<String, Object> updatemap = new HashMap<String, Object>(); // Product with updates pending
            HashMap<String, Object> notondevicemap = new HashMap<String, Object>(); // Product not installed on phone

            List<CompactProduct> appsinstalled = MyApps.instance().queryLatestList();

            if(appsinstalled!=null) {
                int appsinstalledsize = appsinstalled.size();
                // Fill in Update and All Apps list view
                for (int i = 0; i < appsinstalledsize; i++) {
                    CompactProduct p = appsinstalled.get(i);

                    if (
                            InstallManager.instance().hasUpdate(p)
                    )
                        updatemap.put(String.valueOf(i), p);

                    if (
                            MyApps.instance().displayAppInMyApps(p)
                    )
                        map.put(String.valueOf(i), p);

                    if(
                            p.onDevice==0
                    )
                        notondevicemap.put(String.valueOf(i), p);
                }
                if(!updatemap.isEmpty()) {
                    // The size is read before COUNT and TITLE are added, so it counts products
                    // only: three updates give "3".
                    updatemap.put(COUNT, String.valueOf(updatemap.size()));
                    updatemap.put(TITLE, R.string.updates);
                    mAdapterData.add(new InstalledListItem(InstalledListItem.COLLECTION_GRID_TYPE, updatemap));
                }
            }
            // The all-apps group is always added, even when the query returned null, in which case
            // its count is "0".
            map.put(COUNT, String.valueOf(map.size()));
            map.put(TITLE, R.string.allApps);
            mAdapterData.add(new InstalledListItem(InstalledListItem.COLLECTION_GRID_TYPE, map));
            if(!notondevicemap.isEmpty()){
                notondevicemap.put(COUNT, String.valueOf(notondevicemap.size()));
                notondevicemap.put(TITLE, R.string.notOnPhone);
                // Products not on the device use the list layout instead of the grid.
                mAdapterData.add(new InstalledListItem(InstalledListItem.COLLECTION_LIST_TYPE, notondevicemap));
            }
            // A new adapter replaces the previous one on every load.
            adapter = new InstalledListAdapter(getActivity(), mAdapterData, this);

            // Set click handler for app and categories.
            adapter.setItemPressHandler(itemPressHandler);
            adapter.setMorePressHandler(morePressHandler);
            setListAdapter(adapter);
        }
    }

    @Override
    public void bind(ImageView imageView, Bitmap bitmap, BitmapCall call) {
        // Images that arrive after the fragment is detached, or for a missing view, are dropped.
        if (Utils.isAttached(this) && imageView != null)
            imageView.setImageDrawable(new ImageDrawable(getResources(), bitmap, null, call));
    }

    @Override
    public void unbind(ImageView image, BitmapCall call) {

    }

    @Override
    public boolean requestListenerRequiresUiHandler() {
        return true;
    }

    @Override
    public void requestSuccess(long id, JSONObject result) {
        // Replies for other request ids are ignored. The id is cleared before parsing, so loadData
        // runs even if parsing throws.
        if (downloadHistoryId == id) {
            downloadHistoryId = -1;
            try {
                if (null != result) {
                    if (result.getJSONObject("items").has("entries")) {
                        JSONArray jsonArray = null;
                        JSONObject entries = result.getJSONObject("items");
                        jsonArray = entries.getJSONArray("entries");
                        CompactProducts compactProducts = new CompactProducts(jsonArray);
                        CompactProduct[] products = compactProducts.getData();
                        if (products != null) {
                            // The shared map is replaced only when the entries parse into
                            // products; entries with the same package name keep the last one seen.
                            MyApps.instance().downloadHistoryItems = new HashMap<String, CompactProduct>();
                            for ( CompactProduct product : products ) {
                                MyApps.instance().downloadHistoryItems.put(product.package_name, product);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "requestSuccess Exception: " + e.toString());
            }
            loadData();
        }
    }

    @Override
    public void requestFailure(long id, int statusCode, int errorCode, String desc) {
        Log.e(TAG, "requestFailure id = " + id + " error = " + statusCode + " code = " + errorCode + " reason = " + desc);
        // Clears the pending id for any failed request, then builds the list unless the connection
        // error dialog is showing, in which case its retry restarts loading.
        downloadHistoryId = -1;
        if(!ConnectionErrorDialog.isShowing()){
            loadData();
        }
    }

    @Override
    public void onProgressUpdate(long id, long progress) {

    }

    private void showConnectionErrorDialog(){
        // Hides the spinner so only the dialog is visible; this fragment handles both the dialog's
        // button and its cancel.
        rootView.findViewById(R.id.marker_progress).setVisibility(View.GONE);
        ConnectionErrorDialog.show(getActivity(), this, this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d(TAG, "ConnectionErrorDialog onCancel");
        // Cancelling the error dialog leaves the screen by finishing the activity, unless the
        // fragment is already detached.
        if(!isDetached()){
            getActivity().finish();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d(TAG, "ConnectionErrorDialog onclick");
        // Retry resets the status so a fresh update check can start, then reruns the whole loading
        // sequence.
        rootView.findViewById(R.id.marker_progress).setVisibility(View.VISIBLE);
        updateServiceStatus = "UpdateServiceNotStarted";
        initiateDataHandling();
    }
}
