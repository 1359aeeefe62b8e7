/*
 * Adapts SubcategoryListItem entries into list rows of two view types. A type-0 row shows one
 * category as a title, up to six product cards laid out as two rows of three, and a "see more"
 * button. All of these share the handler from setButtonPressHandler, and their tags carry either a
 * product url or the Category, so the handler can tell what was tapped. Rows of other types are
 * inflated from item.getResource() and left unbound.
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

import com.nokia.nstore.models.Category;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.storage.bitmap.BitmapCache;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.ui.RatingStars;

import java.util.List;

public class SubcategoryAdapter extends ArrayAdapter<SubcategoryListItem> 
{
	private Context context;
	/**
	 * A shared placeholder image that fills the empty product cards.
	 */
	static Bitmap mPlaceHolderBitmap = BitmapFactory.decodeResource(NStoreApplication.getContext().getResources(), R.drawable.blank_image_transparent);
	View.OnClickListener buttonPressHandler = null;

	private BitmapCall.Listener listener;

	public SubcategoryAdapter(Context context,List<SubcategoryListItem> subcategories,BitmapCall.Listener listener) 
	{	
		super(context, 0, subcategories);
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Must be called before any rows are created, because the handler is attached only when a row
	 * is first inflated. Recycled rows keep the handler they were given then.
	 */
	public void setButtonPressHandler(View.OnClickListener handler)
	{
		this.buttonPressHandler = handler;
	}

	@Override
	public int getViewTypeCount() 
	{
		// listType values must therefore be 0 or 1 so that ListView recycles each row only into a
		// row of the same layout.
		return 2;
	}

	@Override
	public int getItemViewType(final int position) 
	{
		final SubcategoryListItem item = getItem(position);
		return item.listType;
	}   

	@Override
	public View getView(final int position, View rowView, final ViewGroup onParent) 
	{
		LinearLayout lineView = (LinearLayout) rowView;

		final SubcategoryListItem item = getItem(position);

		ViewHolder holder = null;
		if (rowView == null) 
		{
			final LinearLayout finalLineView = new LinearLayout(context);

			final String inflater = Context.LAYOUT_INFLATER_SERVICE; 
			final LayoutInflater vi;
			vi = (LayoutInflater) context.getSystemService(inflater);

			holder = new ViewHolder();

			// attachToRoot is true, so rowView becomes the LinearLayout wrapper that holds the
			// inflated layout, and the holder is tagged on that wrapper.
			rowView = vi.inflate(item.getResource(), finalLineView,true);
			if (item.listType == 0) 
			{
				final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				for (int j = 0; j < 6; j++) 
				{
					// All six cards are created up front, even for categories with fewer products.
					// Binding later only fills them or clears them.
					holder.gridviewItems[j]= (LinearLayout) vi.inflate(R.layout.product_icon, finalLineView,false);
					holder.gridviewItems[j].setOnClickListener(buttonPressHandler);

					// first three cards go to the first row, the rest to the second
					int resId = (j < 3) ? R.id.firstRow : R.id.secondRow;

					((LinearLayout) rowView.findViewById(resId)).addView(holder.gridviewItems[j]);
					holder.gridviewItems[j].setLayoutParams(param);
				}
				holder.textViewCategoryName = (TextView) rowView.findViewById(R.id.action_text);
				holder.textViewCategoryName.setOnClickListener(buttonPressHandler);

				holder.gridButton = (TextView) rowView.findViewById(R.id.action_seemore);
				holder.gridButton.setOnClickListener(buttonPressHandler);
			}
			rowView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) rowView.getTag();
		}

		if (item.listType == 0) 
		{
			final Category category = item.category;
			holder.textViewCategoryName.setText(category.label);

			// Example: 4 products show both rows, fill cards 0 to 3 and clear cards 4 and 5. 8
			// products fill all six cards, show "see more", and tag the title with the category.
			if( category.products != null && category.products.length > 0  ) 
			{
				int idx = 0;
				final int limit = category.products.length;
				rowView.findViewById(R.id.firstRow).setVisibility(limit>0?View.VISIBLE:View.GONE);
				rowView.findViewById(R.id.secondRow).setVisibility(limit>3?View.VISIBLE:View.GONE);
					
				// idx counts the filled cards and is capped at six, so extra products are not
				// shown in the row.
				for (int i = 0; i < limit && idx<6; i++,idx++) 
				{
					final CompactProduct pc = category.products[i];
					LinearLayout lineLayout = holder.gridviewItems[i];
					if (pc!=null && lineLayout!=null)
					{
						BitmapCache.instance().bind(pc.icon_small,(ImageView) lineLayout.findViewById(R.id.productIcon),this.listener);
						((TextView) lineLayout.findViewById(R.id.productName)).setText(pc.title);

						LinearLayout productStars =  ((LinearLayout) lineLayout.findViewById(R.id.ratingstars_layout));
						productStars.setVisibility(View.VISIBLE);
						productStars.removeAllViewsInLayout();
						RatingStars.addToView(productStars,pc.statistics_rating);
						// The product url in the tag is what the shared click handler reads. Empty
						// cards get a null tag.
						lineLayout.setTag(pc.url);
					}
				}

				// clear the cards that have no product
				for (int i = idx; i < 6; i++) 
				{
					LinearLayout lineLayout = holder.gridviewItems[i];
					lineLayout.setTag(null);

					BitmapCache.instance().bind("", mPlaceHolderBitmap,(ImageView) lineLayout.findViewById(R.id.productIcon),this.listener);
					((TextView) lineLayout.findViewById(R.id.productName)).setText(null);
					lineLayout.findViewById(R.id.ratingstars_layout).setVisibility(View.GONE);
				}

				holder.gridButton.setTag(category);
				// More than six products turns on "see more", and the title becomes clickable
				// through its Category tag. Otherwise the title tag is null.
				holder.gridButton.setVisibility(limit>6 ? View.VISIBLE : View.GONE);
				holder.textViewCategoryName.setTag(limit>6 ? category : null);
			}
			else
			{
				// A category without products hides both rows and nulls every tag, so a recycled
				// row gives the handler no stale target.
				rowView.findViewById(R.id.firstRow).setVisibility(View.GONE);
				rowView.findViewById(R.id.secondRow).setVisibility(View.GONE);
				for (int i = 0; i < 6; i++) 
				{
					holder.gridviewItems[i].setTag(null);
				}
				holder.gridButton.setTag(null);
				holder.gridButton.setVisibility(View.GONE);
				holder.textViewCategoryName.setTag(null);
			}
		}

		return rowView;
	}

	/**
	 * Cached on the row wrapper so that recycled type-0 rows skip the findViewById lookups. Other
	 * row types get an empty holder.
	 */
	protected static class ViewHolder 
	{
		TextView textViewCategoryName;
		LinearLayout gridviewItems[] = new LinearLayout[6];
		TextView gridButton;
	}

}
