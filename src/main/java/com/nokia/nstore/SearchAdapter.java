/*
 * Fills search result rows from a list of CompactProduct. getView inflates the row layout into a
 * new LinearLayout only when no recycled view is given and keeps its child views in a ViewHolder
 * tag. It then writes name, author, content kind, rating stars and icon for the item at that
 * position. The icon comes from BitmapCache, with the listener given at construction.
 */
package com.nokia.nstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.storage.bitmap.BitmapCache;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.ui.RatingStars;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<CompactProduct>

{

	private Context context;
	private BitmapCall.Listener listener;
	private int resource;

	public SearchAdapter(final Context context, final int resource,
			final List<CompactProduct> products, BitmapCall.Listener listener) {
		super(context, resource, products);
		this.context = context;
		this.listener = listener;
		this.resource = resource;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final LinearLayout home;
		
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			home = new LinearLayout(context);
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li;
			li = (LayoutInflater) context.getSystemService(inflater);
			// attachToRoot is true, so home wraps the inflated row; rows this adapter returns are
			// always such wrappers, which lets a recycled convertView be cast back to
			// LinearLayout.
			li.inflate(resource, home, true);

			holder = new ViewHolder();
			holder.textViewAppName = (TextView) home.findViewById(R.id.product_name);
			holder.textViewAppAuthor = (TextView) home.findViewById(R.id.product_author);
			holder.textViewSubCategory = (TextView) home.findViewById(R.id.product_sub_category);
			holder.imageViewIcon = (ImageView) home.findViewById(R.id.product_image);
			holder.ratingBar = (LinearLayout) home.findViewById(R.id.product_ratingstars_layout);

			// The tag keeps the holder on the row, so reuse skips the findViewById lookups.
			home.setTag(holder);
		} else {
			home = (LinearLayout) convertView;
			holder = (ViewHolder) home.getTag();
			
		}

		

		// Display Product name
		final CompactProduct product = getItem(position);

		holder.textViewAppName.setText(product.title);

		// Display author name
		holder.textViewAppAuthor.setText(product.author_name);

		// Display content kind
		holder.textViewSubCategory.setText(product.contentkind);

		// remove previous rating star views
		holder.ratingBar.removeAllViewsInLayout();
		// RatingStars adds star views to the layout, so without the removal above a recycled row
		// would collect stars from earlier products.
		RatingStars.addToView(holder.ratingBar, product.statistics_rating);
		 
		
		// The icon is bound anew on every call, so a recycled ImageView gets the current product's
		// icon.
		BitmapCache.instance()
				.bind(product.icon_medium, holder.imageViewIcon, listener);

		return home;

	}

	/**
	 * Child views of one inflated row, looked up once and reused each time that row is recycled.
	 */
	protected static class ViewHolder {
		TextView textViewAppName;
		TextView textViewAppAuthor;
		TextView textViewSubCategory;
		LinearLayout ratingBar;
		ImageView imageViewIcon;

	}

}
