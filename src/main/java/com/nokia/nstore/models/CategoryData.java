/*
 * Parses a category page response into its subcategories and up to three product lists (top,
 * trending and new), keeping the Category passed in. Each section is read in its own try block, so
 * a broken path in one does not affect the others.
 */
package com.nokia.nstore.models;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryData extends DataType {

    public Category category;
    public Categories subcategories;
    public CompactProducts topItems;
    public CompactProducts trendingItems;
    public CompactProducts newItems;

    public CategoryData(Category cat, JSONObject data) {

        // With null data every field, category included, stays null.
        category = null;
        subcategories = null;
        topItems = null;
        trendingItems = null;
        newItems = null;

        if (data == null) {
            Log.i("CategoryData", "in CategoryData, data: is null");
        } else {

            category = cat;

            JSONArray subcategoriesJSON = null;
            JSONArray topJSON = null;
            JSONArray trendingJSON = null;
            JSONArray newJSON = null;

            try {
                // Path subcats.subcategories.categories; a missing step still yields a Categories,
                // with a null array.
                subcategoriesJSON = data.getJSONObject("subcats").getJSONObject("subcategories").getJSONArray("categories");
            } catch (JSONException e) {
            }

            subcategories = new Categories(subcategoriesJSON);

            try {
                // Unlike subcategories, an absent or broken section leaves its CompactProducts
                // field null, so callers must check each list separately.
                if (data.has("top")) {
                    topJSON = data.getJSONObject("top").getJSONObject("items").getJSONArray("entries");
                    topItems = new CompactProducts(topJSON);
                }
            } catch (JSONException e) {
            }

            try {
                if (data.has("trending")) {
                    trendingJSON = data.getJSONObject("trending").getJSONObject("items").getJSONArray("entries");
                    trendingItems = new CompactProducts(trendingJSON);
                }
            } catch (JSONException e) {
            }

            try {
                if (data.has("new")) {
                    newJSON = data.getJSONObject("new").getJSONObject("items").getJSONArray("entries");
                    newItems = new CompactProducts(newJSON);
                }
            } catch (JSONException e) {
            }
        }
    }

}
