/*
 * Parses one product entry from JSON into public fields and keeps the source JSONObject, so each
 * setter writes its new value back into that object under the same key the constructor reads.
 * Nested values (content, category, license, statistics, author, icon) are read in separate try
 * blocks, so a missing part leaves only its own fields at their defaults. The account id falls
 * back to the one from SSO when the JSON lacks it, and the app type defaults to "UserInstalled".
 * updateRating replaces the whole statistics object.
 */
package com.nokia.nstore.models;

import android.util.Log;

import com.nokia.nstore.services.SSO;

import org.json.JSONException;
import org.json.JSONObject;

public class CompactProduct extends DataType {

    private static final String TAG = "NStore:CompactProduct";
    public String id;
    public String package_name;
    public String title;
    public String url;
    public String price;
    public String currency;
    public String currencySymbol;
    public PriceInfo priceInfo;
    public String contentkind;
    public String content_mimetype;
    public String content_src;
    public String content_size;
    public String content_type;
    public String content_filename;
    public long published;
    public long edited;
    public String productid;
    public String subproductid;
    public String subproductversion;
    public String launchuid;
    public String license;
    public int statistics_rating;
    public String author_name;
    public int statistics_userrating;
    public int statistics_ratingcount;
    public int statistics_commentcount;
    public String statistics_userratingversion;
    public String redownloaduri;
    public String icon_small;
    public String icon_medium;
    public String icon_large;
    public int downloadsleft;
    public boolean downloadSuccess;
    /**
     * Holds MAYBE, NO or YES; the constructor starts it at MAYBE and nothing in this class sets it
     * otherwise.
     */
    public int onDevice;
    /**
     * The parsed source object, kept live: setters change it so it follows later updates; null
     * when constructed from null.
     */
    public JSONObject jsonObject;
    public String categoryTerm;
    /**
     * True only when classification.term equals the string "3"; false otherwise or when missing.
     */
    public boolean bso;
    public boolean appNotInStore;
    public String promotionCode;
    public boolean isGift;
    
    public static final int MAYBE = -1;
    public static final int NO = 0;
    public static final int YES = 1;

    
    public String packageversion = "";
    private String downloadurl = "";
    /**
     * Field initializers run before the constructor body, so SSO is queried on every construction;
     * with non-null JSON the parsed value then overwrites this.
     */
    private String accountid = SSO.getAccountId(); 
    private String appType = "UserInstalled"; // set default to installed app
    
    public CompactProduct(JSONObject jObject) {
        downloadsleft = 0;
        downloadSuccess = true;
        categoryTerm = "";
        jsonObject = null;
        onDevice = -1; // maybe

        if (jObject != null) {

            jsonObject = jObject;

            id = jObject.optString("id");
            // Defaults to "" so package_name is non-null whenever jObject is.
            package_name = jObject.optString("packagedisplayname", "");
            title = jObject.optString("title");
            url = jObject.optString("url");
            price = jObject.optString("price");
            currency = jObject.optString("currency");
            currencySymbol = jObject.optString("currencysymbol");
            priceInfo = new PriceInfo(jObject);
            contentkind = jObject.optString("contentkind");

            // Each content field has its own try, so a missing "content" object leaves all three
            // null while later fields still parse.
            try {
                content_mimetype = jObject.getJSONObject("content").getString("type");
            } catch (JSONException e) {
            }

            try {
                content_src = jObject.getJSONObject("content").getString("src");
            } catch (JSONException e) {
            }

            try {
                content_size = jObject.getJSONObject("content").getString("size");
            } catch (JSONException e) {
            }

            try {
                content_type = jObject.getJSONObject("contenttype").getString("term");
            } catch (JSONException e) {
            }
            try {
                // categoryTerm stays "" when category or its term is missing, as set above.
                categoryTerm = jObject.getJSONObject("category").getString("term");
            } catch (JSONException e) {
            }

            content_filename = jObject.optString("filename");
            published = jObject.optLong("published");
            edited = jObject.optLong("edited");
            productid = jObject.optString("productid");
            subproductid = jObject.optString("subproductid");
            subproductversion = jObject.optString("subproductversion");
            packageversion = jObject.optString("packageversion");
            launchuid = jObject.optString("launchuid");
            accountid = jObject.optString("accountid");
            
            // Checked with has so an absent key keeps "UserInstalled"; a present but empty value
            // still replaces it, unlike setAppType.
            if(jObject.has("apptype")) {
            	appType = jObject.optString("apptype");
            }
            
            // optString gives "" for a missing accountid; setAccountId then stores the SSO value,
            // or "" if that is null, and writes it into jsonObject too.
            if(accountid.isEmpty()) {
            	setAccountId(SSO.getAccountId());
            }

            try {
                bso = jObject.getJSONObject("classification").getString("term").equals("3");
            } catch (JSONException e) {
            }

            try {
                license = jObject.getJSONObject("license").getString("term");
            } catch (JSONException e) {
            }

            // A missing statistics object or rating leaves statistics_rating at its default 0; a
            // non-numeric rating sets 0 explicitly.
            try {
                String rating = jObject.getJSONObject("statistics").getString("rating");
                try {
                    statistics_rating = Integer.valueOf(rating);
                } catch (Exception e) {
                    statistics_rating = 0;
                }
            } catch (JSONException e) {
            }

            try {
               author_name = jObject.getJSONObject("author").getString("name");
            } catch (JSONException e) {
            }

            try {
                // optString gives "" when userrating is missing, and parseInt then throws
                // NumberFormatException, which is swallowed and leaves the field at 0.
                String userrating = jObject.getJSONObject("statistics").optString("userrating");
                statistics_userrating = Integer.parseInt(userrating);
            } catch (JSONException e) {
                statistics_userrating = 0;
            } catch (NumberFormatException ne) {
            }

            try {
                String ratingcount = jObject.getJSONObject("statistics").optString("ratingcount");
                statistics_ratingcount = Integer.parseInt(ratingcount);
            } catch (JSONException e) {
                statistics_ratingcount = 0;
            } catch (NumberFormatException ne) {
            }

            try {
                // The comment count comes from the key "comment", the same key updateRating
                // writes.
                String commentcount = jObject.getJSONObject("statistics").optString("comment");
                statistics_commentcount = Integer.parseInt(commentcount);
            } catch (JSONException e) {
                statistics_commentcount = 0;
            } catch (NumberFormatException ne) {
            }

            try {

                statistics_userratingversion = jObject.getJSONObject("statistics").optString("userratingversion");

            } catch (JSONException e) {
            }

            try {
                // optString gives "" for a missing key, so parseInt fails and downloadsleft keeps
                // the 0 set above.
                downloadsleft = Integer.parseInt(jObject.optString("downloadsleft"));
            } catch (NumberFormatException ne) {
            }

            redownloaduri = jObject.optString("redownloaduri");
            
            downloadurl = jObject.optString("downloadurl");

            try {
            	// Prefers the icon object; otherwise uses the first thumbnails entry for all three
            	// sizes. If neither exists, the exception leaves the icons null.
            	if(jObject.has("icon")) {
            		icon_small = jObject.getJSONObject("icon").optString("small");
            		icon_medium = jObject.getJSONObject("icon").optString("medium");
            		icon_large = jObject.getJSONObject("icon").optString("large");
            	} else {
            	    icon_small = jObject.getJSONArray("thumbnails").getString(0);
            		icon_medium = jObject.getJSONArray("thumbnails").getString(0);
            		icon_large = jObject.getJSONArray("thumbnails").getString(0);
            		
            	}
            } catch (JSONException e) {
            }
            
            // false when notinstore is missing.
            appNotInStore = jObject.optBoolean("notinstore");
        }

    }
    
    public String getDownloadUrl() {
    	return downloadurl;
    }

    public void setDownloadUrl(String url) {
         // null is stored as "", so getDownloadUrl does not return null after this call.
         downloadurl = (url == null) ? "" : url;
         try {
             if(jsonObject != null) {
                 jsonObject.put("downloadurl", downloadurl);
             }
         } catch(JSONException exception) {
             Log.e(TAG, exception.getMessage());
         }
     }
    
    public String getAccountId() {
    	return accountid;
    }
    
    public void setAccountId(String accountId) {
         accountid = (accountId == null) ? "" : accountId;
        try {
            if(jsonObject != null) {
                jsonObject.put("accountid", accountid);
            }
        } catch(JSONException exception) {
            Log.e(TAG, exception.getMessage());
        }
     }
    
    
    public String getPackageVersion(){
    	return packageversion;
    }
    
    public void setPackageVersion(String packageVersion){
    	// Unlike the other setters this stores the value as given, null included, and catches any
    	// exception.
    	packageversion = packageVersion;
    	
        try {
            if(jsonObject != null) {
                jsonObject.put("packageversion", packageVersion);
            }
        } catch(Exception exception) {
            Log.d(TAG, "setPackageVersion json Exception: " + exception.toString());
        }
    	
    }
    
    public void setPackageName(String packageName) {
        package_name = packageName;
        try {
            if(jsonObject != null) {
                jsonObject.put("packagedisplayname", packageName);
            }
        } catch(JSONException exception) {
            Log.e(TAG, exception.getMessage());
        }
    }
    
    /**
     * Updates the four statistics fields; statistics_rating is left as it is.
     */
    public void updateRating(int rating, int ratingcount, int commentcount, String aUserRatingVersion) {
    	statistics_userrating = rating;
    	statistics_ratingcount = ratingcount;
    	statistics_commentcount = commentcount;
    	statistics_userratingversion = aUserRatingVersion;
    	
    	try {
            if(jsonObject != null) {
                // A new object replaces the existing statistics entirely, so keys other than these
                // four, such as rating, are dropped from jsonObject.
                JSONObject statistics = new JSONObject();
                
                // Ints are stored as numbers; the constructor reads them back with optString and
                // parseInt, so 4 becomes "4" and then 4 again.
                statistics.put("userrating", rating);
                statistics.put("ratingcount", ratingcount);
                statistics.put("comment", commentcount);
                statistics.put("userratingversion", aUserRatingVersion);
                
                jsonObject.put("statistics", statistics);
            }
        } catch(JSONException exception) {
            Log.e(TAG, exception.getMessage());
        }
    }

    public boolean isFree() {
        // Both isFree and isPaid are false when license is null or any other term.
        return "free".equals(license);
    }
    
    public boolean isPaid() {
        return "paid".equals(license);
    }
    
    public void setAppNotInStore(boolean isNotInStore) {
        appNotInStore = isNotInStore;
        try {
            if(jsonObject != null) {
                jsonObject.put("notinstore", appNotInStore);
            }
        } catch(JSONException exception) {
            Log.e(TAG, exception.getMessage());
        }
    }
    
    public Boolean isAppNotInStore() {
       return appNotInStore;
    }
    
    public void setAppType(String aAppType) {
        // null or empty input is ignored, leaving the current type and jsonObject unchanged.
        if(aAppType == null || aAppType.isEmpty()) {
            return;
        }

        appType = aAppType;
        try {
            if(jsonObject != null) {
                jsonObject.put("apptype", appType);
            }
        } catch(JSONException exception) {
            Log.e(TAG, exception.getMessage());
        }
    }
    
    public String getAppType() {
        return appType;
    }
}
