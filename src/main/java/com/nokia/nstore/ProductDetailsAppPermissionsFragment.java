/*
 * Shows the permissions an app requests, each labelled with its group. onCreate parses the
 * permission names from a JSON array string in the fragment arguments. onViewCreated resolves each
 * name through the PackageManager into a group label and a permission label, then fills the list
 * or, when none resolve, shows the empty-state text. The scroll listener that toggles the action
 * bar shadow is attached only once the list has an adapter. Arguments must be set before onCreate,
 * since getArguments() is dereferenced directly.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.ListFragment;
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
import android.widget.TextView;

import com.nokia.nstore.models.PermissionsListData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductDetailsAppPermissionsFragment extends ListFragment {
	
	public static final String TAG = ProductDetailsAppPermissionsFragment.class.getName();
	
	View rootView;
	LayoutInflater inflater;
	ViewGroup container;
	View actionbarShadow;
	
	private String appName;
	private List<String> appPerms;
	
	ArrayAdapter<PermissionsListData> adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These defaults keep both fields non-null when an argument key is absent, so
		// onViewCreated can iterate appPerms without a check.
		appName = "";
		appPerms = new ArrayList<String>();
		
		if (getArguments().containsKey(ProductDetailsInfoFragment.ARG_ITEM_NAME)) {
			appName = getArguments().getString(ProductDetailsInfoFragment.ARG_ITEM_NAME);
		}
		if (getArguments().containsKey(ProductDetailsInfoFragment.ARG_ITEM_PERMISSIONS_LIST)) {
			String jsonArrayAsString = getArguments().getString(ProductDetailsInfoFragment.ARG_ITEM_PERMISSIONS_LIST);
			JSONArray jsonArray;
			// A malformed JSON string is only logged, and entries added before the failing index
			// stay in appPerms.
			try {
				jsonArray = new JSONArray(jsonArrayAsString);
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					appPerms.add(jsonArray.getString(i));
				}
			} catch (JSONException e) {
				Log.e(TAG, "", e);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView =  inflater.inflate(R.layout.fragment_product_details_app_perms,container, false);
		return rootView;
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionbarShadow = rootView.findViewById(R.id.actionbar_shadow);
        
        final TextView noPermsText = (TextView) rootView.findViewById(R.id.product_details_info_app_permissions_empty);
		// The empty text starts hidden and is shown again only when no permission resolves.
		noPermsText.setVisibility(View.GONE);
        
        ArrayList<PermissionsListData> perms = new ArrayList<PermissionsListData>();
		for (String perm : appPerms) {
			PermissionsListData PerData = new PermissionsListData();
			PackageManager p = getActivity().getPackageManager();
			try {
				// Any exception here drops only that one entry, for example NameNotFoundException
				// for a name this device doesn't define. For ["a.KNOWN", "x.UNKNOWN"] only the
				// first row appears.
				PermissionInfo PerInfo = p.getPermissionInfo(perm, 0);
				PermissionGroupInfo permGroupInfo = p.getPermissionGroupInfo(PerInfo.group, 0);
				PerData.itemName = (permGroupInfo.loadLabel(p)).toString();
				PerData.itemDescription = (PerInfo.loadLabel(p)).toString();
				perms.add(PerData);
			} catch (Exception e) {
				Log.i(TAG, "Permission info exception : "+ e.toString());
			}
		}
		
		// The adapter and scroll listener are set only when at least one row exists; otherwise the
		// list is left without an adapter.
		if (perms.isEmpty() == false) {
			adapter = new PermissionsAdapter( getActivity(), R.layout.fragment_product_details_app_perms_list_item, perms);
			setListAdapter(adapter);
			setScrollListener();
		} else {
			noPermsText.setVisibility(View.VISIBLE);
		}
        
        
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		activity.setTitle( R.string.product_details_info_app_permissions );
	}

	private void setScrollListener() {
		this.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Ignore
			}
			
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (actionbarShadow != null) {
					// The shadow is hidden only when scrolling has stopped and the list cannot
					// move further up, that is, when it rests at the top. During a fling, or when
					// idle halfway down, it stays visible.
					actionbarShadow.setVisibility((scrollState == SCROLL_STATE_IDLE && !absListView.canScrollVertically(-1)) ? View.INVISIBLE : View.VISIBLE);
				}
			}
		});
	}
}
