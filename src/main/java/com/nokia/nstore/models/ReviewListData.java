/*
 * Pulls the review list from a nested comments.comments JSON array and records how many entries it
 * had.
 */
package com.nokia.nstore.models;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewListData extends DataType {
	private static final String TAG = " ReviewListData";
    private CommentsData comments;
    private int count;

    public ReviewListData(JSONObject data) {
        comments = null;
        count = 0;
        if (data != null) {
            try {
                // A missing outer comments object throws and is logged, leaving comments null and
                // count 0; a missing inner array leaves them so silently.
                if (data.getJSONObject("comments").has("comments")) {
                    comments = new CommentsData(data.getJSONObject("comments").getJSONArray("comments"));
                    count = data.getJSONObject("comments").getJSONArray("comments").length();
                }
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
    }
    public int getCommentCounts() {
    	return count;
    }

    public CommentsData getComments() {
        return comments;
    }
}
