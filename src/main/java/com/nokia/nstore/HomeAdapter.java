/*
 * Builds the rows of a home-screen ListView from HomeListItem entries and picks one of six row
 * layouts by each item's listType: 0 banner, 1 carousel, 2 category grid, 3 collection grid, 4
 * action row, 5 action text with a see-more button. getView inflates a row once, caches its child
 * views in a ViewHolder, and then rebinds data on every call. A recycled view is only reused for
 * the same listType, because getItemViewType returns that value. Clicks from all rows go to three
 * handlers set from outside, and each clickable view's tag carries the product url, action string
 * or model object that the handler needs. Most listeners are attached only when a row is first
 * built, so the setters should run before the list shows any rows.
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
import android.widget.ListView;
import android.widget.TextView;

import com.nokia.nstore.models.BannerHeader;
import com.nokia.nstore.models.Category;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.ProductCollection;
import com.nokia.nstore.storage.bitmap.BitmapCache;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.ui.Carousel;
import com.nokia.nstore.ui.RatingStars;

import java.util.Collection;
import java.util.List;

public class HomeAdapter extends ArrayAdapter<HomeListItem> {
	
	private static final String TAG = "NStore:HomeAdapter";
	private Context context;
	/**
	 * Every grid row holds this many cells, and the grid sizes below are counted in rows of this
	 * width.
	 */
	private static final int MAX_ICONS_IN_ROW = 3;
	/**
	 * Equals two collection rows of three cells, so a collection with more products than fit on
	 * screen shows its more button.
	 */
	private static final int MAX_COLLECTIONS_GRID_ICONS = 6;
	private static final int MAX_COLLECTIONS_GRID_ROWS = 2;
	private static final int MAX_CATEGORY_GRID_ROWS = 3;
	/**
	 * Both are captured on the first getView call; gridButtonHandler needs parentListView to map a
	 * clicked button back to its list position.
	 */
	private LayoutInflater layoutInflater = null;
	private ListView parentListView = null;
	/**
	 * Passed with every BitmapCache bind made for icons and banner images.
	 */
	private BitmapCall.Listener listener;

	public HomeAdapter(Context context, List<HomeListItem> items, BitmapCall.Listener listener) {
		super(context, 0, items);
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Shared by grid cells, banners, the carousel and action rows; createGrid and getView copy the
	 * value current at row creation into each new view.
	 */
	public void setButtonPressHandler(View.OnClickListener buttonPressHandler){
		this.buttonPressHandler = buttonPressHandler;
	}

	/**
	 * Receives clicks on category titles and, forwarded through gridButtonHandler, on category
	 * more buttons.
	 */
	public void setBannerPressHandler(View.OnClickListener bannerPressHandler){
		this.bannerPressHandler = bannerPressHandler;
	}
	
	/**
	 * Receives clicks on both collection titles and collection more buttons.
	 */
	public void setCollectionPressHandler(View.OnClickListener collectionPressHandler){
		this.collectionPressHandler = collectionPressHandler;
	}
	
	
	public void addAll(Collection<? extends HomeListItem> objects) {
		super.addAll(objects);
	}

	
	/**
	 * Must cover every listType value from 0 to 5 so the ListView keeps a separate recycle pool
	 * for each row layout.
	 */
	public int getViewTypeCount(){
		return 6;
	}
	
	public int getItemViewType(int position){
		HomeListItem data = getItem(position);
		return data.listType;
	}
	
	/**
	 * Inflates rows times three product cells into holder.mainGridviewRows and gives each weight
	 * 1, so the three cells share a row's width equally. holder.mainGridviewRows must already hold
	 * at least rows entries, and layoutInflater must be set.
	 */
	private void createGrid(ViewHolder holder, int rows){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		int maxItemsInRow = MAX_ICONS_IN_ROW;
		holder.gridviewItems = new LinearLayout[rows * maxItemsInRow];

		for (int rownum = 0; rownum < rows; rownum++){
			int rowOffset =  rownum * maxItemsInRow;
			
			for (int i = 0; i < maxItemsInRow; i++){
				holder.gridviewItems[rowOffset + i] = (LinearLayout)layoutInflater.inflate(R.layout.product_icon, null, false);
				holder.mainGridviewRows[rownum].addView(holder.gridviewItems[rowOffset + i]);
				holder.gridviewItems[rowOffset + i].setLayoutParams(params);
				holder.gridviewItems[rowOffset + i].setOnClickListener(buttonPressHandler);
	
			}
		}
	}
	
	/**
	 * Fills cells in order with at most rows times three products; extra products are dropped. A
	 * null or empty array hides the whole grid.
	 */
	private void loadGrid(ViewHolder holder, CompactProduct[] products, int rows){
		int maxItemsInRow = MAX_ICONS_IN_ROW;
		int imageCount = rows * maxItemsInRow;
		int index = 0;
		boolean hideRow = false;
		holder.mainGridview.setVisibility( ((products != null) && (products.length > 0)) ? View.VISIBLE : View.GONE);
		
		if (products != null){
			//~ Get products
			for(int i = 0; i < products.length && i < imageCount; i++, index++){
					CompactProduct p = products[i];
					LinearLayout grid = holder.gridviewItems[index];
					if (p != null && grid != null){
						BitmapCache.instance().bind(p.icon_small, (ImageView)grid.findViewById(R.id.productIcon), listener);					
						((TextView) grid.findViewById(R.id.productName)).setText(p.title);
						LinearLayout ll = (LinearLayout) grid.findViewById(R.id.ratingstars_layout);
						ll.setVisibility(View.VISIBLE);
						ll.removeAllViewsInLayout();
						RatingStars.addToView(ll, p.statistics_rating);
						grid.setTag(p.url);
		                // Re-shows the cell and its row, because a recycled view may have hidden
		                // them while showing a shorter list.
		                grid.setVisibility(View.VISIBLE);
		                ((View)grid.getParent()).setVisibility(View.VISIBLE);
					}
			}
		}
		//Hide rest of icons
		for(int i = index; i < imageCount; i++){
			// Cells are cleared in place rather than removed so a recycled row can be refilled.
			// From the first cleared cell that starts a row, that row and every later row is
			// hidden. With 4 products in the 9-cell category grid, cells 4 and 5 are cleared but
			// row 1 stays visible, and cell 6 hides rows 2 onward.
			LinearLayout grid = holder.gridviewItems[i];
			grid.setTag(null);
			((ImageView)grid.findViewById(R.id.productIcon)).setImageResource(R.drawable.blank_image_transparent);
			((TextView) grid.findViewById(R.id.productName)).setText(null);
			(grid.findViewById(R.id.ratingstars_layout)).setVisibility(View.GONE);
			
			//~ Hide full row
			if ((!hideRow) && (i % maxItemsInRow == 0)){
				hideRow = true;
			}
			if (hideRow){
				((View)grid.getParent()).setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (parentListView == null){
			parentListView = (ListView)parent;
		}
		if (layoutInflater == null){
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		
		LinearLayout layout = (LinearLayout)convertView;
		HomeListItem listItem = getItem(position);
		ViewHolder holder;
		
		// The layout is inflated into a fresh LinearLayout with attachToRoot true, so the returned
		// convertView is that wrapper, and child lookups go through vi.
		if (convertView == null) {
			LinearLayout vi = new LinearLayout(context);
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(listItem.getResource(), vi, true);
			convertView.setTag(holder);
			
			if (listItem.listType == 2){
				holder.textViewTitle = (TextView) vi.findViewById(R.id.categoryName);
				holder.textViewTitle.setOnClickListener(bannerPressHandler);
				holder.mainGridview = (LinearLayout) vi.findViewById(R.id.category_grid);
				holder.mainGridviewRows = new LinearLayout[MAX_CATEGORY_GRID_ROWS];
				holder.mainGridviewRows[0] = (LinearLayout) holder.mainGridview.findViewById(R.id.category_grid_row0);
				holder.mainGridviewRows[1] = (LinearLayout) holder.mainGridview.findViewById(R.id.category_grid_row1);
				holder.mainGridviewRows[2] = (LinearLayout) holder.mainGridview.findViewById(R.id.category_grid_row2);
				holder.gridButton = (TextView) vi.findViewById(R.id.category_grid_button);
				// Routed through gridButtonHandler rather than straight to bannerPressHandler so
				// the button's visibility is refreshed after each click.
				holder.gridButton.setOnClickListener(gridButtonHandler);
				createGrid(holder, MAX_CATEGORY_GRID_ROWS);
			}else if (listItem.listType == 3){
				holder.textViewTitle = (TextView) vi.findViewById(R.id.collectionName);
				holder.textViewTitle.setOnClickListener(collectionPressHandler);
				holder.mainGridview = (LinearLayout) vi.findViewById(R.id.collection_grid);
				holder.mainGridviewRows = new LinearLayout[MAX_COLLECTIONS_GRID_ROWS];
				holder.mainGridviewRows[0] = (LinearLayout) holder.mainGridview.findViewById(R.id.collection_grid_row0);
				holder.mainGridviewRows[1] = (LinearLayout) holder.mainGridview.findViewById(R.id.collection_grid_row1);
				holder.gridButton = (TextView) vi.findViewById(R.id.collection_grid_button);
				holder.gridButton.setOnClickListener(collectionPressHandler);
				createGrid(holder, MAX_COLLECTIONS_GRID_ROWS);
				
			}else if (listItem.listType == 1){
				//~ Whole carousels is already bound to vi
				((Carousel)listItem.listObject).bindToView(vi);
				holder.bannerlayout = (View) vi.findViewById(R.id.carousel_container);
				holder.bannerlayout.setOnClickListener(buttonPressHandler);
			}else if (listItem.listType == 0){
				holder.bannerlayout = (View) vi.findViewById(R.id.banner_layout);
				holder.textViewBannerName = (TextView) vi.findViewById(R.id.banner_line1);
				holder.imageViewIcon = (ImageView) vi.findViewById(R.id.banner_image);
				holder.bannerlayout.setOnClickListener(buttonPressHandler);
			}else if (listItem.listType == 5){
				holder.textViewBannerName = (TextView) vi.findViewById(R.id.action_text);
				holder.actionButton = (View)vi.findViewById(R.id.action_seemore);
				holder.actionButton.setOnClickListener(buttonPressHandler);
			}else if (listItem.listType == 4){
				holder.textViewBannerName = (TextView) vi.findViewById(R.id.action_text);
				holder.bannerlayout = (View)vi.findViewById(R.id.action_layout);
				holder.bannerlayout.setOnClickListener(buttonPressHandler);
			}
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// The bind phase runs for new and recycled rows alike and relies on the holder fields
		// filled for the same listType.
		if (listItem.listType == 2){
			final Category item = (Category) listItem.listObject;
			final CompactProduct[] products = item.products;
			holder.textViewTitle.setText(item.label);
			holder.textViewTitle.setTag(item);
			holder.gridButton.setTag(item);
			// Only the category's hasMore flag decides the button, not the number of products.
			holder.gridButton.setVisibility(item.hasMore ? View.VISIBLE : View.GONE);
			loadGrid(holder, products, MAX_CATEGORY_GRID_ROWS);
		}else if (listItem.listType == 3){
			final ProductCollection item = (ProductCollection) listItem.listObject;
			final CompactProduct[] products = item.products;
			holder.textViewTitle.setText(item.label);
			holder.textViewTitle.setTag(item);
			holder.gridButton.setTag(item);
			// For example, 7 products fill all 6 cells, and the seventh makes the more button
			// visible; 6 or fewer hide it.
			holder.gridButton.setVisibility((products != null) && (products.length > MAX_COLLECTIONS_GRID_ICONS) ? View.VISIBLE : View.GONE);
			loadGrid(holder, products, MAX_COLLECTIONS_GRID_ROWS);
		}else if (listItem.listType == 1){
			//~ Carousel content is bound when the view is created
		}else if (listItem.listType == 0){
			final BannerHeader item = (BannerHeader) listItem.listObject;
			holder.textViewBannerName.setText(item.title);
			// An empty title hides the text line so the banner shows the image alone.
			holder.textViewBannerName.setVisibility(item.title.length() > 0 ? View.VISIBLE : View.GONE);
			// A null tag marks a banner that has no product to open.
			holder.bannerlayout.setTag(item.product != null ? item.product.url : null);
			BitmapCache.instance().bind(item.image, holder.imageViewIcon, listener);
		}else if (listItem.listType == 5){
			holder.textViewBannerName.setText((String)listItem.listObject);
			holder.textViewBannerName.setTag(listItem.action);
			// Unlike most listeners, this one is attached on every bind, so a later handler change
			// reaches recycled rows.
			holder.textViewBannerName.setOnClickListener(buttonPressHandler);
			// An empty action hides the see-more button, but the text stays clickable and carries
			// the same tag.
			holder.actionButton.setVisibility(listItem.action.isEmpty() ? View.GONE : View.VISIBLE);
			holder.actionButton.setTag(listItem.action);
		}else if (listItem.listType == 4){
			holder.textViewBannerName.setText((String)listItem.listObject);
			holder.bannerlayout.setTag(listItem.action);
		}
		return convertView;
	}

	/**
	 * Only the fields used by the row's listType are filled; the others stay null.
	 */
	protected static class ViewHolder {
		TextView textViewTitle;
		TextView textViewBannerName;
		TextView gridButton;
		ImageView imageViewIcon;
		View bannerlayout;
		LinearLayout[] mainGridviewRows;
		View actionButton;
		LinearLayout mainGridview;
		LinearLayout[] gridviewItems;
	}
	
	/**
	 * Walks two parents up from the clicked button before asking the list for its position, and
	 * only logs when the button is not attached that deep. It forwards category buttons to
	 * bannerPressHandler and other buttons to buttonPressHandler.
	 */
	View.OnClickListener gridButtonHandler = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == null){
				Log.i(TAG, "gridButtonHandler onClick view is null");
			}else{
				View vParent = (View)v.getParent(); 
				if (vParent == null){
					Log.i(TAG, "gridButtonHandler onClick view parent (view id: " + v.getId() + ") is null");
				}else{
					View vParentParent = (View)vParent.getParent(); 
					if (vParentParent == null){
						Log.i(TAG, "gridButtonHandler onClick view parent (view parent id:  " + vParent.getId() + ") parent's parent is null ");
					}else{
						View view = (View)v.getParent().getParent();
			    		// The position is taken before forwarding the click so it still refers to
			    		// the row that was clicked.
			    		int position = parentListView.getPositionForView(view);
			    		
			    		if (v.getId() == R.id.category_grid_button){
			    			bannerPressHandler.onClick(v);
			    		}else{
			    			buttonPressHandler.onClick(v);
			    		}
			    		// Re-reads hasMore after the forwarded handler has run, so the button
			    		// updates at once if that handler changed the category.
			    		if (v.getId() == R.id.category_grid_button){
					    	HomeListItem listItem = getItem(position);
					    	Category item = (Category)listItem.listObject;
					    	v.setVisibility(item.hasMore ? View.VISIBLE : View.GONE);
			    		}
					}
				}
			}
    	}
	};
	
	/**
	 * Null until the setters run; views built while a handler is null keep no listener for it.
	 */
	View.OnClickListener buttonPressHandler = null;
	View.OnClickListener bannerPressHandler = null;
	View.OnClickListener collectionPressHandler = null;

}
