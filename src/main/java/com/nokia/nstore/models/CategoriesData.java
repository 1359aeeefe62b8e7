/*
 * Parses the "categories" array of a response object into a Categories.
 */
package com.nokia.nstore.models;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesData extends DataType {

    private Categories categories;

    public CategoriesData(JSONObject data) {

        categories = null;

        if (data == null) {
            Log.i("CategoriesData", "in CategoriesData, data: is null");
        } else {
            JSONArray categoriesJSON = null;

            try {
                categoriesJSON = data.getJSONArray("categories");
            } catch (JSONException e) { }

            // A missing or non-array "categories" key still yields a Categories, whose array is
            // null; only null data leaves categories null.
            categories = new Categories(categoriesJSON);
        }
    }

    public Categories getCategories() {
        return categories;
    }

}
