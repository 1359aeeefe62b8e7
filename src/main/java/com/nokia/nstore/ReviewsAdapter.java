/*
 * Fills review rows for a list, one CommentData per row, and reuses recycled rows through a
 * ViewHolder kept in each row's tag.
 */
package com.nokia.nstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nokia.nstore.models.CommentData;
import com.nokia.nstore.ui.RatingStars;
import com.nokia.nstore.util.Utils;

import java.util.List;

/**
 * ReviewsAdapter is reviews adapter to list views.
 * 
 */
public class ReviewsAdapter extends ArrayAdapter<CommentData> {

	private Context context;
	private int resource;

	public ReviewsAdapter(Context context, int resource,
			List<CommentData> items) {
		super(context, resource, items);
		this.context = context;
		this.resource = resource;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout reviewListView;
		CommentData reviewData = getItem(position);

		ViewHolder holder;

		// A new row is the inflated layout inside a fresh LinearLayout wrapper. The holder caches
		// its five child views, so later calls with a recycled row skip the lookups.
		if (convertView == null) {
			reviewListView = new LinearLayout(context);
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li;
			li = (LayoutInflater) context.getSystemService(inflater);

			// With attach set to true, inflate returns the wrapper, so the wrapper itself is the
			// row and carries the tag.
			convertView = li.inflate(resource, reviewListView, true);

			holder = new ViewHolder();
			holder.textViewTitle = ((TextView) reviewListView
					.findViewById(R.id.rating_detail_title));
			holder.textViewAuthor = ((TextView) reviewListView
					.findViewById(R.id.rating_detail_username));
			holder.textViewSummary = ((TextView) reviewListView
					.findViewById(R.id.rating_detail_comment));
			holder.textViewTime = ((TextView) reviewListView
					.findViewById(R.id.rating_detail_date));
			holder.ratingBar = (LinearLayout) reviewListView
					.findViewById(R.id.rating_detail_ratingbar);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textViewTitle.setText(reviewData.getTitle());
		holder.textViewAuthor.setText(reviewData.getAuthor());
		holder.textViewSummary.setText(reviewData.getSummary());
		holder.textViewTime.setText(Utils.formattedReviewDate(reviewData
				.getCreated()));

		// Clearing the star container first matters for recycled rows; otherwise the new stars
		// would be added after the previous review's stars.
		holder.ratingBar.removeAllViewsInLayout();
		// The rating string must parse as an integer, such as "4"; anything else throws
		// NumberFormatException out of getView.
		RatingStars.addToView(holder.ratingBar,
				Integer.parseInt(reviewData.getRating()));

		return convertView;
	}

	protected static class ViewHolder {
		LinearLayout ratingBar;
		TextView textViewTitle;
		TextView textViewAuthor;
		TextView textViewSummary;
		TextView textViewTime;
	}
}
