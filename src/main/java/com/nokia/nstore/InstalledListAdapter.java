/*
 * Builds list rows for installed-app groups, each row a header with group name and count, a more
 * button and a body filled from the item's HashMap. Items with listType 0 lay out product icons in
 * a grid of at most MAX_ROWS_IN_GRID rows sized to the parent's width, each icon with a name and
 * either a rating or an update label. Items with listType 1 show a single strip of bare icon
 * images. Icons load through the shared BitmapCache with the listener given at construction. Icon
 * clicks go to itemPressHandler with the CompactProduct as tag, while name, more button and strip
 * clicks go to morePressHandler with the group id as tag.
 */
package com.nokia.nstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.storage.bitmap.BitmapCache;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.ui.RatingStars;
import com.nokia.nstore.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class InstalledListAdapter extends ArrayAdapter<InstalledListItem> {
	private Context context;
	private BitmapCall.Listener listener;
	public InstalledListAdapter(Context context, List<InstalledListItem> objects, BitmapCall.Listener listener) {
		super(context, 0, objects);
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * Rough pixel widths used to work out how many items fit across the parent;
	 * LAYOUT_MARGINS_OFFSET is subtracted from the width before it is divided among them.
	 */
	private static final int APPROXIMATE_GRID_ITEM_SIZE = 126;
	private static final int APPROXIMATE_LIST_ITEM_SIZE = 90;	
	private static final int LAYOUT_MARGINS_OFFSET = 30;
	private static final int MAX_ROWS_IN_GRID = 2;

	/**
	 * Cached on each row view; rows and productIcons hold the grid rows and icons built on the
	 * last bind and are emptied before each rebind.
	 */
	protected static class ViewHolder {
		TextView textViewName;
		TextView textViewCount;
		LinearLayout ratingBar;
		View moreButton;
		Vector<LinearLayout> rows = new Vector<LinearLayout>();
		Vector<LinearLayout> productIcons = new Vector<LinearLayout>();		
		LinearLayout collectionContainer;		
	}
	
	View.OnClickListener itemPressHandler = null;
	View.OnClickListener morePressHandler = null;
	
	/**
	 * The more button takes its handler only when its row view is created, so set both handlers
	 * before the list first asks for views.
	 */
	public void setItemPressHandler(View.OnClickListener handler) {
		itemPressHandler = handler;
	}
	
	public void setMorePressHandler(View.OnClickListener handler) {
		morePressHandler = handler;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Every listType must be 0 or 1 to fit getViewTypeCount; this keeps a grid row from being
	 * recycled as a strip row and the reverse, so the holder's collectionContainer matches the
	 * item.
	 */
	@Override
	public int getItemViewType(int position) {
		return ((InstalledListItem)getItem(position)).listType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LinearLayout listView = (LinearLayout) convertView;
		int itemsInCurrentGroup;
		itemsInCurrentGroup = 0;
		Integer groupID;
		groupID = 0;
		InstalledListItem item = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns the LinearLayout wrapper, so convertView and its
		// tag are the wrapper, not the inflated layout.
		if (convertView == null) {
			listView = new LinearLayout(context);
			
			holder = new ViewHolder();
			convertView = mInflater.inflate(item.getResource(), listView, true);
			holder.textViewName = (TextView)listView.findViewById(R.id.collectionGroupName);
			holder.textViewCount = (TextView)listView.findViewById(R.id.collectionGroupName2);
			holder.moreButton = listView.findViewById(R.id.moreButton);
			holder.moreButton.setOnClickListener(morePressHandler);
			
			// list type 0 is the grid, 1 the image strip
			if (item.listType == 0)
				holder.collectionContainer = (LinearLayout) listView.findViewById(R.id.collection_grid);
			else if (item.listType == 1)
				holder.collectionContainer = (LinearLayout) listView.findViewById(R.id.collection_images);
			
			holder.ratingBar = (LinearLayout) listView.findViewById(R.id.product_ratingstars_layout);
			
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();

		// A recycled row still holds the last group's rows, icons, click handler and visible more
		// button; clearing them here keeps old products from showing.
		holder.rows.removeAllElements();
		holder.collectionContainer.removeAllViewsInLayout();
		holder.collectionContainer.setOnClickListener(null);
		holder.productIcons.removeAllElements();
		holder.moreButton.setVisibility(View.GONE);

		// Widths come from the parent's last measure, so item counts follow the current list
		// width.
		final int parentWidth = parent.getMeasuredWidth();
		if (item.listObject instanceof HashMap && item.listType == 0) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) item.listObject;
			Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
			// Example: a parent width of 720 gives fitCount 720/126 = 5 icons per row, each
			// (720-30)/5 = 138 pixels wide.
			final int fitCount = parentWidth/APPROXIMATE_GRID_ITEM_SIZE;
			final int fitSize = (parentWidth - LAYOUT_MARGINS_OFFSET)/fitCount;
			final ViewGroup.LayoutParams rowlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			final ViewGroup.LayoutParams iconlp = new ViewGroup.LayoutParams(fitSize, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			// The title entry holds a string-resource id, shown as the group name and tagged on
			// the name view so its click tells the handler which group was chosen.
			Object obj = map.get("title");
			if (obj != null && obj instanceof Integer) {
				groupID = (Integer) obj;
				holder.textViewName.setText(groupID);
				holder.textViewName.setOnClickListener(morePressHandler);
				holder.textViewName.setTag(groupID);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.textViewName.getLayoutParams();
				// Pins the name to the leading edge in both right-to-left and left-to-right
				// layouts.
				params.addRule(Utils.isLayoutRtl()?RelativeLayout.ALIGN_PARENT_RIGHT:RelativeLayout.ALIGN_PARENT_LEFT);
				holder.textViewName.setLayoutParams(params);
			}
			
			
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				
				// The count entry is the group's total size as a string; it is shown next to the
				// name and decides below whether the group has more items than the grid shows.
				if (entry.getKey().equals("count")) {
					if (entry.getValue() instanceof String) {
					    itemsInCurrentGroup = Integer.parseInt((String) entry.getValue());
						holder.textViewCount.setText((String) entry.getValue());
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.textViewCount.getLayoutParams();
						params.addRule(Utils.isLayoutRtl() ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.collectionGroupName);
						holder.textViewCount.setLayoutParams(params);
					}
					continue;
				}
				
				// The title entry and any other non-product values fall through without adding an
				// icon.
				if (entry.getValue() instanceof CompactProduct) {
				    LinearLayout icon = (LinearLayout) mInflater.inflate(R.layout.product_icon, listView, false);
					icon.setLayoutParams(iconlp);
					icon.setTag(entry.getValue());
					icon.setOnClickListener(itemPressHandler);
					
					// Update groups show an update label on each icon instead of rating stars.
					if (groupID == R.string.updates) {
						TextView utw = (TextView) icon.findViewById(R.id.update);
						if (utw != null) {
							utw.setVisibility(View.VISIBLE);
							utw.setPadding(0, 0, 0, 20);
						}							
					}

					LinearLayout ll;
					// A new row starts each time the icon count is a multiple of fitCount; with
					// fitCount 5, icons 0 and 5 open rows and the rest join the last row.
					if (holder.productIcons.size()%fitCount == 0) {							    
					    ll = new LinearLayout(context); 
					    ll.setLayoutParams(rowlp);
					    ll.setOrientation(LinearLayout.HORIZONTAL);
					    holder.rows.add(ll);
						holder.collectionContainer.addView(ll);														
					}
					else 
						ll = holder.rows.lastElement();
					
					ll.addView(icon);
					holder.productIcons.add(icon);

					ImageView iv = (ImageView) icon.findViewById(R.id.productIcon);
					TextView tv = (TextView) icon.findViewById(R.id.productName);
			        BitmapCache.instance().bind(((CompactProduct) entry.getValue()).icon_small, iv, listener);

					if (groupID != R.string.updates)
					{
						CompactProduct p = (CompactProduct) entry.getValue();
						LinearLayout ll2 = (LinearLayout) icon.findViewById(R.id.ratingstars_layout);
					
						ll2.setVisibility(View.VISIBLE);
						ll2.removeAllViewsInLayout();
						RatingStars.addToView(ll2, p.statistics_rating);
					}
					
					tv.setText(((CompactProduct) entry.getValue()).title);
					
					// Stops after MAX_ROWS_IN_GRID full rows; with fitCount 5 that is 10 icons,
					// and the more button appears only if the count exceeds 10.
					if (holder.productIcons.size() == fitCount*MAX_ROWS_IN_GRID && itemsInCurrentGroup > fitCount*MAX_ROWS_IN_GRID) {
						holder.moreButton.setVisibility(View.VISIBLE);
						holder.moreButton.setTag(groupID);							
						break;
					}						
				}
			}
		}
		else if (item.listObject instanceof HashMap && item.listType == 1) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) item.listObject;
	        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
	        
	        Object obj = map.get("title");
	        if (obj != null && obj instanceof Integer) {
	        	groupID = (Integer) obj;
				holder.textViewName.setText(groupID);
				holder.textViewName.setOnClickListener(morePressHandler);
				holder.textViewName.setTag(groupID);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.textViewName.getLayoutParams();
				params.addRule(Utils.isLayoutRtl()?RelativeLayout.ALIGN_PARENT_RIGHT:RelativeLayout.ALIGN_PARENT_LEFT);
				holder.textViewName.setLayoutParams(params);
	        }
	        
			// Example: a width of 720 gives fitCount 720/90 = 8 and square images of (720-30)/8 =
			// 86 pixels.
			final int fitCount = parentWidth/APPROXIMATE_LIST_ITEM_SIZE;
			final int fitSize = (parentWidth - LAYOUT_MARGINS_OFFSET)/fitCount;
			LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(fitSize, fitSize);
			
			// In a strip, a tap on the container opens the group, since the images get no handlers
			// of their own.
			holder.collectionContainer.setOnClickListener(morePressHandler);
			holder.collectionContainer.setTag(groupID);								
			int productCount = 0;
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				
				if (entry.getKey().equals("count")) {
					if (entry.getValue() instanceof String)
					{
						itemsInCurrentGroup = Integer.parseInt((String)entry.getValue());
						holder.textViewCount.setText((String) entry.getValue());
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.textViewCount.getLayoutParams();
						params.addRule(Utils.isLayoutRtl() ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, R.id.collectionGroupName);
						holder.textViewCount.setLayoutParams(params);
					}
					continue;
				}
				
				if (!(entry.getValue() instanceof CompactProduct))
					continue;

				// Allows fitCount + 1 images; with fitCount 8 up to 9 are added, and later
				// products are skipped.
				if (productCount < fitCount + 1) // one for more button 
				{
				    productCount ++;
					ImageView iv = new ImageView(context);
					iv.setLayoutParams(imageLayoutParams);				
					holder.collectionContainer.addView(iv);
					BitmapCache.instance().bind(((CompactProduct) entry.getValue()).icon_small, iv, listener);
				}
				else
				    break;
			}

			// Shown when the group's count is above fitCount, for example above 8 at a 720-pixel
			// width.
			holder.moreButton.setVisibility(itemsInCurrentGroup > fitCount ? View.VISIBLE : View.GONE);
			holder.moreButton.setTag(groupID);			
		}

		return convertView;
	}

}
