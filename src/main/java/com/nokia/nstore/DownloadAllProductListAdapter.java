/*
 * Shows a list of product downloads as rows, each with title, author, icon, a download label, a
 * progress line and a cancel button. A map keyed by download id mirrors the adapter's list, so
 * downloads can be found by id or install id; addProduct keeps both in step. getView reuses row
 * views through a holder, binds the product's text and icon, wires the cancel button to the
 * install manager, then picks which widgets show from the download's install state and phase.
 */
package com.nokia.nstore;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.ProductDownload;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.storage.bitmap.BitmapCache;
import com.nokia.nstore.storage.bitmap.BitmapCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAllProductListAdapter extends ArrayAdapter<ProductDownload> {

	final static String TAG = "NStore:DownloadAllProductListAdapter";

	/**
	 * Holds the row's child views, found once when the row is inflated, so recycled rows skip
	 * findViewById; item records the product last bound to the row.
	 */
	protected static class ViewHolder {
		TextView textViewAppName;
		TextView textViewAppAuthor;
        TextView downloadText;
		LinearLayout progressLine;

		ProgressBar progressBar;
		CompactProduct item;
		ImageView imageViewIcon;
		View cancelButton;
	}

	private Context context;
	private int resource;
	/**
	 * Index of downloads by getId(); a repeated id keeps only the last download, while the adapter
	 * list keeps both.
	 */
	private Map<String, ProductDownload> itemsCache;
	private BitmapCall.Listener listener;
	/**
	 * When equal to "publisher", rows hide the author line.
	 */
	private String listType;
	
	public DownloadAllProductListAdapter(final Context context,
			final int textViewResourceId, final List<ProductDownload> objects,
			BitmapCall.Listener listener, String listType) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.resource = textViewResourceId;
		this.listener = listener;
		this.listType = listType;
		// Sized to the initial list and filled from it, so lookups by id work before any
		// addProduct call.
		this.itemsCache = new HashMap<String, ProductDownload>(objects.size());
		for(ProductDownload download : objects) {
			this.itemsCache.put(download.getId(), download);
		}
	}
	
	
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout rowView = (LinearLayout) convertView;
		ViewHolder viewHolder = null;

		// A fresh row is a LinearLayout wrapper with the resource inflated into it; inflate with
		// attach set to true returns the wrapper, so the holder tag sits on the wrapper, which is
		// what comes back as convertView on reuse.
		if (convertView == null) {
			rowView = new LinearLayout(this.context);
			LayoutInflater layoutInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(this.resource, rowView, true);

			viewHolder.textViewAppName = (TextView) convertView
					.findViewById(R.id.product_name);
            viewHolder.textViewAppAuthor = (TextView) convertView
                    .findViewById(R.id.product_author);
			viewHolder.imageViewIcon = (ImageView) convertView
					.findViewById(R.id.product_image);
            viewHolder.downloadText = (TextView) convertView
                    .findViewById(R.id.product_download);
            viewHolder.progressLine = (LinearLayout) convertView
                    .findViewById(R.id.product_download_progressline);
            viewHolder.cancelButton = (View) convertView
                    .findViewById(R.id.product_detail_downloadcancel);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.product_detail_progressbar);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getItem(int) reads the adapter list by position, unlike getItem(String), which reads the
		// map.
		final ProductDownload download = this.getItem(position);
        final CompactProduct item = download.getProduct();
		if (item != null) {
			viewHolder.textViewAppName.setText(item.title);
            if ("publisher".equals(this.listType)) {
                viewHolder.textViewAppAuthor.setVisibility(View.GONE);
            } else {
                viewHolder.textViewAppAuthor.setText(item.author_name);
            }
			// Any state other than 4 shows the Download label; state 4 also hides it in the switch
			// below.
			if(download.getInstallState() != 4) {
				viewHolder.downloadText.setText(R.string.download);
                viewHolder.downloadText.setVisibility(View.VISIBLE);
			}
			viewHolder.item = item;

			BitmapCache.instance().bind(item.icon_small,
					viewHolder.imageViewIcon, position, this.listener);
			
		}

		
		// A new listener is made on each bind and captures this row's item, so a recycled cancel
		// button acts on the product now shown; it looks up the request id for the product id and
		// cancels that request.
		View.OnClickListener handler  = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch(v.getId())
				{
				case R.id.product_detail_downloadcancel:
				{
            		Log.d(TAG, "download cancel" + item.package_name);
					long requestId = InstallManager.instance().getRequestId(item.productid);
					InstallManager.instance().cancel(requestId);
					break;
				}
				}
				
			}
		};
		
		
		viewHolder.cancelButton.setOnClickListener(handler);

        // Rows are recycled, so visibilities left by an earlier item are reset here before the
        // state switch hides what the current state does not need.
        viewHolder.textViewAppAuthor.setVisibility(View.VISIBLE);
        viewHolder.cancelButton.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.progressLine.setVisibility(View.GONE);


		// States 2 and 5 depend on the phase, 3 shows an indeterminate bar with no cancel button,
		// 4 only hides the label, 8 hides the progress line, and any other state keeps the
		// defaults set above.
		switch (download.getInstallState()) {
		case 2:
		case 5:
			switch (download.getInstallPhase()) {
			case DOWNLOADING_URL:
                viewHolder.textViewAppAuthor.setVisibility(View.GONE);
                viewHolder.downloadText.setVisibility(View.GONE);
                viewHolder.progressLine.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setIndeterminate(true);
				break;
			case INSTALLING:
			{
                Log.d(TAG, "download.getInstallState() INSTALLING: ");
				// Progress as a percent of content size: 250 of 1000 gives 0.25, then 25, so the
				// bar is set to 25; a progress of 0 gives 0 and the progress line stays hidden.
				double percent = (double)download.getProgress() / (double)download.getContentSize();
				percent *= 100;
                Log.d(TAG, "download.getInstallState() INSTALLING: Percent: " + percent);
                viewHolder.progressLine.setVisibility(percent > 0 ? View.VISIBLE : View.GONE);
                // Visibility was set just above, so this check matches percent > 0.
                if (viewHolder.progressLine.getVisibility() == View.VISIBLE) {
                    Log.d(TAG, "download.getInstallState() INSTALLING: progressLine visible: ");
                    viewHolder.textViewAppAuthor.setVisibility(View.GONE);
                    viewHolder.downloadText.setVisibility(View.GONE);
                    viewHolder.progressBar.setIndeterminate(false);
                    viewHolder.progressBar.setProgress((int) percent);
                }
				break;
			}
			}
			break;

		case 3:
		{
            Log.d(TAG, "download.getInstallState() INSTALLMANAGER_STATE_INSTALLING: ");
            viewHolder.textViewAppAuthor.setVisibility(View.GONE);
            viewHolder.downloadText.setVisibility(View.GONE);
            viewHolder.progressLine.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setIndeterminate(true);
            convertView.findViewById(R.id.product_detail_downloadcancel).setVisibility(View.GONE);
			break;
		}
		case 4:
			viewHolder.downloadText.setVisibility(View.GONE);
			break;
		case 8:
            viewHolder.progressLine.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		return convertView;
	}

	/**
	 * Wraps the product, appends it to the adapter list and indexes it by id, returning the new
	 * download so the caller can update it.
	 */
	public ProductDownload addProduct(CompactProduct product) {
		ProductDownload download = new ProductDownload(product);

		this.add(download);

		this.itemsCache.put(download.getId(), download);

		return download;
		
	}
	
	public ProductDownload getItem(String id) {
		return this.itemsCache.get(id);
		
	}

	/**
	 * Scans the map and returns the first match in hash order, or null when no download has that
	 * install id.
	 */
	public ProductDownload getItemByInstallId(long installId) {
		for (ProductDownload product : this.itemsCache.values()) {
			if (product.getInstallId() == installId) {
				return product;
			}
		}
		
		return null;
	}

	/**
	 * Returns the live map, so changes made by the caller affect lookups here.
	 */
	public Map<String, ProductDownload> getItems() {
		return this.itemsCache;
	}
	
	/**
	 * Builds a new list in map iteration order, which need not match the order of the rows.
	 */
	public List<CompactProduct> getProductsList() {
		List<CompactProduct> productList = new ArrayList<CompactProduct>();
		for (ProductDownload downloadProduct : this.itemsCache.values()) {
			productList.add(downloadProduct.getProduct());
		}
		
		return productList;
	}
}
