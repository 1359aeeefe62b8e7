/*
 * Holds products in a Vector, built either by parsing a JSON array or from an existing array, and
 * hands them out as array copies or by removal.
 */
package com.nokia.nstore.models;

import java.util.Vector;

import org.json.JSONArray;

public class CompactProducts extends DataType {

    private Vector<CompactProduct> products;

    public CompactProducts(JSONArray data) {
        products = new Vector<CompactProduct>();

        // A null array gives an empty list; non-object elements still become empty CompactProduct
        // entries, since the constructor never yields null.
        for (int i = 0; data != null && i < data.length(); i++) {
            CompactProduct product = new CompactProduct(data.optJSONObject(i));
            if (product != null) {
                products.add(product);
            }
        }
    }

    public CompactProducts(CompactProduct[] cproducts) {
        products = new Vector<CompactProduct>();
        products.clear();
        // cproducts must be non-null; null entries are skipped, so size can be smaller than the
        // input length.
        for (int i = 0; i < cproducts.length; i++) {
            if (cproducts[i] != null) {
                products.add(cproducts[i]);
            }
        }
    }

    public CompactProduct[] getData() {
        // Returns a new array on each call; changing it does not change the list.
        return products.toArray(new CompactProduct[products.size()]);
    }

    public int size() {
        return products.size();
    }
    
    public CompactProduct takeProduct(int index) {
    	CompactProduct prod = null;

    	if (products!=null && index>=0 && index<products.size())
    	{
    		// Removing shifts later items down; an index out of range returns null.
    		prod = products.remove(index);
    	} 
    	
    	return prod;
    }
}
