package com.nokia.nstore;

import android.app.Activity;
import android.app.ListFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.storage.bitmap.ImageDrawable;
import com.nokia.nstore.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * All of the user's apps that My Apps shows; a tap on one goes to the host's Callbacks.
 */
public class MyAppsFragment extends ListFragment implements BitmapCall.Listener {

    /**
     * Activities containing this fragment must implement it.
     */
    public interface Callbacks {
        public void onItemSelected(CompactProduct product);
    }

    private Callbacks mCallbacks;
    private List<CompactProduct> products = new ArrayList<CompactProduct>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myapps, container, false);
    }

    /**
     * The list is read again each time the screen shows, since apps may have been installed or
     * removed meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        products = new ArrayList<CompactProduct>();
        for (CompactProduct product : MyApps.instance().queryLatestList()) {
            if (MyApps.instance().displayAppInMyApps(product))
                products.add(product);
        }
        setListAdapter(new MyAppsAdapter(getActivity(), Utils.localizedResource(R.layout.product_list_item), products, this));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        mCallbacks.onItemSelected(products.get(position));
    }

    @Override
    public void bind(ImageView imageView, Bitmap bitmap, BitmapCall call) {
        // Bitmap loads can finish after the fragment is detached.
        if (Utils.isAttached(this) && imageView != null)
            imageView.setImageDrawable(new ImageDrawable(getResources(), bitmap, null, call));
    }

    @Override
    public void unbind(ImageView image, BitmapCall call) {
    }
}
