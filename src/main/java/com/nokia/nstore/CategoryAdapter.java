/*
 * Builds the rows of the category list in two kinds: a grid row of product tiles, or a single
 * product row with name, author, optional content kind, rating stars and icon. Each item's
 * listType picks both the row layout, through CategoryListItem.getResource, and the view type
 * reported to the ListView, so a recycled row always comes back as the same kind. When a row is
 * first made, its child views are looked up once and kept in a ViewHolder tag, and later calls
 * only refill them. Icons load through BitmapCache with the supplied listener, and tile clicks go
 * to the handler from setButtonPressHandler.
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

import com.nokia.nstore.models.Category;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.storage.bitmap.BitmapCache;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.ui.RatingStars;

import java.util.List;

/**
 * 
 * Adapter for populating product items in the category list
 **/

public class CategoryAdapter extends ArrayAdapter<CategoryListItem> {

    private Context context;
    /**
     * Passed to every BitmapCache.bind call, so the caller decides how an arriving bitmap is put
     * into its ImageView.
     */
    private BitmapCall.Listener listener;
    /**
     * Read only when a grid tile is first inflated, so it must be set before the first grid row is
     * built; tiles already built keep the old handler.
     */
    View.OnClickListener buttonPressHandler = null;

    public CategoryAdapter(Context ctxt, List<CategoryListItem> items, BitmapCall.Listener listener) {
        super(ctxt, 0, items);
        this.context = ctxt;
        this.listener = listener;
    }

    public void setButtonPressHandler(
            View.OnClickListener buttonPressHandler) {
        this.buttonPressHandler = buttonPressHandler;
    }

    // Holder for the views of one list row, used to optimize the list
    // scrolling
    protected static class ViewHolder {
        LinearLayout gridview;
        /**
         * Three slots to match CategoryListItem.MAX_GRID_ICONS, so a grid row's Category may hold
         * at most three products.
         */
        LinearLayout[] gridviewItems = new LinearLayout[3];
        TextView textViewAppName;
        TextView textViewAppAuthor;
        TextView textViewSubCategory;
        ImageView imageViewIcon;
        LinearLayout ratingBar;
    }

    @Override
    public int getViewTypeCount() {

        // Must match the number of distinct values getItemViewType can return: 0 for product rows
        // and 1 for grid rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        CategoryListItem item = getItem(position);
        // The ListView hands a recycled view back only to a position of the same type, so a reused
        // row's holder always has the fields this type fills.
        return item.listType;
    }

    @Override
    public View getView(final int position, View inView, ViewGroup parent) {
        View v = null;
        LinearLayout wrapper = null;
        View rowView = inView;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CategoryListItem item = getItem(position);
        ViewHolder viewHolder;
        // Weight 1 for every tile, so the tiles of a grid row share its width equally, for example
        // a third each with three tiles.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        // Do we have an existing view to reuse or not
        if (rowView == null) {
            // Create the view
            viewHolder = new ViewHolder();
            wrapper = new LinearLayout(context);
            // With attachToRoot true, inflate returns the new root, so rowView is the wrapping
            // LinearLayout and wrapper.findViewById below searches the inflated row.
            rowView = inflater.inflate(item.getResource(), wrapper, true);

            if (item.listType == CategoryListItem.CATEGORY_GRID_TYPE) {

                Category row = (Category) (item.listObject);
                viewHolder.gridview = (LinearLayout) rowView
                        .findViewById(R.id.category_grid_row);
                // Tiles are made only for the products of the item that first builds this row; a
                // recycled grid row keeps that many tiles.
                for (int n = 0; row.products != null
                        && n < row.products.length; n++) {
                    viewHolder.gridviewItems[n] = (LinearLayout) inflater
                            .inflate(R.layout.product_icon, parent, false);
                    viewHolder.gridviewItems[n]
                            .setOnClickListener(buttonPressHandler);
                    viewHolder.gridview.addView(viewHolder.gridviewItems[n]);
                    viewHolder.gridviewItems[n].setLayoutParams(params);
                }

            } else if (item.listType == CategoryListItem.PRODUCT_TYPE) {

                viewHolder.textViewAppName = (TextView) rowView
                        .findViewById(R.id.product_name);
                viewHolder.textViewAppAuthor = (TextView) rowView
                        .findViewById(R.id.product_author);
                viewHolder.textViewSubCategory = (TextView) rowView
                        .findViewById(R.id.product_sub_category);
                viewHolder.imageViewIcon = (ImageView) rowView
                        .findViewById(R.id.product_image);
                // Searched through wrapper rather than rowView, but both are the same LinearLayout
                // here, so the result is the same.
                viewHolder.ratingBar = (LinearLayout) wrapper
                        .findViewById(R.id.product_ratingstars_layout);

            }

            // Set the view tag
            rowView.setTag(viewHolder);

        } else {

            // Try to reuse an existing view (retrieve contents)
            viewHolder = (ViewHolder) rowView.getTag();
        }

        if (item.listType == CategoryListItem.CATEGORY_GRID_TYPE) {

            Category row = (Category) (item.listObject);
            CompactProduct[] products = row.products;

            // Refills each tile from the current item; a slot with a null product or with no tile
            // built for it is skipped.
            for (int n = 0; products != null && n < row.products.length; n++) {
                CompactProduct item_inner = row.products[n];
                v = viewHolder.gridviewItems[n];
                if (item_inner != null && v != null) {
                    // The icon arrives through the listener given to the constructor, with this
                    // row's position passed along with the request.
                    BitmapCache.instance().bind(item_inner.icon_small,
                            ((ImageView) v.findViewById(R.id.productIcon)),
                            position, listener);
                    ((TextView) v.findViewById(R.id.productName))
                            .setText(item_inner.title);

                    LinearLayout grid_ratingBar = (LinearLayout) v
                            .findViewById(R.id.ratingstars_layout);
                    grid_ratingBar.setVisibility(View.VISIBLE);
                    // Removes the stars of an earlier bind, otherwise a recycled tile would show
                    // two sets of stars.
                    grid_ratingBar.removeAllViewsInLayout();
                    RatingStars.addToView(grid_ratingBar, item_inner.statistics_rating);
                    // The product URL in the tag is what the fragment's click handler reads as a
                    // String and passes on to open the product.
                    v.setTag(item_inner.url);
                }
            }

        } else if (item.listType == CategoryListItem.PRODUCT_TYPE) {
            CompactProduct list_item = (CompactProduct) (item.listObject);
            viewHolder.textViewAppName.setText(list_item.title);
            viewHolder.textViewAppAuthor.setText(list_item.author_name);

            viewHolder.ratingBar.removeAllViewsInLayout();
            RatingStars.addToView(viewHolder.ratingBar, list_item.statistics_rating);

            // The content kind shows only when it is non-empty and the category term equals
            // "default" ignoring case, for example kind "Games" with term "DEFAULT"; otherwise it
            // is cleared and hidden, so a recycled row drops any earlier text.
            if (list_item.contentkind != null
                    && list_item.contentkind.length() > 0
                    && ((CompactProduct) (item.listObject)).categoryTerm
                            .equalsIgnoreCase("default")) {
                viewHolder.textViewSubCategory.setText(list_item.contentkind);
                viewHolder.textViewSubCategory.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textViewSubCategory.setText("");
                viewHolder.textViewSubCategory.setVisibility(View.GONE);
            }

            BitmapCache.instance().bind(list_item.icon_small,
                    viewHolder.imageViewIcon, position, listener);

        }

        // On first creation this is the wrapping LinearLayout that inflate returned, which is also
        // the view that holds the tag.
        return rowView;
    }

}
