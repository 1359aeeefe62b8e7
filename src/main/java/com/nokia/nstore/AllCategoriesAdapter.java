/*
 * Binds each Category to a row view that may be recycled. The row's three child views are cached
 * in a holder stored as the view's tag. For each item, getView switches between the name view and
 * the subname view according to whether the item is a subcategory.
 */
package com.nokia.nstore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nokia.nstore.models.Category;

import java.util.List;

/**
 * Rows of the all-categories list: a category shows its icon and name, a subcategory its name
 * in the indented subname view.
 */
public class AllCategoriesAdapter extends ArrayAdapter<Category> {
    private int resource;

    public AllCategoriesAdapter(Context context, int resource, List<Category> categories) {
        super(context, resource, categories);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its children
        // are looked up once. A recycled row reuses the holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.allcategories_image);
            holder.name = (TextView) convertView.findViewById(R.id.allcategories_name);
            holder.subname = (TextView) convertView.findViewById(R.id.allcategories_subname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Category category = getItem(position);
        boolean sub = category.isSubCategory();
        // Every view is set for both kinds of item, because a recycled row may still carry the
        // other kind's text and visibility. INVISIBLE, unlike GONE, keeps the icon's space in the
        // row.
        holder.image.setImageResource(category.icon_resource);
        holder.image.setVisibility(sub ? View.INVISIBLE : View.VISIBLE);
        holder.name.setText(sub ? "" : category.label);
        holder.name.setVisibility(sub ? View.GONE : View.VISIBLE);
        holder.subname.setText(sub ? category.label : "");
        holder.subname.setVisibility(sub ? View.VISIBLE : View.GONE);
        return convertView;
    }

    protected static class ViewHolder {
        ImageView image;
        TextView name;
        TextView subname;
    }
}
