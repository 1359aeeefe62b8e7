/*
 * Reads download, share, comment and rating counters plus the user's own rating from one JSON
 * object. Each optInt gives 0 for a missing or non-numeric value, and null input leaves every
 * field at its default.
 */
package com.nokia.nstore.models;

import org.json.JSONObject;

public class Statistics extends DataType {

    public int download;
    public int share;
    public int comment;
    public int rating;
    public int ratingcount;
    public int commentcount;
    public int userrating;
    public String userratingversion;

    public Statistics(JSONObject data) {
        if (data != null) {
            download = data.optInt("download");
            share = data.optInt("share");
            comment = data.optInt("comment");
            rating = data.optInt("rating");
            ratingcount = data.optInt("ratingcount");
            commentcount = data.optInt("comment");
            userrating = data.optInt("userrating");
            userratingversion = data.optString("userratingversion");
        }
    }
}
