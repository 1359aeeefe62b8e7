/*
 * Shows a header and a description whose string resource ids come from the host activity's intent.
 */
package com.nokia.nstore;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class InAppFragment extends Fragment {
	static final String TAG = "InAppFragment";
	View rootView;
	private int header;
	private int desc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(savedInstanceState);
	}

	/**
	 * The "header" and "description" extras default to 0 when absent.
	 */
	protected void initialize(Bundle savedInstanceState) {
		final Intent intent = getActivity().getIntent();
		header = intent.getIntExtra("header", 0);
		desc = intent.getIntExtra("description", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_in_app, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Both ids must name real string resources, because getString(0) throws
		// Resources.NotFoundException.
		final String headerText = getResources().getString(header);
		final TextView headerView = (TextView) rootView.findViewById(R.id.inapp_header);
		headerView.setText(headerText);
		
		final String descText = getResources().getString(desc);
		final TextView descriptionView = (TextView) rootView.findViewById(R.id.product_details_info_scrollview);
		descriptionView.setText(descText);
	}
}
