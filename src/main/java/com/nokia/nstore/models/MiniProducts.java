/*
 * Collects product summaries from either a bare JSON array or a feed object shaped as
 * items.entries with an optional items.feedinfo.totalitems. Entries are kept in a vector that
 * takeProduct can shrink, while totalItems reports the server's full count when one was given.
 */
package com.nokia.nstore.models;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniProducts extends DataType {

    private Vector<MiniProduct> products;
    private int totalItems;

    public MiniProducts(JSONArray data) {
        products = new Vector<MiniProduct>();
        totalItems = 0;
        loadFromJSONArray(data);
    }

    public MiniProducts(JSONObject data) {
        products = new Vector<MiniProduct>();
        totalItems = 0;
        if (data != null) {
            if (data.has("items")) {
                try {
                    JSONObject items = data.getJSONObject("items");
                    // If entries is missing, the exception also skips the feedinfo read, leaving
                    // an empty list and totalItems 0.
                    JSONArray jsonArray= items.getJSONArray("entries");
                    if (items.has("feedinfo")) {
                        JSONObject info = items.getJSONObject("feedinfo");
                        totalItems = info.optInt("totalitems");
                    }
                    loadFromJSONArray(jsonArray);
                } catch (JSONException e) {
                }
            }
        }
    }

    private void loadFromJSONArray(JSONArray data) {
        for (int i = 0 ; data != null && i < data.length() ; i++) {
            // A null entry still yields a MiniProduct with only desc set.
            MiniProduct product = new MiniProduct(data.optJSONObject(i));
            if (product != null)
                products.add(product);
        }
    }

    public MiniProduct[] getData() {
        return products.toArray(new MiniProduct[products.size()]);
    }

    public int size() { return products.size(); }

    /**
     * Falls back to the loaded count when no total was given: totalitems 120 with 20 entries gives
     * 120, and no feedinfo gives 20.
     */
    public int totalItems() { return totalItems == 0 ? size() : totalItems; }
    
    public MiniProduct takeProduct(int index) {
    	if (products != null && index >= 0 && index < products.size()) {
    		return products.remove(index);
    	}
    	return null;
    }
}
