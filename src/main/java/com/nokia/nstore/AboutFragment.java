package com.nokia.nstore;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nokia.nstore.util.SystemDeviceInfo;

/**
 * About screen of the support screen: shows the store's version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) rootView.findViewById(R.id.about_store_build_version)).setText(SystemDeviceInfo.getClientVersion());
        // The title view may be absent from the layout, as in SupportFragment.
        TextView titleView = (TextView) rootView.findViewById(R.id.action_category_name);
        if (titleView != null) {
            titleView.setText(R.string.about_title);
        }
        return rootView;
    }
}
