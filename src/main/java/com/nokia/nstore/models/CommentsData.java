/*
 * Parses a JSON array into an array of CommentData.
 */
package com.nokia.nstore.models;

import org.json.JSONArray;

public class CommentsData extends DataType {

    private CommentData[] comments;

    public CommentsData(JSONArray data) {

        // A null or empty array both leave comments null, so getData returns null, not a
        // zero-length array.
        comments = null;

        if (data == null) {
            // skip parsing
        } else if (data.length() == 0) {
            // skip parsing
        } else {
            comments = new CommentData[data.length()];

            for (int i = 0; i < data.length(); i++) {
                // A non-object element gives null and becomes a CommentData with all fields null.
                comments[i] = new CommentData(data.optJSONObject(i));
            }
        }
    }

    public CommentData[] getData() {
        return comments;
    }

}
