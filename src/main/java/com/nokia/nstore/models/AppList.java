/*
 * Holds a titled list of items both in insertion order and indexed by item id, so callers can look
 * them up by position or by id. addItem keeps the two collections in step; both are public and are
 * also returned directly, so changes made through them skip that step.
 */
package com.nokia.nstore.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppList {

    String mListId;
    String mTitle;
    String mAuthor;
    String iconUrl;
    public List<ItemDescription> mApps;
    public Map<String, ItemDescription> mAppsById;

    public AppList(String list_id, String list_title) {
        this.setListId(list_id);
        this.setTitle(list_title);
        this.mApps = new ArrayList<ItemDescription>();
        this.mAppsById = new HashMap<String, ItemDescription>();
    }

    public void addItem(ItemDescription item) {
        this.mApps.add(item);
        // If an id repeats, the list keeps both items but the map holds only the later one.
        this.mAppsById.put(item.id, item);

    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
     */
    public ItemDescription getItem(int index) {
        return mApps.get(index);
    }

    public ItemDescription getItem(String id) {
        return mAppsById.get(id);
    }

    public String getListId() {
        return mListId;
    }

    public void setListId(String mListId) {
        this.mListId = mListId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }


    public String getAuthor() {
        return  mAuthor;
    }

    public void setAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<ItemDescription> getApps() {
        return mApps;
    }

    public Map<String, ItemDescription> getIds() {
        return mAppsById;
    }

}
