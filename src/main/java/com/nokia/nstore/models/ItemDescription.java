/*
 * Holds the descriptive text, icon and screenshot links, locales and territories for one app, set
 * through plain getters and setters. The constructor fills only app id, title, author and
 * description; icons, screenshots, locales and territories stay null until their setters run.
 */
package com.nokia.nstore.models;

public class ItemDescription {
	
	/**
	 * Kept equal to mAppId only by setAppId; writing mAppId directly leaves this field stale.
	 */
	public String id;
	public String mAppId;
	public String mTitle;
	public String mAuthor;
	public String mDescription;
	public String mIcon_hdpi;
	public String mIcon_nstore;
	public String[] mScreenshots;
	public String[] mLocales;
	public String[] mTerritories;
	
	
	
	/**
	 * Goes through setAppId so that id is filled as well.
	 */
	public ItemDescription(String appId, String title, String author, String description){
		this.setAppId(appId);
		this.setTitle(title);
        this.setAuthor(author);
        this.setDescription(description);
	}
	
    /**
     * Returns the title so the object displays by its title, which is null if none was given.
     */
    @Override
    public String toString() {
        return mTitle;
    }

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String appId) {
		this.mAppId = appId;
		id = this.mAppId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}
	
	public String getAuthor() {
		return mAuthor;
	}

	public void setAuthor(String author) {
		this.mAuthor = author;
	}


	public String getIcon_hdpi() {
		return mIcon_hdpi;
	}

	public void setIcon_hdpi(String icon_hdpi) {
		this.mIcon_hdpi = icon_hdpi;
	}

	public String getIcon_nstore() {
		return mIcon_nstore;
	}

	public void setIcon_nstore(String icon_nstore) {
		this.mIcon_nstore = icon_nstore;
	}

	public String[] getScreenshots() {
		return mScreenshots;
	}

	public void setScreenshots(String[] screenshots) {
		this.mScreenshots = screenshots;
	}

	public String[] getLocales() {
		return mLocales;
	}

	public void setLocales(String[] locales) {
		this.mLocales = locales;
	}

	public String[] getTerritories() {
		return mTerritories;
	}

	public void setTerritories(String[] territories) {
		this.mTerritories = territories;
	}
}
