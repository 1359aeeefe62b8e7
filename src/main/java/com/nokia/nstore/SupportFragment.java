/*
 * Inflates the support layout and makes five text views into WebLink links, each with this
 * fragment as its click handler. Clicks are then forwarded to the host activity. onAttach requires
 * the host to implement WebLink.ClickHandler. The title string is read while the view is built and
 * set once the title view can be looked up.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nokia.nstore.util.WebLink;

public class SupportFragment extends Fragment implements WebLink.ClickHandler {
	private static final String TAG = SupportFragment.class.getName();

	View rootView;

	View backstepFadout = null;
	String title="";
	TextView titleView = null;
	
	WebLink.ClickHandler callbacks;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails at attach time, with a message
			// naming that host.
			callbacks = (WebLink.ClickHandler) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement " + WebLink.ClickHandler.class.getName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater
				.inflate(R.layout.fragment_support, container, false);
		
		// Each call ties one view id to one WebLink constant. The constant is what the host's
		// switch later branches on.
		WebLink.initWebLink(getActivity(), rootView, R.id.support_privacy,
				WebLink.PRIVACY_POLICY, this);

		WebLink.initWebLink(getActivity(), rootView, R.id.support_terms,
				WebLink.TERMS_OF_USE, this);

		WebLink.initWebLink(getActivity(), rootView,
				R.id.support_moreInfoPrivacy, WebLink.MOREINFO_PRIVACY,
				this);

		WebLink.initWebLink(getActivity(), rootView, R.id.support_contact,
				WebLink.CONTACT_SUPPORT, this);

		WebLink.initWebLink(getActivity(), rootView, R.id.support_about,
				WebLink.ABOUT, this);
		
		// Only the string is read here. It is applied in onViewCreated, where titleView is found
		// in the created view.
		title = getActivity().getString(R.string.support_title);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		titleView = (TextView)view.findViewById(R.id.action_category_name);
		// The layout may lack this view, so the title is set only when the view is found.
		if(titleView != null) {
			titleView.setText(title);	
		}
		
		backstepFadout = view.findViewById(R.id.action_backstep_fadout);
	}
	
	@Override
	public void onClick(URLSpan span, WebLink link) {
		// callbacks is set only in onAttach, so a click before attach is dropped.
		if (callbacks != null) {
			callbacks.onClick(span, link);
		}
	}
}
