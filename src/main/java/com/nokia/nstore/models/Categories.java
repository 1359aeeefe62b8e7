/*
 * Holds an array of Category, parsed from a JSON array or copied from another Categories by
 * reload.
 */
package com.nokia.nstore.models;

import org.json.JSONArray;

public class Categories extends DataType {
    private Category[] categories;

    public Categories() {

        categories = null;
        categories = new Category[0];
    }

    public Categories(JSONArray data) {
        // A null JSON array leaves categories null rather than empty, so getData can return null;
        // hasCategories covers both cases.
        categories = null;

        if (data != null) {
            categories = new Category[data.length()];

            for (int i = 0; i < data.length(); i++) {
                // A non-object element gives null from optJSONObject and becomes a Category with
                // all fields unset.
                categories[i] = new Category(data.optJSONObject(i));
            }
        }
    }

    public Category[] getData() {
        return categories;
    }

    public boolean hasCategories() {
        return categories != null && categories.length > 0;
    }

    public void reload(Categories data) {
        if (data != null) {
            Category[] items_loaded = data.getData();
            // Copies references into a new array of the same length, so the Category objects
            // themselves are shared; data's array must be non-null.
            categories = new Category[items_loaded.length];
            System.arraycopy(items_loaded, 0, categories, 0, items_loaded.length);
        }
    }
}
