/*
 * Copies search mode, suggestion and message from JSON; missing keys give empty strings, and null
 * input leaves them null.
 */
package com.nokia.nstore.models;

import org.json.JSONObject;

public class SearchMeta extends DataType {

    public String mode;
    public String suggestion;
    public String message;

    public SearchMeta(JSONObject data) {
        if (data != null) {
            mode = data.optString("mode");
            suggestion = data.optString("suggestion");
            message = data.optString("message");
        }
    }
}
