/*
 * Binds CompactProduct items to product rows the same way MyAppsAdapter does, with two
 * differences. A null item leaves the row unbound, and when listType is "publisher" the author
 * text is hidden instead of filled. Rows are inflated into a LinearLayout wrapper with their views
 * cached in a ViewHolder tag, and the holder also keeps the bound product. The icon is bound
 * through BitmapCache with the row position and the listener.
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

public class ProductAdapter extends ArrayAdapter<CompactProduct> {
    private Context context;
    private int resource;
    private BitmapCall.Listener listener;
    private String listType;

    public ProductAdapter(Context context, int textViewResourceId, List<CompactProduct> objects, BitmapCall.Listener listener, String listType) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.resource = textViewResourceId;
        this.listener = listener;
        this.listType = listType;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout listView = (LinearLayout)convertView;
        ViewHolder holder;

        if (convertView == null) {
            listView = new LinearLayout(context);
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();

            convertView = (View) layoutInflater.inflate(resource, listView, true);

            holder.textViewAppName = (TextView) convertView.findViewById(R.id.product_name);
            holder.textViewAppAuthor = (TextView) convertView.findViewById(R.id.product_author);
            holder.textViewSubCategory = (TextView) convertView.findViewById(R.id.product_sub_category);
            holder.imageViewIcon = (ImageView) convertView.findViewById(R.id.product_image);
            holder.ratingBar = (LinearLayout) listView.findViewById(R.id.product_ratingstars_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CompactProduct item = getItem(position);
        // A null item leaves a recycled row showing whatever it last displayed.
        if (item != null) {
            holder.textViewAppName.setText(item.title);

            // Constant-first equals lets listType be null without throwing.
            if ("publisher".equals(listType)) {
                holder.textViewAppAuthor.setVisibility(LinearLayout.GONE);
            } else {
                holder.textViewAppAuthor.setText(item.author_name);
            }

            holder.textViewSubCategory.setText(item.contentkind);
            holder.item = item;


            // Cleared first because a recycled row still holds the stars of its previous item.
            holder.ratingBar.removeAllViewsInLayout();
            RatingStars.addToView(holder.ratingBar, item.statistics_rating);
            // Unlike MyAppsAdapter, the row position is also passed to BitmapCache.
            BitmapCache.instance().bind(item.icon_small, holder.imageViewIcon, position, listener);
        }

        return convertView;
    }

    protected static class ViewHolder {
        TextView textViewAppName;
        TextView textViewAppAuthor;
        TextView textViewSubCategory;
        ImageView imageViewIcon;
        LinearLayout ratingBar;
        CompactProduct item;

    }
}
