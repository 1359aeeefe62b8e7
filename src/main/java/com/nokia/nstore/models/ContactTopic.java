/*
 * Holds a contact topic's id and description, taken from the JSON term and label keys or given
 * directly; null JSON leaves both null.
 */
package com.nokia.nstore.models;

import org.json.JSONObject;

public class ContactTopic extends DataType {

    public String topic_desc;
    public String topic_id;

    public ContactTopic(JSONObject data) {

        if (data != null) {
            topic_desc = data.optString("label");
            topic_id = data.optString("term");
        }
    }

    public ContactTopic(String aTerm, String aLabel) {

        topic_desc = aLabel;
        topic_id = aTerm;
    }

}
