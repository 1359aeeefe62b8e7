/*
 * Builds the full product detail from one JSON object on top of what the superclass constructor
 * parses. Each optional block sits in its own try so a missing key leaves only that field unset,
 * while screenshots, statistics and lastcomment are always created, even from absent data. The
 * screenshot vector can also hold placeholder entries, added and removed through
 * addSnapshotPlaceholder and removeSnapshotPlaceHolder.
 */
package com.nokia.nstore.models;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product extends CompactProduct {

    public String icon_details;
    public Category category;
    public Category subcategory;
    public String author_name;
    public String author_id;
    public String summary;
    public String downloadedversion;
    public String releasenotes;
    public String minsdk;
    public String addcommenttext;
    public String publishersupportemail;
    public String publishersupporturl;
    public boolean iap_enabled;
    public boolean tnb_enabled;
    public String privacyurl;
    public String agerating;

    public String related_url;
    public CompactProducts related_Products;
    /**
     * Null only when the constructor got null data, and both placeholder methods need it filled.
     */
    public Vector<ScreenShot> screenShots;

    public Statistics statistics;
    public Comment lastcomment;
    public PriceInfo ccPrice;
    public PriceInfo obPrice;

    public Product(JSONObject data) {
        super(data);
        if (data != null) {
            try {
                JSONObject icon = data.getJSONObject("icon");
                icon_details = icon.optString("details");
            }
            catch (JSONException e) {
                ;
            }
            // The related block is read twice so that a missing samples array does not lose an
            // already found url, and the other way round.
            try {
                JSONObject related = data.getJSONObject("related");
                related_url = related.getString("url");
            }
            catch (JSONException e) {
            	;
            }
            try {
                JSONObject related = data.getJSONObject("related");
                related_Products = new CompactProducts(related.getJSONArray("samples"));
            }
            catch (JSONException e) {
            	;
            }

            // extract screen shots by index
            screenShots = new Vector<ScreenShot>();
            JSONArray ss = data.optJSONArray("screenshots");
            for (int i = 0 ; ss != null && i < ss.length() ; i++) {
                // A null entry still adds a ScreenShot, with largeUrl left null.
                ScreenShot scrSht = new ScreenShot(ss.optJSONObject(i));
                screenShots.addElement(scrSht);
            }
            // extract screen shots by index - end

            try {
                JSONObject catObj = data.getJSONObject("category");
                category = new Category(catObj);
                if (category.label.length() > 0) {
                }
            }
            catch (JSONException e) {
            	;
            }
            try {
                JSONObject catObj = data.getJSONObject("subcategory");
                subcategory = new Category(catObj);
                // When the superclass left contentkind empty, the subcategory label fills it and
                // is written back into jsonObject; a failing put lands in the same catch.
                if (contentkind.isEmpty()) {
                    contentkind = subcategory.label;
                    jsonObject.put("contentkind", contentkind);
                }

            }
            catch (JSONException e) {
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
                JSONObject author = data.getJSONObject("author");
                author_id = author.getString("id");
            }
            catch (JSONException e) {
            	;
            }

            // Statistics and Comment receive null when the key is absent, so these two fields are
            // set whenever data is non-null.
            JSONObject stats = data.optJSONObject("statistics");
            statistics = new Statistics(stats);
            lastcomment = new Comment(data.optJSONObject("lastcomment"));

            try {
                // ccPrice stays null if priceinfo or its ccprice member is missing, and obPrice
                // likewise below.
                JSONObject cc = data.getJSONObject("priceinfo").getJSONObject("ccprice");
                ccPrice = new PriceInfo(cc);
            }
            catch (JSONException e) {
            	;
            }
            try {
                JSONObject ob = data.getJSONObject("priceinfo").getJSONObject("obprice");
                obPrice = new PriceInfo(ob);
            }
            catch (JSONException e) {
            	;
            }

            summary = data.optString("summary");
            downloadedversion = data.optString("downloadedversion");
            releasenotes = data.optString("releasenotes");
            minsdk = data.optString("aolminimumsdkversion");
            addcommenttext = data.optString("addcommenttext");
            publishersupportemail = data.optString("publishersupportemail");
            publishersupporturl = data.optString("publishersupporturl");
            // Only the exact lowercase text true sets these flags; a missing key gives "" and so
            // false.
            iap_enabled = data.optString("iap_enabled").equals("true");
            tnb_enabled = data.optString("tnb_enabled").equals("true");
            privacyurl = data.optString("privacyurl");
            agerating = data.optString("agerating");
        }
    }

    /**
     * Inserts ss at pos as the placeholder after first removing placeholders at other positions,
     * and returns whether it inserted. With three screenshots, pos 3 appends and returns true, pos
     * 5 returns false, and a pos already holding a placeholder returns false. pos must not be
     * negative, since Vector.get then throws.
     */
    public boolean addSnapshotPlaceholder(int pos, ScreenShot ss) {
        boolean ret = false;

        // Remove here first any existing placed holder (only single place holder is allowed at any given time)
        for (int i = 0; i < screenShots.size(); i++) {
            if (screenShots.get(i).isPlaceholder && i != pos)
                screenShots.remove(i);
        }

        int ssSize = screenShots.size();
        if (pos <= ssSize) {
            if (pos == ssSize)
                ret = true;
            else {
                if (screenShots.get(pos).isPlaceholder)
                    ret = false;
                else
                    ret = true;
            }
        }

        if (ret) {
            screenShots.add(pos, ss);
            // The flag is set on the caller's object, so that same ScreenShot counts as a
            // placeholder in later calls.
            ss.isPlaceholder = true;
        }

        return ret;
    }
    /**
     * Removes the entry at pos only when it is a placeholder and returns true then; a real
     * screenshot or a pos at or past the end gives false.
     */
    public boolean removeSnapshotPlaceHolder(int pos) {
        boolean ret = false;
        if (pos < screenShots.size()) {
            if (screenShots.get(pos).isPlaceholder) {
                screenShots.remove(pos);
                ret = true;
            }
        }

        return ret;
    }
    
    /**
     * Inner non-static class, so each ScreenShot is created through a Product instance; largeUrl
     * comes from the large key.
     */
    public class ScreenShot {
        public String largeUrl;
        public boolean isPlaceholder = false;

        public ScreenShot(JSONObject data) {
            if (data != null) {
                largeUrl = data.optString("large");
            }
        }
    }
}
