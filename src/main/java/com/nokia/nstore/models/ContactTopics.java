/*
 * Wraps a JSON array of contact topics as an array that grows by one slot per add, with the public
 * size counting the filled slots.
 */
package com.nokia.nstore.models;

import org.json.JSONArray;

public class ContactTopics extends DataType {

    private ContactTopic[] topics;

    public int size = 0;

    public ContactTopics(JSONArray data) {
        // A null array leaves topics null and size 0, so getData returns null until add is first
        // called.
        if (data != null) {
            topics = new ContactTopic[data.length()];
            for (int i = 0; i < data.length(); i++) {
                topics[i] = new ContactTopic(data.optJSONObject(i));
                size++;
            }
        }
    }

    public ContactTopic[] getData() {
        return topics;
    }

    /**
     * Copies into a new array one longer each time: with size 2 the new array has length 3 and
     * topic lands at index 2.
     */
    public void add(ContactTopic topic) {
        ContactTopic[] origtopics = topics;
        topics = new ContactTopic[size + 1];

        for (int i = 0; origtopics != null && i < origtopics.length; i++) {
            topics[i] = origtopics[i];
        }

        topics[size++] = topic;
    }
}
