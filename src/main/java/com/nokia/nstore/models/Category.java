/*
 * Represents a category parsed from JSON or built from explicit values, optionally linked to a
 * parent category. When the JSON carries a subterm, the term is split: the parent gets the term,
 * shortened as below, and this category takes the subterm as its own term.
 */
package com.nokia.nstore.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Category extends DataType {
    private static final String AOL_PREFIX = "aol_";
    private static final int AOL_PREFIX_LENGTH = AOL_PREFIX.length();
    /**
     * The separator is the prefix's last character, and AOL_PREFIX_LENGTH is where the search for
     * the next separator begins.
     */
    private static final char AOL_SEPARATOR = AOL_PREFIX.charAt(AOL_PREFIX_LENGTH - 1);
    private Category parentCategory = null;

    public String term;
    public String label;
    public String icon_small;
    public String icon_medium;
    public String icon_large;
    public int icon_resource = 0;
    public boolean hasMore = true;
    public CompactProduct[] products;

    public Category(String aTerm, String aLabel, String aIconSmall, String aIconMedium, String aIconLarge, Category parentCategory) {
        this.term = aTerm;
        this.label = aLabel;
        this.icon_small = aIconSmall;
        this.icon_medium = aIconMedium;
        this.icon_large = aIconLarge;

        this.parentCategory = parentCategory;
    }

    public Category(JSONObject data) {
        if (data != null) {
          
            term = data.optString("term");
            label = data.optString("label");

            final String subterm = data.optString("subterm");
            if(subterm != null && !subterm.isEmpty()) {
                
                // Example: term "aol_games_puzzle" gives indexOf('_', 4) = 9, so the parent term
                // becomes "aol_games"; a term with no further separator is kept whole.
                if(this.term.startsWith(AOL_PREFIX) && this.term.length() > AOL_PREFIX_LENGTH
                        && this.term.indexOf(AOL_SEPARATOR, AOL_PREFIX_LENGTH) > 0) {
                    this.term = this.term.substring(0, this.term.indexOf(AOL_SEPARATOR, AOL_PREFIX_LENGTH));
                }
                
                // The parent is built from a null JSONObject, so only its term is set afterwards;
                // its label and icons stay null and its hasMore stays true.
                this.parentCategory = new Category(null);
                parentCategory.term = this.term;
                
                term = subterm;
            }

            // A missing or non-object "icon" throws before any icon is assigned, leaving all three
            // null.
            try {
                icon_small = data.getJSONObject("icon").optString("small");
                icon_medium = data.getJSONObject("icon").optString("medium");
                icon_large = data.getJSONObject("icon").optString("large");
            } catch (JSONException e) {
            }

        }
    }
    
    public boolean isSubCategory() {
        return parentCategory != null;
    }
    
    public Category getParentCategory() {
        return parentCategory;
    }
}
