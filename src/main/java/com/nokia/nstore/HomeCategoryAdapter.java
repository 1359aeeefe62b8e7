/*
 * Builds the rows of a category ListView in two layouts chosen by each item's listType. Type 0
 * shows one product with its name, author, summary, icon and rating. Type 1 shows a row of up to
 * three product icons. getView inflates a row and its cells once, keeps them in a ViewHolder tag,
 * and rebinds product data on each call. Clicks go to buttonPressHandler, with the product url as
 * the clicked view's tag.
 */
package com.nokia.nstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nokia.nstore.models.MiniProduct;
import com.nokia.nstore.storage.bitmap.BitmapCache;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.ui.RatingStars;

import java.util.List;

public class HomeCategoryAdapter extends ArrayAdapter<HomeCategoryListItem> {
	private Context context;
	private BitmapCall.Listener listener;
	private static final int MAX_ICONS_IN_ROW = 3;
	/**
	 * Decoded once when the class loads, from the application context's resources, and shown in
	 * the unused icon cells of a three-icon row.
	 */
	static Bitmap mPlaceHolderBitmap = BitmapFactory.decodeResource(NStoreApplication.getContext().getResources(), R.drawable.blank_image_transparent);
	
	public HomeCategoryAdapter(Context context, List<HomeCategoryListItem> items, BitmapCall.Listener listener) {
		super(context, 0, items);
		this.context = context;
		this.listener = listener;
	}
		
	public void setButtonPressHandler(View.OnClickListener buttonPressHandler){
		this.buttonPressHandler = buttonPressHandler;
	}

	/**
	 * Matches the two listType values 0 and 1, so each layout gets its own recycle pool.
	 */
	public int getViewTypeCount(){
		return 2;
	}
	
	public int getItemViewType(int position){
		HomeCategoryListItem data = getItem(position);
		return data.listType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = (LinearLayout)convertView;
		HomeCategoryListItem listItem = getItem(position);
		ViewHolder holder;
		
		if (convertView == null) {
			LinearLayout vi = new LinearLayout(context);
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(listItem.getResource(), vi, true);
			
			if (listItem.listType == 0){
				// A single-product row stores its whole item layout in slot 0 so it can receive
				// the click listener and url tag.
				holder.gridviewItems[0] = (LinearLayout) convertView.findViewById(R.id.homecategory_item_layout);
			}else if (listItem.listType == 1){
				// Builds one row of three cells with weight 1 each, so they share the row's width
				// equally. Each cell gets the listener current at creation time.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				int maxItemsInRow = MAX_ICONS_IN_ROW;
				int rows = 1;
				for (int rownum = 0; rownum < rows; rownum++){
					int rowOffset =  rownum * maxItemsInRow;
					
					for (int i = 0; i < maxItemsInRow; i++){
						// Inflated with vi as parent but not attached, then added to the row
						// container found in the inflated layout.
						holder.gridviewItems[rowOffset + i] = (LinearLayout)layoutInflater.inflate(R.layout.product_icon, vi, false);
						holder.gridviewItems[rowOffset + i].setOnClickListener(buttonPressHandler);
						LinearLayout grid = (LinearLayout) convertView.findViewById(R.id.category_grid_row);
						grid.addView(holder.gridviewItems[rowOffset + i]);
						holder.gridviewItems[rowOffset + i].setLayoutParams(params);
					}
				}
				
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		if (listItem.listType == 0){
			final MiniProduct mp = (MiniProduct) listItem.product;
			// A null product leaves a recycled row showing whatever it held before.
			if (mp != null){
				((TextView)convertView.findViewById(R.id.product_name)).setText(mp.title);
				((TextView)convertView.findViewById(R.id.product_author)).setText(mp.author_name);
				((TextView)convertView.findViewById(R.id.product_summary)).setText(mp.desc);
				BitmapCache.instance().bind(mp.icon_small, (ImageView)convertView.findViewById(R.id.product_image), listener);
				LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.ratingstars_layout);
				ll.setVisibility(View.VISIBLE);
				ll.removeAllViewsInLayout();
				RatingStars.addToView(ll, mp.statistics_rating);
				// Re-attached on every bind, so a handler set after creation still reaches this
				// row.
				holder.gridviewItems[0].setOnClickListener(buttonPressHandler);
				holder.gridviewItems[0].setTag(mp.url);
			}
		}else if (listItem.listType == 1){
			HomeCategoryListItem carouselItem = (HomeCategoryListItem) listItem;
			MiniProduct[] products = (MiniProduct[])carouselItem.products;
			if ((products != null) && (products.length > 0)){
				//~ Get products
				int i ;
				// Binds at most three products; any beyond the third are not shown.
				for(i = 0; i < products.length && i < MAX_ICONS_IN_ROW; i++){
						MiniProduct p = products[i];
						LinearLayout grid = holder.gridviewItems[i];
						if (p != null && grid != null){
							BitmapCache.instance().bind(p.icon_small, (ImageView)grid.findViewById(R.id.productIcon), listener);					
							((TextView) grid.findViewById(R.id.productName)).setText(p.title);
							LinearLayout ll = (LinearLayout) grid.findViewById(R.id.ratingstars_layout);
							ll.setVisibility(View.VISIBLE);
							ll.removeAllViewsInLayout();
							RatingStars.addToView(ll, p.statistics_rating);
							grid.setTag(p.url);
						}
				}
				//Hide rest of icons
				for(; i < MAX_ICONS_IN_ROW; i++){
					// Unused cells are reset in place with the placeholder bitmap, a null tag and
					// hidden stars. For example, with 2 products only cell 2 is cleared.
					LinearLayout grid = holder.gridviewItems[i];
					grid.setTag(null);
					BitmapCache.instance().bind("", mPlaceHolderBitmap, (ImageView)grid.findViewById(R.id.productIcon), listener);
					((TextView) grid.findViewById(R.id.productName)).setText(null);
					(grid.findViewById(R.id.ratingstars_layout)).setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Null until setButtonPressHandler runs; icon cells built before that keep no listener.
	 */
	View.OnClickListener buttonPressHandler = null;

	protected static class ViewHolder {
		/**
		 * Three slots for the icon row; a single-product row uses only slot 0.
		 */
		LinearLayout[] gridviewItems = new LinearLayout[MAX_ICONS_IN_ROW];
	}
}
