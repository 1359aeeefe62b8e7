/*
 * Builds a short product summary from one JSON object, with each optional section in its own try
 * so that a missing statistics, author or icon block leaves only that field unset.
 */
package com.nokia.nstore.models;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniProduct extends DataType {

    public String title;
    public String package_name;
    public String desc;
    public int statistics_rating;
    public String url;
    public String author_name;

    public String icon_small;

    public MiniProduct(JSONObject data) {
        // desc is always the empty string, as nothing in this constructor sets it afterwards.
        desc = "";
        if (data != null) {
            package_name = data.optString("packagedisplayname", "");
            title = data.optString("title");
            url = data.optString("url");
            try {
                JSONObject stats = data.getJSONObject("statistics");
                // The rating is read as text and parsed as a whole number: "4" gives 4, while
                // "4.5" fails to parse and gives 0.
                String rating = stats.getString("rating");
                try {
                    statistics_rating = Integer.valueOf(rating).intValue();
                }
                catch (Exception e) {
                    statistics_rating = 0;
                }
            }
            catch (JSONException e) {
            	// A missing statistics block or rating leaves statistics_rating at its default 0.
            	;
            }
            try {
                JSONObject author = data.getJSONObject("author");
                author_name = author.getString("name");
            }
            catch (JSONException e) {
            	;
            }

            try {
                if (data.has("icon")) {
                    JSONObject icon_sizes = data.getJSONObject("icon");
                    icon_small = icon_sizes.optString("small");
                }
            }
            catch (JSONException e) {
            	;
            }
        }
    }
}
