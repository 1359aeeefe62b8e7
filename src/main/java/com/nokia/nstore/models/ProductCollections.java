/*
 * Parses a JSON array into a collection array of the same length; null input leaves getData
 * returning null, and a null entry gives an empty collection.
 */
package com.nokia.nstore.models;

import org.json.JSONArray;

public class ProductCollections extends DataType {

    private ProductCollection[] collections;

    public ProductCollections(JSONArray data) {
        collections = null;
        if (data != null) {
            collections = new ProductCollection[data.length()];
            for (int i = 0 ; i < data.length() ; i++) {
                collections[i] = new ProductCollection(data.optJSONObject(i));
            }
        }
    }

    public ProductCollection[] getData() {
        return collections;
    }
}
