/*
 * Adapts a list of compact products to views that show each product's name and small icon, reusing
 * recycled views through a holder stored in their tags.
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
import com.nokia.nstore.util.BitmapWorkerTask;

import java.util.List;

public class IconAdapter extends ArrayAdapter<CompactProduct> {
	private Context context;
	private int resource;

	public IconAdapter(Context context, int resource,
			List<CompactProduct> items) {
		super(context, resource, items);
		this.context = context;
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled views can be cast to LinearLayout because every new view from this adapter is a
		// LinearLayout wrapper.
		final LinearLayout listView = (LinearLayout) view;
		ViewHolder holder;
		final CompactProduct item = getItem(position);

		if (listView == null) {
			final LinearLayout lView = new LinearLayout(context);
			final String inflater = Context.LAYOUT_INFLATER_SERVICE;
			final LayoutInflater vi = (LayoutInflater) context
					.getSystemService(inflater);
			holder = new ViewHolder();
			// With attachToRoot true, inflate returns the wrapper lView, so the holder is tagged
			// on the view that is returned and later recycled.
			view = vi.inflate(resource, lView, true);
			holder.imageViewIcon = (ImageView) lView.findViewById(R.id.productIcon);
			holder.textViewName = (TextView) lView.findViewById(R.id.productName);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.textViewName.setText(item.title);
		// The icon view carries the product URL as its tag, while its bitmap is loaded in the
		// background from the small icon address.
		holder.imageViewIcon.setTag(item.url);
		BitmapWorkerTask.loadBitmap(item.icon_small, holder.imageViewIcon);
		return view;
	}

	protected static class ViewHolder {
		ImageView imageViewIcon;
		TextView textViewName;
	}
	
}
