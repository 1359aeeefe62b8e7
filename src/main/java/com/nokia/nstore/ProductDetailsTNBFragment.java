/*
 * Shows the static try-and-buy info page within the product details, and sets the host activity's
 * title to match while the page is attached.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Info page of the product details that explains the try-and-buy offer.
 */
public class ProductDetailsTNBFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the returned view to container.
        return inflater.inflate(R.layout.fragment_product_details_tnb, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs on every attach, so the title follows whichever info page is current.
        activity.setTitle(R.string.product_details_info_try_and_buy);
    }
}
