/*
 * Shows the bottom part of a screenshot in an image view, with a progress spinner visible until a
 * screenshot arrives.
 */
package com.nokia.nstore;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class HomeListWrapFragment extends Fragment {
    static final String TAG = "NStore:ScreenshotFragment";	
    ImageView imageView = null;
    View spinner = null;
	public HomeListWrapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View rootView = inflater.inflate(R.layout.fragment_homelistwrap, container, false);
		spinner = rootView.findViewById(R.id.marker_progress);
		imageView = (ImageView)rootView.findViewById(R.id.image);
		return rootView;
	}

	/**
	 * Crops a region the size of the image view from the bottom of the screenshot; for example, a
	 * 1920 px tall screenshot and a 400 px tall view give rows 1520 to 1919. It needs onCreateView
	 * to have run, a BitmapDrawable and a laid-out view no larger than the bitmap, or createBitmap
	 * throws; a null screenshot leaves the spinner showing.
	 */
	public void updateScreenShot(Drawable screenshot) {
		if (screenshot != null) {
			spinner.setVisibility(View.GONE);
			final Bitmap bitmap = ((BitmapDrawable) screenshot).getBitmap();
			final Drawable d = new BitmapDrawable(getResources(), Bitmap.createBitmap(bitmap, 0, screenshot.getIntrinsicHeight() - imageView.getHeight(), imageView.getWidth(), imageView.getHeight(), null, false));
			imageView.setImageDrawable(d);
		}
	}

}
