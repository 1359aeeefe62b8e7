/*
 * Binds PermissionsListData items to rows with a name and a description. Each new row is inflated
 * into a LinearLayout wrapper, and the two text views are cached in a ViewHolder tag for reuse.
 * PermissionsListFragment builds the list it displays.
 */
package com.nokia.nstore;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nokia.nstore.models.PermissionsListData;

import java.util.List;

public class PermissionsAdapter extends ArrayAdapter<PermissionsListData> {
    private Context context;
    private int resource;

    public PermissionsAdapter(Context context, int textViewResourceId, List<PermissionsListData> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.resource = textViewResourceId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Logs on every bind, so this fires once per row shown while scrolling.
        Log.i("PermissionsAdapter", "getView pos = " + position);
    	LinearLayout listView = (LinearLayout)convertView;
        ViewHolder holder;
        if (convertView == null) {
            listView = new LinearLayout(context);
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true, inflate returns the wrapper, which becomes the row view.
            convertView = (View) layoutInflater.inflate(resource, listView, true);

            holder = new ViewHolder();
            holder.textViewName = (TextView) convertView.findViewById(R.id.permission_name);
            holder.textViewDescription = (TextView) convertView.findViewById(R.id.permission_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PermissionsListData item = getItem(position);
        holder.textViewName.setText(item.itemName);
        holder.textViewDescription.setText(item.itemDescription);

        return convertView;
    }

    protected static class ViewHolder {
        TextView textViewName;
        TextView textViewDescription;
    }
}
