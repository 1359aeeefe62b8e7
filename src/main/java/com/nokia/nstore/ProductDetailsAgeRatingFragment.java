/*
 * Maps the age-rating argument to an index into three parallel tables: AGES, HEADERS and DETAILS.
 * It then fills the header and the newline-joined detail lines for that index. The icon is chosen
 * separately by Utils.ageRatingResourceForHeader, even when no rating is given.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nokia.nstore.util.Utils;

/**
 * Explains an age rating: its icon, its header and what content it allows. The rating ("all" or
 * an age) comes in the argument ProductDetailsInfoFragment.ARG_AGE_RATING; without one, only the
 * "not rated" icon shows.
 */
public class ProductDetailsAgeRatingFragment extends Fragment {

    /**
     * The lowest age of each rating with its texts; as in Utils.ageRatingResource, the highest
     * age a rating reaches wins.
     */
    static final int[] AGES = { 0, 9, 10, 12, 13, 14, 16, 17, 18, 19 };
    /**
     * HEADERS and DETAILS are indexed like AGES, so all three arrays must keep the same length and
     * order.
     */
    static final int[] HEADERS = {
            R.string.evoAgeRatingAllHeader, R.string.evoAgeRating9AndOverHeader,
            R.string.evoAgeRating10AndOverHeader, R.string.evoAgeRating12AndOverHeader,
            R.string.evoAgeRating13AndOverHeader, R.string.evoAgeRating14AndOverHeader,
            R.string.evoAgeRating16AndOverHeader, R.string.evoAgeRating17AndOverHeader,
            R.string.evoAgeRating18AndOverHeader, R.string.evoAgeRating19AndOverHeader };
    /**
     * Empty rows, such as those for 10, 12 and 14, leave the details text empty while the header
     * still shows.
     */
    static final int[][] DETAILS = {
            { R.string.evoAgeRatingAllDetails0, R.string.evoAgeRatingAllDetails1, R.string.evoAgeRatingAllDetails2 },
            { R.string.evoAgeRating9AndOverDetails0, R.string.evoAgeRating9AndOverDetails1, R.string.evoAgeRating9AndOverDetails2 },
            {},
            {},
            { R.string.evoAgeRating13AndOverDetails0, R.string.evoAgeRating13AndOverDetails1,
                    R.string.evoAgeRating13AndOverDetails2, R.string.evoAgeRating13AndOverDetails3,
                    R.string.evoAgeRating13AndOverDetails4, R.string.evoAgeRating13AndOverDetails5 },
            {},
            {},
            { R.string.evoAgeRating17AndOverDetails0, R.string.evoAgeRating17AndOverDetails1,
                    R.string.evoAgeRating17AndOverDetails2, R.string.evoAgeRating17AndOverDetails3,
                    R.string.evoAgeRating17AndOverDetails4, R.string.evoAgeRating17AndOverDetails5,
                    R.string.evoAgeRating17AndOverDetails6 },
            {},
            { R.string.evoAgeRating19AndOverDetails0, R.string.evoAgeRating19AndOverDetails1,
                    R.string.evoAgeRating19AndOverDetails2 } };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_details_age_rating, container, false);
        // Missing arguments are treated the same as a missing rating.
        String ageRating = (getArguments() != null) ? getArguments().getString(ProductDetailsInfoFragment.ARG_AGE_RATING) : null;

        ((ImageView) rootView.findViewById(R.id.age_rating_image)).setImageResource(Utils.ageRatingResourceForHeader(ageRating));
        if (ageRating != null && !ageRating.isEmpty()) {
            // Any value other than "all" must parse as an integer, otherwise parseInt throws
            // NumberFormatException.
            int age = ageRating.equals("all") ? 0 : Integer.parseInt(ageRating);
            int rating = -1;
            // The loop keeps the last index whose age does not exceed the rating. For example, 15
            // gives index 5 (age 14), and any value from 19 up gives index 9.
            for (int i = 0; i < AGES.length; i++) {
                if (age >= AGES[i])
                    rating = i;
            }
            // Stays -1 only for a negative age, which leaves the header and details as the layout
            // defines them.
            if (rating != -1) {
                ((TextView) rootView.findViewById(R.id.age_rating_header)).setText(HEADERS[rating]);
                StringBuilder details = new StringBuilder();
                for (int i = 0; i < DETAILS[rating].length; i++) {
                    // A separator goes before every line except the first, so the row for 13
                    // yields six lines and no trailing newline.
                    if (i > 0)
                        details.append("\n");
                    details.append(getString(DETAILS[rating][i]));
                }
                ((TextView) rootView.findViewById(R.id.age_rating_details)).setText(details);
            }
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host's title is set when the fragment attaches, before onCreateView runs.
        activity.setTitle(R.string.product_details_info_age_rating);
    }
}
