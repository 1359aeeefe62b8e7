/*
 * Describes one product collection, either built by hand from a term, label and icon or parsed
 * from JSON. Both ways copy the single icon into the small, medium and large fields. An optional
 * promotion block is parsed into the inner Promotion, and the promotion accessors return defaults
 * when it is absent.
 */
package com.nokia.nstore.models;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCollection extends DataType {

    public String term;
    public String label;
    public String icon;
    public String icon_small;
    public String icon_medium;
    public String icon_large;
    public String summary;
    public String author;
    public String url;
    public Promotion promotion;
    public CompactProduct[] products;

    private static final String TAG = "Collection";

    public ProductCollection(String aTerm, String aLabel, String aIcon) {
        term = aTerm;
        label = aLabel;
        icon = aIcon;
        icon_small = icon;
        icon_medium = icon;
        icon_large = icon;
    }

    /**
     * The JSON form maps title to label and never sets term; neither constructor sets products.
     */
    public ProductCollection(JSONObject data) {
        if (data != null) {
            url = data.optString("url");
            label = data.optString("title");
            icon = data.optString("icon");
            summary = data.optString("summary");
            author = data.optString("author");

            icon_small = icon;
            icon_medium = icon;
            icon_large = icon;

            // A promotion that fails to parse is logged and left null, so the collection then
            // reads as having no promotion.
            if (data.has("promotion")) {
                try {
                    promotion = new Promotion(data.getJSONObject("promotion"));
                }
                catch (JSONException e) {
                    Log.d(TAG, "In Collection: " + e.toString());
                }
                catch (NumberFormatException e) {
                    Log.d(TAG, "In Collection: " + e.toString());
                }
            }
        }
    }
    
    class Promotion {
        public String code;
        public int durationdays;
        public String discount;
        public String type;

        public Promotion()
        {
        }

        public Promotion(JSONObject data) {
            if (data != null) {
                 code = data.optString("code");
                 // durationdays must be an integer as text or number: "30" gives 30, while a
                 // missing key gives "" and parseInt throws NumberFormatException.
                 durationdays = Integer.parseInt(data.optString("durationdays"));
                 discount = data.optString("discount");
                 type = data.optString("type");                 
            }
        }
        
        @Override
        public String toString() {
            return "Promotion{" +
                     "code=\'" + code + '\'' +
                     ", durationdays=" + durationdays +
                     ", discount=\'" + discount + '\'' +
                     ", type=\'" + type + '\'' +
                  '}';
        }
    }
    
    /**
     * True only when a promotion block was parsed successfully.
     */
    public boolean isThemepack() {
        return promotion!=null;
    }

    /**
     * Without a promotion these accessors give 0 days and empty code and info strings.
     */
    public int getPromotionDuration()
    {
        return (promotion!=null) ? promotion.durationdays : 0;
    }

    public String getPromotionCode()
    {
        return (promotion!=null) ? promotion.code : "";
    }

    public String getPromotionInfo()
    {
        return (promotion!=null) ? promotion.toString() : "";
    }
}
