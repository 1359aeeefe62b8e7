/*
 * Backs a list of product updates, keeping beside the ArrayAdapter's list a map keyed by each
 * update's id so that rows can be found by package name or install id. The constructor, addProduct
 * and clear write to both stores, while getContent rebuilds a map from the list alone. getView
 * recycles rows through a ViewHolder and turns each update's install state and phase into row
 * visibility, progress and a cancel action.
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
import com.nokia.nstore.models.ProductUpdate;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.storage.bitmap.BitmapCache;
import com.nokia.nstore.storage.bitmap.BitmapCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateAllAdapter extends ArrayAdapter<ProductUpdate> {
   static final String TAG = "NStore:UpdateAllAdapter";	
   private Context context;
   private int resource;
   /**
    * Keyed by ProductUpdate.getId(); lookups by package name and install id read this map, not the
    * adapter's list.
    */
   private Map<String, ProductUpdate> itemsCache;   
	private BitmapCall.Listener listener;
	private int updateStringResource;
   
	/**
	 * Holds the child views of one row so recycled rows skip findViewById; it is attached to the
	 * row with setTag.
	 */
	protected static class ViewHolder {
		ImageView prodImage;
		TextView prodName;
		TextView author;
		TextView updateText;
		LinearLayout progressLine;
		View cancelButton;
		ProgressBar progressBar;	
		TextView progressStatus;
	}
	
	public UpdateAllAdapter(final Context context, int textViewResourceId,
			List<ProductUpdate> objects, int stringResource, BitmapCall.Listener listener) { 
		super(context, textViewResourceId, objects);
		this.context = context; 
		this.listener = listener;
		this.resource = textViewResourceId;
		this.updateStringResource = stringResource;
		// Sized to the initial list; if two items share an id, the later one replaces the earlier
		// in the map.
		itemsCache = new HashMap<String, ProductUpdate>(objects.size());  
		for (ProductUpdate item : objects) {
			itemsCache.put(item.getId(), item);
		}
	}
		
	/**
	 * Clear the list of products together with the cache of product updates.
	 */
	@Override
	public void clear() {
		super.clear();
		itemsCache.clear();
	}
	
	public Map<String, ProductUpdate> getUpdates() {
		return itemsCache;
	}
	
	/**
	 * Matches by id, so a different CompactProduct instance for the same product still counts as
	 * contained.
	 */
	public boolean contains(CompactProduct prod) {
		return itemsCache.get(ProductUpdate.getId(prod)) != null;
	}
	
	/**
	 * Add a product to the list. 
	 * 
	 * @param prod The product to add.
	 * @param oldUpdate The old product update object for this product, if it exists.
	 * @return The product update object for the added product.
	 */
	public ProductUpdate addProduct(final CompactProduct prod, ProductUpdate oldUpdate) {
		// Reusing the old object keeps its install id, phase and progress across a list rebuild;
		// only the product data is replaced.
		if (oldUpdate == null) {			
			oldUpdate = new ProductUpdate(prod);			
		} else {
			oldUpdate.setProduct(prod);
		}
		super.add(oldUpdate);
		itemsCache.put(oldUpdate.getId(), oldUpdate);
		return oldUpdate;
	}
	
	public ProductUpdate getItem(String packageName) {
		return itemsCache.get(packageName);
	}
	
	/**
	 * Linear scan over the map values; returns the first match in HashMap order, or null when no
	 * update has that install id.
	 */
	public ProductUpdate getItemByInstallId(long installId) {
		ProductUpdate pu = null;
		for (ProductUpdate update : itemsCache.values()) {
			if (update.getInstallId() == installId) {
				pu = update;
				break;
			}
		}
		return pu;
	}

	/**
	 * Built from the list positions, not from itemsCache, so it holds only entries currently
	 * shown.
	 */
	public Map<String, ProductUpdate> getContent() {
		int count = getCount();
		Map<String, ProductUpdate> content = new HashMap<String, ProductUpdate>(count);
		ProductUpdate item;
		for (int i = 0; i < count; ++i) {
			item = getItem(i);
			content.put(item.getId(), item);
		}
		return content;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LinearLayout row = (LinearLayout) convertView;
		// Inflating with attachToRoot true returns the new LinearLayout, which then wraps the
		// inflated row layout.
		if (convertView == null) {
			row = new LinearLayout(context);
			final String layoutInflaterService = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(layoutInflaterService);
			row = (LinearLayout)inflater.inflate(resource, row, true);
			holder = new ViewHolder();
			holder.prodImage = (ImageView) row.findViewById(R.id.product_image);
			holder.prodName= (TextView) row.findViewById(R.id.product_name);
			holder.author = (TextView) row.findViewById(R.id.product_author);
			holder.updateText = (TextView) row.findViewById(R.id.product_update);
			// Set only when a row is created, because the label is the same for every item.
			holder.updateText.setText(updateStringResource);
			holder.progressLine = (LinearLayout) row.findViewById(R.id.product_detail_progressline);
			holder.cancelButton = (View) row.findViewById(R.id.product_detail_downloadcancel);
			holder.progressBar = (ProgressBar) row.findViewById(R.id.product_detail_progressbar);
			holder.progressStatus = (TextView) row.findViewById(R.id.product_progress_status);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();			
		}
		final ProductUpdate update  = getItem(position);

		
		
		final CompactProduct item = update.getProduct();
		BitmapCache.instance().bind(item.icon_small, holder.prodImage, listener);
		holder.prodName.setText(item.title);
		holder.author.setText(item.author_name);
		// Replaced on every bind so that a recycled row cancels the request of the product it now
		// shows.
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.product_detail_downloadcancel) {
					Log.d(TAG, "download cancel" + item.package_name);
					long requestId = InstallManager.instance().getRequestId(item.productid);
					InstallManager.instance().cancel(requestId);
				}
				
			}
		});	
		// Every visibility is reset first because a recycled row may carry the state of another
		// item; the progress line starts hidden.
		holder.prodName.setVisibility(View.VISIBLE);
		holder.author.setVisibility(View.VISIBLE);
		holder.updateText.setVisibility(View.VISIBLE);
		holder.cancelButton.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.progressLine.setVisibility(View.GONE);
		holder.progressStatus.setVisibility(View.VISIBLE);
		
		switch (update.getInstallState()) {
		case 2:
		case 5:
			switch (update.getInstallPhase()) {
			case DOWNLOADING_URL:
				holder.author.setVisibility(View.GONE);
				holder.updateText.setVisibility(View.GONE);
				holder.progressLine.setVisibility(View.VISIBLE);
				holder.progressBar.setIndeterminate(true);
				holder.progressStatus.setText(R.string.downloading);
				return row;
			case INSTALLING:
				long total = update.getProgress();
				// Example: progress 512 of content size 2048 gives 25.0, so the line shows and the
				// bar is set to 25. With progress 0 the value is 0 or NaN, neither is above 0, and
				// the line stays hidden.
				double currentProgress = (double) total / update.getContentSize() * 100;
				holder.progressLine.setVisibility((currentProgress > 0) ? View.VISIBLE : View.GONE);
				if (holder.progressLine.getVisibility() == View.VISIBLE) {
					holder.author.setVisibility(View.GONE);
					holder.updateText.setVisibility(View.GONE);
					holder.progressStatus.setText(R.string.downloading);
				}
				holder.progressBar.setIndeterminate(false);			
				holder.progressBar.setProgress((int)currentProgress);
				return row;
			default:
				return row;
			}
		case 3:
			holder.author.setVisibility(View.GONE);
			holder.updateText.setVisibility(View.GONE);
			holder.progressLine.setVisibility(View.VISIBLE);
			holder.progressBar.setIndeterminate(true);
			holder.progressStatus.setText(R.string.installing);
			// Same view as holder.cancelButton; it is hidden so no cancel is offered in state 3.
			row.findViewById(R.id.product_detail_downloadcancel).setVisibility(View.GONE);
		break;		
		case 4:
			holder.updateText.setVisibility(View.GONE);
			break;
		case 8:
			holder.progressLine.setVisibility(View.GONE);
			break;
		}

		return row;
	}


}
