/*
 * Reads a review's rating and text fields from JSON; rating is 0 when absent or non-numeric, and
 * the strings stay null only when the object itself is null.
 */
package com.nokia.nstore.models;

import org.json.JSONObject;

public class Comment extends DataType {

    public int rating;
    public String title;
    public String content;
    public String reviewedversion;

    public Comment(JSONObject jObject) {
        rating = 0;
        if (jObject != null) {
            rating = jObject.optInt("rating");
            title = jObject.optString("title");
            content = jObject.optString("content");
            reviewedversion = jObject.optString("reviewedversion");
        }
    }

}
