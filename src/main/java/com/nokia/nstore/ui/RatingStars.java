/*
 * Adds five star ImageViews to a LinearLayout and sets each one's drawable from a rating, with a
 * choice of normal or inverse star drawables.
 */
package com.nokia.nstore.ui;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nokia.nstore.R;

public class RatingStars {
	private static int MAX_IMAGES = 5;
	private ImageView[] images;
	private boolean inverse;

	public RatingStars(LinearLayout layout, int rating, boolean inverse) {
		images = new ImageView[MAX_IMAGES];
		this.inverse = inverse;

		// All five stars share this one LayoutParams instance, which fills the layout's height and
		// centres each star vertically.
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;

		for (int i = 0; i < MAX_IMAGES; ++i) {
			images[i] = new ImageView(layout.getContext());
			images[i].setLayoutParams(imageLayoutParams);
			layout.addView(images[i]);
		}
		setRating(rating);
	}

	/**
	 * The new instance is dropped, so stars added this way can't later be changed through
	 * setRating.
	 */
	public static void addToView(LinearLayout layout, int rating) {
		new RatingStars(layout, rating, false);
	}

	public static void addToView(LinearLayout layout, int rating, boolean inverse) {
		new RatingStars(layout, rating, inverse);
	}

	public void setRating(int rating) {
		// Stars at indices below the rating are active. Example: rating 3 makes stars 0–2 active
		// and 3–4 inactive. A rating of 0 or less leaves every star inactive, and 5 or more makes
		// every star active.
		for (int i = 0; i < MAX_IMAGES; ++i) {
			if (inverse) {
				images[i].setImageResource(rating > i ?
						R.drawable.n_special_ratingstar_inverse :
						R.drawable.n_special_ratingstar_inverse_inactive);
			} else {
				images[i].setImageResource(rating > i ?
						R.drawable.n_special_ratingstar :
						R.drawable.n_special_ratingstar_inactive);
			}
		}
	}
}
