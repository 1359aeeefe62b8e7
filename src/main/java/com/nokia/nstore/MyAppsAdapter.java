/*
 * Binds CompactProduct items to list rows showing title, author, content kind, icon and rating
 * stars. Each new row is inflated into a fresh LinearLayout wrapper, and its child views are
 * cached in a ViewHolder stored as the row's tag, so recycled rows skip findViewById. Icons are
 * loaded through BitmapCache with the listener given to the constructor.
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

public class MyAppsAdapter extends ArrayAdapter<CompactProduct> {
    private Context context;
    private int resource;
    private BitmapCall.Listener listener;

    /**
     * textViewResourceId is used as the whole row layout that getView inflates.
     */
    public MyAppsAdapter(Context context, int textViewResourceId, List<CompactProduct> objects, BitmapCall.Listener listener) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.listener = listener;
        this.resource = textViewResourceId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout listView = (LinearLayout)convertView;
        ViewHolder holder;
        if (convertView == null) {
            listView = new LinearLayout(context);
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true, inflate returns the root, so convertView becomes the
            // LinearLayout wrapper and the lookups below search inside it.
            convertView = (View) layoutInflater.inflate(resource, listView, true);

            holder = new ViewHolder();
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
        holder.textViewAppName.setText(item.title);
        holder.textViewAppAuthor.setText(item.author_name);
        holder.textViewSubCategory.setText(item.contentkind);
        
        BitmapCache.instance().bind(item.icon_small, holder.imageViewIcon, listener);
        
        // Recycled rows still hold the stars of their previous item, so they are cleared before
        // new ones are added.
        holder.ratingBar.removeAllViewsInLayout();
        RatingStars.addToView(holder.ratingBar, item.statistics_rating);

        return convertView;
    }

    protected static class ViewHolder {
        TextView textViewAppName;
        TextView textViewAppAuthor;
        TextView textViewSubCategory;
        ImageView imageViewIcon;
        LinearLayout ratingBar;
    }
}
