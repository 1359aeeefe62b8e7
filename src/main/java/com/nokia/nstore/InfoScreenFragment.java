/*
 * Shows an info screen of up to three views, a title, a description and a button, filled from the
 * fragment's argument Bundle under the TITLE, DESCRIPTION and BUTTON_TITLE keys. onAttach takes
 * the host activity as the ViewItem.ClickHandler, and onCreate reads the three strings.
 * onCreateView then inflates the layout, routes every view's click to that handler and hides each
 * view, then reveals only the ones whose string is non-empty.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class InfoScreenFragment extends Fragment {
	public static final String TAG = InfoScreenFragment.class.getName();
	
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";	
	public static final String BUTTON_TITLE = "buttonTitle";

	/**
	 * Each constant binds one view id in fragment_info_screen to the value reported back through
	 * ClickHandler, so a host can tell which view was clicked.
	 */
	public static enum ViewItem {
		TITLE(R.id.title), DESCRIPTION(R.id.description), BUTTON_TITLE(R.id.button);
		
		private int viewId; 
		
		private ViewItem(int viewId) {
			this.viewId = viewId;
		}

		public interface ClickHandler {
			void onClick(ViewItem item);
		}
		
		/**
		 * The cast is unchecked: the caller's assignment picks T, and a mismatched type fails with
		 * ClassCastException at that assignment.
		 */
		public <T extends View> T getView(View rootView) {
			return (T) rootView.findViewById(viewId);
		}

		public static View init(Context ctx, final View rootView, final ViewItem item, final ClickHandler clickHandler) {
			View view = item.getView(rootView);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A host activity that does not implement ClickHandler leaves this null, so
					// its clicks are ignored rather than throwing.
					if (clickHandler != null) {
						clickHandler.onClick(item);
					}					
				}
			});
			
			return view;
		}
	}

	private String title;
	private String description;
	private String buttonTitle;
	
	View rootView;

	ViewItem.ClickHandler callbacks;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try
		{
			this.callbacks = (ViewItem.ClickHandler)activity;			
		}
		catch (ClassCastException e)
		{
			Log.d(TAG, activity.toString() + " does not implement " + 
				ViewItem.ClickHandler.class.getName());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires an arguments Bundle; a missing key just gives null, which onCreateView treats
		// like an empty string.
		title = getArguments().getString(TITLE);
		description = getArguments().getString(DESCRIPTION);
		buttonTitle = getArguments().getString(BUTTON_TITLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_info_screen, container, false);
		// Every view starts hidden so one with no text takes no space; for example, with only a
		// title set, the description and button stay GONE.
		ViewItem.init(getActivity(), rootView, ViewItem.TITLE, callbacks).setVisibility(View.GONE);
		ViewItem.init(getActivity(), rootView, ViewItem.DESCRIPTION, callbacks).setVisibility(View.GONE);
		ViewItem.init(getActivity(), rootView, ViewItem.BUTTON_TITLE, callbacks).setVisibility(View.GONE);
		
		if (!TextUtils.isEmpty(title)) {
			TextView view = ViewItem.TITLE.getView(rootView);
			view.setText(title);
			view.setVisibility(View.VISIBLE);
		}
		
		if (!TextUtils.isEmpty(description)) {
			TextView view = ViewItem.DESCRIPTION.getView(rootView);
			view.setText(description);
			view.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(buttonTitle)) {
			Button view = ViewItem.BUTTON_TITLE.getView(rootView);
			view.setText(buttonTitle);
			view.setVisibility(View.VISIBLE);
		}
		
		return rootView;
	}
}
