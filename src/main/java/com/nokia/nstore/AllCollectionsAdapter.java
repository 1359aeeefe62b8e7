/*
 * Builds one list row per product collection: the collection label over a horizontal strip of
 * product icons sized to fit the list width. Rows are reused through a ViewHolder stored as the
 * row's tag. Icons load through the shared BitmapCache, which reports back to the listener given
 * to the constructor. Collections whose products are still null show only their label.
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

import com.nokia.nstore.models.ProductCollection;
import com.nokia.nstore.storage.bitmap.BitmapCache;
import com.nokia.nstore.storage.bitmap.BitmapCall;

import java.util.List;

public class AllCollectionsAdapter extends ArrayAdapter<ProductCollection> {

    private Context context;
    private int resource;
    private static final int ICON_GRID_MARGIN = 30;

    /**
     * Passed to every BitmapCache.bind call so the creator decides how a loaded bitmap is applied.
     */
    private BitmapCall.Listener listener;

    public AllCollectionsAdapter(Context _context, int _resource, List<ProductCollection> _items,
            BitmapCall.Listener _listener) {
        super(_context, _resource, _items);
        context = _context;
        resource = _resource;

        listener = _listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout collectionItemView;
        View rowView = convertView;

        ProductCollection item = getItem(position);

        ViewHolder holder;

        if (rowView == null) {
            collectionItemView = new LinearLayout(context);
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater vi;
            vi = (LayoutInflater) context.getSystemService(inflater);
            // Inflates the row layout into the new LinearLayout, which becomes the row view.
            vi.inflate(resource, collectionItemView, true);

            holder = new ViewHolder();

            holder.textViewCollectionName = (TextView) collectionItemView.findViewById(R.id.collection_name);
            holder.collectionLayout = (LinearLayout) collectionItemView.findViewById(R.id.collection_layout);
            holder.imageIconsContainer = (LinearLayout) collectionItemView.findViewById(R.id.collection_images);
            holder.collectionLayout.setTag(item);
            rowView = collectionItemView;
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        if (item != null) {

            holder.textViewCollectionName.setText(item.label);

            // Example: a parent measured at 480 px fits 480 / 90 = 5 icons, each (480 - 30) / 5 =
            // 90 px square.
            int fitCount = parent.getMeasuredWidth() / 90;
            int fitSize = (parent.getMeasuredWidth() - ICON_GRID_MARGIN) / fitCount;

            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(fitSize, fitSize);

            // A reused row still holds the previous collection's icons, so they are removed first.
            holder.imageIconsContainer.removeAllViewsInLayout();

            // Stops at the smaller of the product count and fitCount; a null products array adds
            // no icons.
            for (int i = 0; item.products != null && i < item.products.length && i < fitCount; i++) {
                ImageView iv = new ImageView(context);
                iv.setLayoutParams(imageLayoutParams);
                holder.imageIconsContainer.addView(iv);

                BitmapCache.instance().bind(item.products[i].icon_small, iv, listener);
            }
        }
        return rowView;
    }

    protected static class ViewHolder {
        TextView textViewCollectionName;
        LinearLayout collectionLayout;
        LinearLayout imageIconsContainer;
    }
}
