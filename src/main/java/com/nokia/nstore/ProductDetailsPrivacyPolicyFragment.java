package com.nokia.nstore;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Info page of the product details that shows the product's privacy policy; text is set before
 * the fragment is shown.
 */
public class ProductDetailsPrivacyPolicyFragment extends Fragment {

    public String text = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_details_privacy_policy, container, false);
        ((TextView) rootView.findViewById(R.id.policy_text)).setText(text);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity.setTitle(R.string.product_details_info_privacy_policy);
    }
}
