package com.nokia.nstore.storeapi;

import com.nokia.nstore.http.RequestHandler;
import com.nokia.nstore.http.RequestListener;

/**
 * Every call is asynchronous: each load method returns an ID for the request, and the result goes
 * to the listener. The nested classes build the key/value parameters sent with those calls.
 */
public interface StoreAPI {
    
    /**
     * Load the initial data from the API.
     * 
     * @param params the InitParameters to use to load data.
     * @param listener the listener for the call
     * @return the call ID
     */
    public long loadInitData(InitParameters params, RequestListener listener);
    
    /**
     * Load the initial data from the API.
     * 
     * @param initParams the InitParameters to use to load data.
     * @param updateParams the UpdateParameters to use to load data.
     * @param listener the listener for the call
     * @return the call ID
     */
    public long loadLauncherInitData(InitParameters initParams, UpdateParameters updateParams, RequestListener listener);
    
    /**
     * Check for updates
     * @param params the UpdateParameters
     * @param listener the listener to get notified when done
     * @return the call ID
     */
    public long checkUpdate(UpdateParameters params, RequestListener listener);
    
    /**
     * Check for updates
     * @param params the UpdateParameters
     * @param responseHandler the response handler
     * @param listener the listener to get notified when done
     * @return the call ID
     */
    public long checkUpdate(UpdateParameters params, RequestHandler responseHandler, RequestListener listener);
    
    /**
     * Takes no parameters object. The only input is the listener.
     */
    public long checkNiapUpdate(RequestListener listener);
    
    /**
     * Load the Array of products using the specified paging parameters.
     * 
     * @param params the StoreApiParameters for the paging.
     * @param listener the listener for the call
     * @return the call ID.
     */
    public long loadProducts(ProductListParameters params, RequestListener listener);
    
    
    /**
     * Load the download url of a content.
     * 
     * @param productUrl the product url
     * @param listener the listener for the call
     * @return the call Id;
     */
    public long loadDownloadUrl(String productUrl , RequestListener listener);
    
    /**
     * Load the download url of a content for the given id.
     * 
     * @param productId the product ID
     * @param handler the responsehandler that will be invoked after HTTP response back.
     * @param listener the listener for the call
     * @return the long as http request id;
     */
    public long loadDownloadUrl(String productId, RequestHandler handler,
            RequestListener listener);

    /**
     * Loads categories and subcategories
     * @param params the CategoriesParameters
     * @param listener listener to get notifyed when completed
     * @return the call ID
     */
    public long loadCategories(CategoriesParameters params, RequestListener listener);

    /**
     * Loads a category
     * @param param the CategoryParameters
     * @param listener listener to get notifyed when completed
     * @return the call ID
     */
    public long loadCategory(CategoryParameters param, RequestListener listener);
    
    /**
     * Loads collections
     * @param param the CollectionsParameters
     * @param listener the listener for the call
     * @return the call ID
     */
    public long loadCollections(CollectionsParameters param, RequestListener listener);

    /**
     * Loads collections for the Games Hub
     * @param param the CollectionsParameters
     * @param listener the listener for the call
     * @return the call ID
     */
    public long loadGamesHubCollections(CollectionsParameters param, RequestListener listener);

    /**
     * Loads download history
     * @param param the MyStuffParameters
     * @param listener the listener for the call
     * @return the call ID
     */
    public long loadDownloadHistory(MyStuffParameters param, RequestListener listener);
    
    /**
     * Uses TrendingInitParameters, which default to category "all" and sort "trendlong" unless
     * setCategory replaces the category.
     */
    public long loadTrendingData(TrendingInitParameters trendingParameters, RequestListener listener);
    
    /**
     * Operator selection travels in the ProductListParameters, through setOperatoId, which writes
     * the "operatorid" key.
     */
    public long loadOperatorCollection(ProductListParameters params, RequestListener listener);

    /**
     * Sends support data to the backend. See SupportParameters
     * @param contactParameters the SupportParameters
     * @param listener the listener for the call
     * @return the call ID
     */
    public long contactSupport(SupportParameters contactParameters, RequestListener listener);
    
    /**
     * Loads the list of topics for contact support
     * @param listener the listener for the call
     * @return the call ID
     */
    public long contactTopics(RequestListener listener);

    /**
     * Loads the apps and games download history.
     * @param appsParam params for the apps
     * @param gamesParam params for the games
     * @param listener the listener for the call
     * @return the call ID
     */
    public long loadAppsGamesDownloadHistory(MyStuffParameters appsParam, MyStuffParameters gamesParam, RequestListener listener);
    
    /**
     * Loads trending data and download history
     * @param downloadParams params for download history
     * @param trendingParams params for trending data
     * @param listener the listener for the call
     * @return the call ID
     */
    public long loadTrendingAndDownloadHistory(MyStuffParameters downloadParams, TrendingInitParameters trendingParams, RequestListener listener);
    
    /**
     * Load the detail of a product with specific manifest parameters.
     * 
     * @param params
     *            ProductDetailsParameters
     * @param responseHandler
     *            RequestHandler
     * @param requestListener
     *            RequestListener
     * @return
     *            long Request id
     */
    public long loadVariantDetails(ProductDetailsParameters params, RequestHandler responseHandler, RequestListener requestListener);
    
    /**
     * Search for a product using key words
     * @param params the StoreApiParameters for searching query.
     * @param handler response handler.
     * @param listener request listener.
     * @return the call ID
     */
    public long search(ProductListParameters params, RequestHandler handler, RequestListener listener);
    
    /**
     * post a comment
     * @param params parameters for comment
     * @param listener response listener.
     * @return the call ID
     */
    public long postRatingAndComment(RatingsReviewsParameters params, RequestListener listener);
    
    /**
     * get rated stars and latest comment 
     * @param params parameters for comment
     * @param listener response listener.
     * @return the call ID
     */
    public long getRatingAndComment(RatingsReviewsParameters params, RequestListener listener);
    
    /**
     * Get the report abuse reasons lists.
     * @param listener response listener.
     * @return the call id;
     */
    public long getAbuseReasons(RequestListener listener);
    
    
    /**
     * Report abuse of an app.
     * @param params <code> ReportAbuseParameters </code> parameters for abuse.
     * @param listener  response listener.
     * @return the call id;
     */
    public long reportAbuse(ReportAbuseParameters params, RequestListener listener);
    
    /**
     * Resets data for the given product
     */
    public void reset(String productID);
    
    /**
     * Removes this product from the cache
     * @param params the ProductDetailsParameters of the product
     */
    public void removeFromCache(ProductDetailsParameters params);
    
    /**
     * Clears all the caches
     */
    public void clear();
    
    
    
    /**
     * Always sends needmanifest=true. The launcherid key is added only for a non-null id; putValue
     * would drop a null value anyway.
     */
    static public class InitParameters extends StoreApiParameters {
        public InitParameters(String launcherId) {
            super.putValue("needmanifest", "true");
            if(launcherId != null) {
                super.putValue("launcherid", launcherId);
            }
        }        
    }
    
    /**
     * Defaults are set in the constructor, so a caller only needs setCategory to narrow the
     * result.
     */
    static public class TrendingInitParameters extends StoreApiParameters {
        public TrendingInitParameters() {
            super.putValue("category", "all");
            super.putValue("sort", "trendlong");
        }
        
        /**
         * A null id leaves the existing category in place, because putValue ignores null values.
         * It does not clear it.
         */
        public void setCategory(String categoryId) {
            super.putValue("category", categoryId);
        }
    }
    
    /**
     * With a null category no key is stored. The parameters are then empty and their cache key is
     * the empty string.
     */
    static public class CategoryParameters extends StoreApiParameters {
        public CategoryParameters(String category) {
            if(category != null) {
                super.putValue("category", category);
            }
        }        
    }
    
    static public class CategoriesParameters extends StoreApiParameters {
        public CategoriesParameters() {
            super.putValue("withsubcategories", "true");
        }        
    }
    
    /**
     * Page and count are stored as decimal strings with no range check. For example, (2, 20) gives
     * page=2 and count=20.
     */
    static public class CollectionsParameters extends StoreApiParameters {
        public CollectionsParameters(int page, int count) {
            super.addPaging(page, count);
        }
    }
    
    /**
     * A null url stores nothing, so the parameters stay empty.
     */
    static public class ProductDetailsParameters extends StoreApiParameters {
        public ProductDetailsParameters(String url) {
            super.putValue("url", url);
        }
        
    }
    
    /**
     * The no-arg constructor adds no paging keys. Use the (page, count) constructor when the list
     * should be paged.
     */
    static public class ProductListParameters extends StoreApiParameters {
        public ProductListParameters() {}
        public ProductListParameters(int page, int count) {
            super.addPaging(page, count);
        }
        
        public void setCategory(String category) {
            super.putValue("category", category);
        }
        
        public void setSubCategory(String subCategory) {
            super.putValue("subcategory", subCategory);
        }
        
        public void setUrl(String value) {
            super.putValue("url", value);
        }
        
        public void setLicense(String license) {
            super.putValue("license", license);
        }
        
        public void setSort(String sort) {
            super.putValue("sort", sort);
        }
        
        public void setSortOrder(String sortOrder) {
            super.putValue("sortorder", sortOrder);
        }
        
        public void setSearchText(String searchText) {
            super.putValue("search", searchText);
        }
        
        public void setSuggestSpelling(String suggestSpelling) {
            super.putValue("suggestspelling", suggestSpelling);
        }
        
        public void setAuthorId(String authid) {
            super.putValue("authorid", authid);
        }
        
        /**
         * Sets the "operatorid" key used for operator collections.
         */
        public void setOperatoId (String value) {
            super.putValue("operatorid", value);
        }
    }
    
    /**
     * Review fields are added only when non-empty, so hasReview() can tell a plain rating from a
     * written review.
     */
    static public class RatingsReviewsParameters extends StoreApiParameters {
        
        /**
         * Mirrors the "rating" value so getRating() can return an int without parsing. It stays 0
         * until setRating is called.
         */
        private int rating;
        
        public void setProductID(String productID) {
            super.putValue("id", String.valueOf(productID));
        }
        public void setProductUrl(String productUrl) {
            super.putValue("url", String.valueOf(productUrl));
        }
        
        public void setRating(int rating) {
            this.rating = rating;
            super.putValue("rating", String.valueOf(rating));
        }
        
        public int getRating() {
            return rating;
        }
        
        /**
         * A null or empty title is ignored. It does not clear a title set earlier; use
         * removeValue("title") for that.
         */
        public void setTitle(String title) {
            if(title != null && title.length() > 0) {
                super.putValue("title", title);
            }
        }
        
        /**
         * Same rule as setTitle: null or empty input leaves any earlier value untouched.
         */
        public void setReviewedVersion(String reviewedVersion) {
            if(reviewedVersion != null && reviewedVersion.length() > 0) {
                super.putValue("reviewedversion", reviewedVersion);
            }
        }
        
        /**
         * Same rule as setTitle: null or empty input leaves any earlier value untouched.
         */
        public void setComment(String comment) {
            if(comment != null && comment.length() > 0) {
                super.putValue("comment", comment);
            }
        }
        
        /**
         * Writes the same "count" and "page" keys that addPaging uses, so the last call wins.
         */
        public void setCount(int count) {
            super.putValue("count", String.valueOf(count));
        }
        
        public void setPage(int page) {
            super.putValue("page", String.valueOf(page));
        }
        
        public void setSort(String sort) {
            super.putValue("sort", sort);
        }
        
        public void setOrder(String order) {
            super.putValue("order", order);
        }
        
        /**
         * True when a non-empty title or comment is stored. A rating alone returns false.
         */
        public boolean hasReview() {
            String title = super.getValue("title");
            String comment = super.getValue("comment");
            return (title != null && title.length() > 0) || (comment != null && comment.length() > 0) ? true : false;
        }
    }
    
    /**
     * The message is sent under the "content" key, not "message".
     */
    static public class ReportAbuseParameters extends StoreApiParameters {
        public void setReason(String reason) {
            super.putValue("reason", reason);
        }
        
        public void setMessage(String message) {
            super.putValue("content", message);
        }
        
        public void setContentId(String productId) {
            super.putValue("id", productId);
        }
    }
    
    /**
     * Defaults are collection=downloads, page 1 and 15 items. setPage and setCount overwrite the
     * paging values.
     */
    static public class MyStuffParameters extends StoreApiParameters {
        public MyStuffParameters() {
            super.putValue("collection", "downloads");
            super.addPaging(1, 15);
        }
        
        public void setCategory(String category) {
            super.putValue("category", category);
        }
        
        public void setSubCategory(String subCategory) {
            super.putValue("subCategory", subCategory);
        }
        public void setCount(int count) {
            super.putValue("count", String.valueOf(count));
        }
        
        public void setPage(int page) {
            super.putValue("page", String.valueOf(page));
        }
        
        public void setAuthor(String author) {
            super.putValue("author", author);
        }
        
    }
    
    /**
     * The version string is required for the request. A null version stores no "version" key.
     */
    public static class UpdateParameters extends StoreApiParameters {
        public UpdateParameters(String version) {
            super.putValue("version", version);
        }
    }
    
    /**
     * Optional fields are added only when non-empty, so blank form input is not sent at all.
     */
    public static class SupportParameters extends StoreApiParameters {
        
        public void setCountry(String value) {
            super.putValue("country", value);
        }

        /**
         * A negative topic is treated as "none selected" and leaves the key unset. For example, -1
         * sends no topic.
         */
        public void setTopic(int topic) {
            if(topic >= 0) {
                super.putValue("topic", String.valueOf(topic));
            }
        }
        
        public void setMessage(String message) {
            if(message != null && message.length() > 0) {
                super.putValue("content", message);
            }
        }
        
        public void setEmail(String email) {
            if(email != null && email.length() > 0) {
                super.putValue("email", email);
            }
        }
        
        /**
         * The phone number goes out under the "Callback_Number" key.
         */
        public void setPhoneNumber(String phoneNumber) {
            if(phoneNumber != null && phoneNumber.length() > 0) {
                super.putValue("Callback_Number", phoneNumber);
            }
        }
        
        public void setContentId(String contentId) {
            super.putValue("contentid", contentId);
        }
        
        public void setContentUrl(String value) {
            super.putValue("url", value);
        }
        
        public void setFirstName(String firstName) {
            if(firstName != null && firstName.length() > 0) {
                super.putValue("firstname", firstName);
            }
        }
        
        public void setLastName(String lastName) {
            if(lastName != null && lastName.length() > 0) {
                super.putValue("lastname", lastName);
            }
        }
        
        /**
         * Because toString() delegates here, toString() also returns null for this type.
         */
        @Override
        public String createCacheKey() {
            //We don't want support parameters to be cached
            return null;
        }
        
    }

}
