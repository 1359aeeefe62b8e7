/*
 * Parses a response with two nested sections, the category list and the product collections, into
 * a Categories and a ProductCollections.
 */
package com.nokia.nstore.models;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionsData extends DataType {

    private static final String TAG = "CollectionsData";
    public Categories categories;
    public ProductCollections collections;

    public CollectionsData(JSONObject data) {

        categories = null;

        collections = null;

        if (data == null) {
            Log.d(TAG, "in CollectionsData, data: is null");
        } else {

            JSONArray categoriesJSON = null;
            JSONArray collectionsJSON = null;

            try {
                // Reads categories.categories.categories; a missing step leaves the JSON array
                // null, and a Categories is still built around it.
                categoriesJSON = data.getJSONObject("categories").getJSONObject("categories").getJSONArray("categories");
            } catch (JSONException e) {
            }

            categories = new Categories(categoriesJSON);

            try {
                // Reads collections.channels.channels; the ProductCollections is constructed even
                // when that path is missing.
                collectionsJSON = data.getJSONObject("collections").getJSONObject("channels").getJSONArray("channels");
            } catch (JSONException e) {
            }

            collections = new ProductCollections(collectionsJSON);

        }
    }

}
