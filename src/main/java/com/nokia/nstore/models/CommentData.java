/*
 * Parses one comment entry from JSON into private fields with getters and setters; the date is
 * held in a mutable Date created during parsing.
 */
package com.nokia.nstore.models;

import java.util.Date;

import org.json.JSONObject;

public class CommentData extends DataType {

    private String id = null;
    private String author = null;
    private String title = null;
    private String summary = null;
    /**
     * Allocated only when the constructor gets non-null data; setCreated writes into this
     * instance, so it needs it to exist.
     */
    private Date created = null;
    private String rating = null;
    private String reviewedversion = null;

    public CommentData(JSONObject data) {
        if (data != null) {

            // optString returns "" for missing keys, so the parsed string fields are never null
            // when data is non-null.
            this.setId(data.optString("id"));
            this.setAuthor(data.optString("author"));
            this.setTitle(data.optString("title"));
            this.setSummary(data.optString("summary"));
            created = new Date();
            // The value is passed to Date.setTime, so it is taken as milliseconds.
            // A missing or non-numeric date leaves created at the time of construction.
            try {
                long date = Long.parseLong(data.optString("date"));
                this.setCreated(date);
            } catch (NumberFormatException e) {
                // keep the default created value
            }
            // userrating is kept as the raw string, not parsed to a number.
            this.setRating(data.optString("userrating"));
            this.setReviewedversion(data.optString("reviewedversion"));
        }

    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Changes the existing Date instead of replacing it, so a caller holding the Date from
     * getCreated sees the new time.
     */
    public void setCreated(long created) {
        this.created.setTime(created);
    }

    /**
     * Returns the internal Date, so changes the caller makes to it also change this object's
     * value.
     */
    public Date getCreated() {
        return created;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRating() {
        return rating;
    }

    public void setReviewedversion(String reviewedversion) {
        this.reviewedversion = reviewedversion;
    }

    public String getReviewedversion() {
        return reviewedversion;
    }

}
