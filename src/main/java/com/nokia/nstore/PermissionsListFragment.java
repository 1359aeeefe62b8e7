/*
 * Shows the permissions an install requests and reports the user's choice to InstallManager.
 * onCreate reads the app name, item id and product id from the host's intent, storing the product
 * id on PermissionsListActivity so the activity's Back handler can report it too. onViewCreated
 * fetches the requested permissions for the item id, turns each into a group label and a
 * permission label, and wires Accept and Cancel. Every exit goes through finishActivity, which
 * calls handlePermissionsResult and then finishes the activity: -1 for Accept or a null permission
 * list, 0 for Cancel.
 */
package com.nokia.nstore;

import android.app.ListFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nokia.nstore.models.PermissionsListData;
import com.nokia.nstore.services.InstallManager;

import java.util.ArrayList;

public class PermissionsListFragment extends ListFragment { 

    public static final String TAG = "NStore:PermissionsListFragment";

    View rootView;
    ViewGroup container;
    LayoutInflater inflater;
    ArrayAdapter<PermissionsListData> adapter = null;
    private String appName = null;
    /**
     * Stays -1 when the intent has no item id extra, because it is passed as the default to
     * getLongExtra.
     */
    private long appId = -1;

    View actionbarShadow;

    public PermissionsListFragment() {
        Log.i(TAG, "PermissionsListFragment +or");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        appName = intent.getStringExtra("NStore:InstallManagerAppName");
        // The cast ties this fragment to PermissionsListActivity; any other host throws
        // ClassCastException.
        PermissionsListActivity activity = (PermissionsListActivity) getActivity();
        activity.productId = intent.getStringExtra("productId");
        
        appId = intent.getLongExtra("NStore:InstallManagerItemId", appId);
        Log.i(TAG, "onCreate id = " + appId + " app name = " + appName + " product id = " + activity.productId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_permissions_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView listTitle = (TextView) rootView.findViewById(R.id.permissionsListTitle);
        listTitle.setText(appName);
        actionbarShadow = rootView.findViewById(R.id.actionbar_shadow);
        // Called after super.onViewCreated, which sets up the ListFragment list view that
        // getListView returns.
        setScrollListener();

        String[] reqPerms = InstallManager.instance().getRequestedPermissions(appId);
        ArrayList<PermissionsListData> perms = new ArrayList<PermissionsListData>();

        if(reqPerms != null)
        {
            for (String permname : reqPerms)
            {
                PermissionsListData data = new PermissionsListData();
                PackageManager pm = getActivity().getPackageManager();
                // A permission whose info or group lookup throws is logged and left out, so the
                // list can be shorter than reqPerms.
                try { 
                    PermissionInfo permInfo = pm.getPermissionInfo(permname, 0);
                    PermissionGroupInfo permGroupInfo = pm.getPermissionGroupInfo(permInfo.group, 0);
                    data.itemName = permGroupInfo.loadLabel(pm).toString();
                    data.itemDescription = permInfo.loadLabel(pm).toString();
                    perms.add(data);
                }
                catch(Exception e) {
                    Log.i(TAG, "Permission info exception : " + e.toString());
                }
            }

            adapter = new PermissionsAdapter(getActivity(), R.layout.permissions_list_item, perms);
            setListAdapter(adapter);

            View.OnClickListener launchHandler = new View.OnClickListener() {
                public void onClick(View v) {

                    int result = -1;
                    // Any clicked view other than button_accept counts as Cancel.
                    if (v.getId() == R.id.button_accept) {
                        Log.i(TAG, "Accept button clicked");
                    } else {
                        Log.i(TAG, "Cancel button clicked");
                        result = 0;
                    }
                    finishActivity(result);
                }
            };
            Button acceptBtn = (Button) rootView.findViewById(R.id.button_accept);
            acceptBtn.setOnClickListener(launchHandler);
            Button cancelBtn = (Button) rootView.findViewById(R.id.button_cancel);
            cancelBtn.setOnClickListener(launchHandler);
        }
        else {
            // A null permission list is reported like Accept, and the activity closes without
            // showing the buttons.
            finishActivity(-1);
        }
    }

    /**
     * The result is reported with the productId the activity holds before finish is called on it.
     */
    private void finishActivity(int result) {
    	PermissionsListActivity activity = (PermissionsListActivity) getActivity();

    	InstallManager.instance().handlePermissionsResult(activity.productId, result);
        activity.finish();
    }

    private void setScrollListener() {
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (actionbarShadow != null) {
                    // The shadow is hidden only when scrolling has stopped and the list cannot
                    // scroll further up, that is at the top; any movement or a scrolled position
                    // shows it.
                    actionbarShadow.setVisibility(scrollState == SCROLL_STATE_IDLE
                            && !view.canScrollVertically(-1) ? View.INVISIBLE : View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
}
