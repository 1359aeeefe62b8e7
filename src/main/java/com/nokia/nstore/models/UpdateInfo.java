/*
 * Parses an update notice holding a semicolon-separated list of download links, a message, forced
 * and silent flags and a size. The links are stored by index, 0 for the global store and 1 for the
 * China store, beside a parallel array of Uris that callers fill with setUpdateUri.
 * updateChinaStore then reports whether link 1 exists but has no Uri yet.
 */
package com.nokia.nstore.models;

import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
	
	private static final String TAG = "NStore:UpdateInfo";
	
	public String updateMessage;
	public boolean forced;
	public boolean silentUpdate;
	public long size;
	
	public String[] updateUrls = null;
	
	private String downloadUrlString;
	private Uri[] updateUris = null;
	private static final String URL_DELIMITER = ";";
	
	public static int UPDATEINFO_GLOBAL_STORE_INDEX = 0;
	public static int UPDATEINFO_CHINA_STORE_INDEX = 1;
	
	/**
	 * Throws JSONException unless downloadUrl is present, null data included; the other fields
	 * keep their defaults when absent.
	 */
	public UpdateInfo(JSONObject data)
	throws JSONException {
		downloadUrlString = null;
		updateMessage = "";
		forced = false;
		silentUpdate = false;
		size = 0;
		Log.d("UpdateInfo","UpdateInfo +or data = " + data);
		if (data != null) {
			if (data.has("downloadUrl")) {
				downloadUrlString= data.getString("downloadUrl");
				parseUrls(downloadUrlString);
			}
			if (data.has("updateMessage")) {
				updateMessage = data.getString("updateMessage");
			}
			
			if (data.has("forced")) {
				// True only for the text true in any letter case, after trimming spaces.
				forced = "true".equalsIgnoreCase(data.getString("forced").trim());
			}
			
			if (data.has("silentUpdate")) {
				silentUpdate = "true".equalsIgnoreCase(data.getString("silentUpdate").trim());
			}

			if (data.has("size")) {
				try {
					// A size that is not a whole number is logged and leaves size at 0.
					size = Long.parseLong(data.getString("size").trim());
				} catch (Exception e) {
					Log.d(TAG, "Update size parsing failed: " + e);
				}				
			}
		}
		
		if (downloadUrlString == null) {
			throw new JSONException("Required update fields not found");
		}
	}
	
	public String getUrl(int index) {
		String url = null;
		
		// index must not be negative; past the end, or with no links parsed, the result is null.
		if (updateUrls != null
				&& index < updateUrls.length) {
			url = updateUrls[index];
		}
		
		Log.d(TAG, "getUrl index: " + index + "  Url: " + url);
		return url;
	}
	
	public String[] getUpdateUrls() {
		return updateUrls;
	}
	
	public Uri getUpdateUri(int index) {
		Uri uri = null;
		
		if (updateUris != null
				&& index < updateUris.length) {
			uri = updateUris[index];
		}
		
		Log.d(TAG, "getupdateUri index: " + index + "  Uri: " + uri);
		return uri;
	}
	
	public void setUpdateUri(Uri uri, int index) {
		
		if (updateUris != null
				&& index < updateUris.length) {
			updateUris[index] = uri; 
		}
	}
	
	private void parseUrls(String downloadUrl) {
		Log.d(TAG, "parseUrls downloadUrl: " + downloadUrl);
		// String.split drops trailing empty parts: "a;b" gives two links, while "a;" gives one, so
		// getUrl(1) is then null.
		updateUrls =  downloadUrl.split(URL_DELIMITER);
		for(String url : updateUrls){
			Log.d(TAG, "Url: " + url);
		}
		
		// Same length as updateUrls, with every entry null until setUpdateUri fills it.
		updateUris = new Uri[updateUrls.length];
	}
	
	public boolean updateChinaStore(){
		String url;
        boolean result = false;
        
        url = getUrl(UPDATEINFO_CHINA_STORE_INDEX);
        if (url != null && !url.isEmpty() && getUpdateUri(UPDATEINFO_CHINA_STORE_INDEX) == null) {
      	    result = true;
        }
        
        Log.d(TAG, "updateChinaStore : " + result);
        return result;
	}
}
