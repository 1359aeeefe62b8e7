/*
 * Wraps another StoreAPI so that its responses are served from a static Cache shared by all
 * instances. Most load methods build a key from a service name and the parameters' cache key, then
 * ask cached() for a stored response. On a miss they forward to impl with a CacheListener, which
 * stores a successful response under that key before passing it on. A hit returns an id at once
 * and delivers the stored JSON later from a Timer thread, through the requestListeners map. Write
 * and support calls go straight to impl.
 */
package com.nokia.nstore.storeapi;

import android.os.Handler;
import android.util.Log;

import com.nokia.nstore.http.RequestHandler;
import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.storage.Cache;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Cached StoreAPI
 */
public class CachedStoreAPI  implements StoreAPI {
    private static String TAG = "NStore:CachedStoreAPI";
    /**
     * The cache is static, so every instance in the process reads and writes the same one, and the
     * constructors create it only once.
     */
    private static Cache cache = null;
    private StoreAPI impl = null;
    private final Handler uiHandler;

    /**
     * CachedStoreAPI uses the shared cache and a Handler created in the constructor
     * 
     * @param impl Implementation backend implementation that is used in case there is no content in cache
     */
    CachedStoreAPI(StoreAPI impl)  {
        this.impl = impl;
        
        if (cache == null) {
            cache = new Cache();
        }
        // Handler() with no argument binds to the looper of the constructing thread, so this
        // constructor must run on a thread that has one for the listener posts to land there.
        uiHandler = new Handler() ;
    }
    
    /**
     * CachedStoreAPI constructor that uses the specified Android Handler
     * to make asynchronous calls.
     * 
     * @param impl
     *            implementation backend implementation that is used in case there is no content in cache
     * @param uiHandler
     *            Handler that is used for asynchronous listener calls.
     */
    CachedStoreAPI(StoreAPI impl, Handler uiHandler)  {
        this.impl = impl;
        
        if (cache == null) {
            cache = new Cache();
        }
        
        this.uiHandler = uiHandler;
    }
    
    public long loadInitData(InitParameters params, RequestListener origListener) {
        long id = 0;
        String key = createKey("init", params);

        // A non-zero id means the cached response is already scheduled for delivery, so impl is
        // not called.
        id = cached(key, origListener);
        if (id == 0) {
            id = this.impl.loadInitData(params, new CacheListener(key, null));
        }

        return id; 
    }
    
    public long loadTrendingData(TrendingInitParameters params, RequestListener origListener) {
        long id = 0;
        String key = createKey("trending", params);
        id = cached(key, origListener);
        if (id == 0) {
            id = this.impl.loadTrendingData(params, new CacheListener(key, origListener));
        }
        return id; 
    }
    
    public long loadTrendingAndDownloadHistory(MyStuffParameters dlhParams, TrendingInitParameters trendingParams, RequestListener origListener) {
        long id = 0;
        // With two parameter objects the key takes the form trending:<first>,<second>.
        String key = createKey("trending", dlhParams, trendingParams);
        id = cached(key, origListener);
        if (id == 0) {
            id = this.impl.loadTrendingAndDownloadHistory(dlhParams, trendingParams, new CacheListener(key, origListener));
        }
        return id; 
    }

    public long loadCategories(CategoriesParameters params, RequestListener origListener) {
        long id = 0;
        String key = createKey("categories", params);
        id = cached(key, origListener);
        if (id == 0) {
            id = this.impl.loadCategories(params, new CacheListener(key, origListener));
        }
        return id; 
    }
    
    public long loadCategory(CategoryParameters params, RequestListener origListener) {
        long id = 0;
        String key = createKey("category", params);
        id = cached(key, origListener);
        if (id == 0) {
            id = this.impl.loadCategory(params, new CacheListener(key, origListener));
        }
        return id; 
    }

    public long loadCollections(CollectionsParameters params, RequestListener origListener) {
        long id = 0;
        String key = createKey("collections", params);
        id = cached(key, origListener);
        if (id == 0) {
            id = this.impl.loadCollections(params, new CacheListener(key, origListener));
        }
        return id; 
    }

    public long loadOperatorCollection(ProductListParameters params, RequestListener origListener) {
        long id = 0;
        String key = createKey("collections", params);
        id = cached(key, origListener);
        if (id == 0) {
            id = this.impl.loadOperatorCollection(params, new CacheListener(key, origListener));
        }
        return id; 
    }
    
    public long loadGamesHubCollections(CollectionsParameters params, RequestListener origListener) {
        long id = 0;
        String key = createKey("gameshubcollections", params);
        id = cached(key, origListener);
        if (id == 0) {
            id = this.impl.loadGamesHubCollections(params, new CacheListener(key, origListener));
        }
        return id; 
    }

    public long loadLauncherInitData(InitParameters params, UpdateParameters update, RequestListener origListener) {
        String key = createKey("launcher", params, update);
        long id = cached(key, origListener);
        if (id == 0) {
            // Besides the whole response, the launcher listener also stores the vendor
            // collection's product list under its own products key.
            id = impl.loadLauncherInitData(params, update, new LauncherCacheListener(key, origListener));
        }
        return id; 
    }

    public long loadVariantDetails(ProductDetailsParameters params, RequestHandler reqHandler, RequestListener origListener) {
        long id = 0;
        String key = createKey("details", params);
        // The caller's RequestHandler is passed on so that a cache hit takes its id from that
        // handler.
        id = cached(key, reqHandler, origListener);
        if (id == 0) {
            id = this.impl.loadVariantDetails(params, reqHandler, new CacheListener(key, origListener));
        }
        return id; 
    }

    public long loadProducts(ProductListParameters params, RequestListener origListener)
    {
        long id = 0;
        String key = createKey("products", params);
        id = cached(key, origListener);
        if (id == 0) {
            id = this.impl.loadProducts(params, new CacheListener(key, origListener));
        }
        return id;
    }
    
    public long search(ProductListParameters params, RequestHandler reqHandler, RequestListener origListener)
    {
        long id = 0;
        // The usecache value is taken out through removeValue before the key is built. Only a
        // non-null result lets a stored response be used. Otherwise the request always goes to
        // impl, although its response is still stored under the key.
        boolean useCache = (params.removeValue("usecache") != null);
        String key = createKey("search", params);
        if (useCache) {
            id = cached(key, reqHandler, origListener);
        } else {
            Log.i(TAG, "search: cache was not used");
        }
        
        if (id == 0) {
            id = this.impl.search(params, reqHandler, new CacheListener(key, origListener));
        }
        return id;
    }

    public long checkUpdate(UpdateParameters params, RequestListener origListener) {
        String key = createKey("checkUpdate", params);
        long id = cached(key, origListener);
        if (id == 0) {
            id = impl.checkUpdate(params, new CacheListener(key, origListener));
        }
        return id; 
    }
    
    public long checkNiapUpdate(RequestListener origListener) {
        String key = createKey("checkNiapUpdate", null);
        long id = cached(key, origListener);
        if (id == 0) {
            id = impl.checkNiapUpdate(new CacheListener(key, origListener));
        }
        return id; 
    }
    
    public long checkUpdate(UpdateParameters params, RequestHandler requestHandler, RequestListener origListener) {
        // no caching
        return impl.checkUpdate(params, requestHandler, origListener);
    }
    
    public long loadDownloadHistory(MyStuffParameters params, RequestListener origListener) {
        String key = createKey("downloads", params);
        long id = cached(key, origListener);
        if (id == 0) {
            id = this.impl.loadDownloadHistory(params, new CacheListener(key, origListener));
        }
        return id; 
    }
    
    public long loadAppsGamesDownloadHistory(MyStuffParameters appParams, MyStuffParameters gameParams, RequestListener origListener) {
        String key = createKey("downloads", appParams, gameParams);
        long id = cached(key, origListener);
        if (id == 0) {
            id = this.impl.loadAppsGamesDownloadHistory(appParams, gameParams, new CacheListener(key, origListener));
        }
        return id; 
    }
    
    public long loadDownloadUrl(String params, RequestListener origListener)
    {
        //  no caching
        return this.impl.loadDownloadUrl(params, origListener);
    }
    
    public long loadDownloadUrl(String params, RequestHandler requestHandler, RequestListener origListener)
    {
        //  no caching
        return this.impl.loadDownloadUrl(params, requestHandler, origListener);
    }

    public long postRatingAndComment(RatingsReviewsParameters params, RequestListener origListener) {
        // Every cached response is dropped before posting, so later loads go to impl again.
        clear();
        return this.impl.postRatingAndComment(params, origListener);
    }
    
    public long getRatingAndComment(RatingsReviewsParameters params, RequestListener origListener) {
        return this.impl.getRatingAndComment(params, origListener);
    }

    public long contactSupport(SupportParameters params, RequestListener origListener) {
        return this.impl.contactSupport(params, origListener);
    }
    
    public long contactTopics(RequestListener origListener) {
        return this.impl.contactTopics(origListener);
    }

    public long getAbuseReasons(RequestListener origListener) {
        // With null parameters the key is just abuseReasons.
        String key = createKey("abuseReasons", null);
        
        long id = cached(key, origListener);
        if (id == 0) {
            id = this.impl.getAbuseReasons(new CacheListener(key, origListener));
        }
        return id;
    }
    
    public long reportAbuse(ReportAbuseParameters params, RequestListener origListener) {
        return this.impl.reportAbuse(params, origListener);
    }

    
    public void clear() {
        Log.i(TAG, "Clearing Store content cache");
        cache.clear();
    }
    
    public void reset(String url) {
        cache.deletePrefix(url);
    }

    public void removeFromCache(ProductDetailsParameters params) {
        // Builds the same key as loadVariantDetails, so the stored details response for these
        // parameters is dropped and the next load goes to impl.
        String key = createKey("details", params);
        Log.d(TAG, "Remove : " + key);
        
        cache.delete(key);
    }

    
     /** 
      * @param key 
      * @return request id of the cached response, or 0 if nothing is cached for the key.
      */
    private long cached(String key, RequestHandler handler, RequestListener origListener) {
        long id = 0;
        // Keys for details and check responses pass true to Cache.get; for example, "details:abc"
        // or "checkUpdate:x" sets the flag, while "products:p" does not. A details key without a
        // parameter cache key is just "details", has no colon, and is read with false.
        boolean shortTermCache = key.startsWith("details:") || key.startsWith("check");
        final JSONObject data = cache.get(key, shortTermCache);
        
        if (data != null) {
            // The id comes from the caller's handler when one is given and from the RequestHandler
            // singleton otherwise, so a hit gets its id from the same source a real request would.
            if (handler != null) {
                id = handler.getRequestId();
            }
            else {
                id = RequestHandler.instance().getRequestId();
            }
            Log.v(TAG, "Cached request " + id + " (" + key + "): " + data);

            
            if (origListener != null) {
                // The listener is registered under the id before the task is scheduled, so the
                // timer thread finds it when it runs.
                synchronized (requestListeners) { requestListeners.put(id, origListener); }
                final long tId = id;
                final Timer t = new Timer();
                // Even with zero delay the task runs on the Timer's own thread, so the id returns
                // to the caller before the listener sees the data; the cancel afterwards ends that
                // thread.
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {                        
                        safeSuccessInvoke(tId, data);
                        t.cancel();
                    }
                }, 0);
            }
        }
        return id;
    }
    
    private long cached(String key, RequestListener origListener) {
        return cached(key, null, origListener);
    }
    
    
    /**
     * Key in the following format:
     * service:param
     * params are passed to each service in a specific format
     * @param service
     * @param params
     * @return
     */
    private String createKey(String service , StoreApiParameters params) {
        StringBuffer key = new StringBuffer();
        // For example, service "products" with cache key "p1" gives "products:p1", while null
        // params or a null cache key give just "products".
        key.append(service);
        if (params != null) {
            String cacheKey = params.createCacheKey();
            if (cacheKey != null) {
                key.append(":");
                key.append(cacheKey);
            }
        }
        return key.toString();
    }
    
    /**
     * Key in the following format:
     * service:param1,param2
     * params are passed to each service in a specific format
     * @param service
     * @param params
     * @return
     */
    private String createKey(String service , StoreApiParameters params1, StoreApiParameters params2) {
        String key = createKey(service, params1);
        key += ",";
        // String concatenation turns a null second parameter, or its null cache key, into the text
        // null, as in "downloads:a,null".
        key += params2 != null ? params2.createCacheKey() : null; 
        return key;
    }
    
    /**
     * Maps the id of a cache hit to the listener waiting for it. It is locked on itself because
     * the caller's thread and the Timer thread both use it.
     */
    HashMap<Long, RequestListener> requestListeners = new HashMap<Long, RequestListener>();
    
    class InitCacheListener extends CacheListener
    {
        protected InitCacheListener(String key,final RequestListener origListener) {    
            super(key, origListener);
        }
       
        @Override
        public void requestSuccess(long id, JSONObject data) {
            // Besides the whole init response, the init.categories.categories object is stored
            // under the bare categories key, which is the key loadCategories builds for null
            // parameters.
            cache.put(key, data);
            
            // this bit is needed for caching categories
            try {
                String catsUrl = createKey("categories", null);
                JSONObject cats = data.getJSONObject("init").getJSONObject("categories");
                JSONObject allcats = cats.getJSONObject("categories");
                cache.put(catsUrl, allcats);
            } catch (Exception e) {
                // A missing section only loses the extra entry; the caller still receives success.
                Log.i(TAG, "caching categories failed: " + e);
            }            
            safeSuccessInvoke(origListener, id, data);
        }
    }
    
    class LauncherCacheListener extends CacheListener
    {
        protected LauncherCacheListener(String key,final RequestListener origListener) {    
            super(key, origListener);
        }
        
        @Override
        public void requestSuccess(long id, JSONObject data) {
            cache.put(key, data);
 
            try {
                // Reads init.launchersettings.vendorcollections.collection.url from the response;
                // if any step is missing, an exception skips only the extra entry.
                String prodUrl = data.getJSONObject("init").getJSONObject("launchersettings").getJSONObject("vendorcollections").getJSONObject("collection").getString("url");
                if (prodUrl != null) {
                    // The key is built exactly as loadProducts builds it, so a later loadProducts
                    // call with ProductListParameters(1,15) and this URL gets the same key and
                    // finds the content section stored here.
                    ProductListParameters params = new ProductListParameters(1,15);
                    params.setUrl(prodUrl);
                    prodUrl = createKey("products", params);                
                    JSONObject prod = data.getJSONObject("content");
                    cache.put(prodUrl, prod);
                }
            } catch (Exception e) {
                Log.i(TAG, "caching launcher content failed: " + e);
            }            
            
            safeSuccessInvoke(origListener, id, data);
        }
    }
    class CacheListener implements RequestListener {
        protected String key = null;
        protected RequestListener origListener = null;
        private CacheListener(String key, final RequestListener origListener) {
            this.key = key;
            this.origListener = origListener;
        }
    
        public void requestSuccess(long id, JSONObject data) {
            // The response is stored before the caller is told, so a request made from inside the
            // callback already finds it.
            cache.put(key, data);
            safeSuccessInvoke(origListener, id, data);
        }
        
        public void requestFailure(long id, int contentType, int statusCode, String error) {
            if (origListener != null) {
                // When there is a caller listener, a failure drops any entry under the key, so the
                // next call with that key goes to impl.
                cache.delete(key);
            }
            safeFailureInvoke(origListener, id, contentType, statusCode, error);
        }
        
        public void onProgressUpdate(long id, long progress)
        {
            if (origListener != null) {
                // Progress is passed on directly in the calling thread, without the UI handler.
                origListener.onProgressUpdate(id, progress);
            }
        }

        @Override
        public boolean requestListenerRequiresUiHandler() {        
            // Returns false, so the dispatch helpers never post this wrapper itself; any move to
            // the UI thread happens when it forwards to the caller's listener.
            return false;
        }
        
        public String getKey() {
            return key;
        }
    }
    
    /**
     * Delivers a cache hit: it looks up the listener that cached() registered and removes it after
     * the call, so the map does not keep it.
     */
    private void safeSuccessInvoke(long id, final JSONObject data) {
        final RequestListener listener;
        synchronized (requestListeners) { listener = requestListeners.get(id); }
        if (listener.requestListenerRequiresUiHandler()) {
            uiHandler.post(new Runnable() {
                public void run() {
                    safeSuccessInvoke(listener, id, data);
                    synchronized (requestListeners) { requestListeners.remove(id); }
                }
            });
        } else {
            safeSuccessInvoke(listener, id, data);
            synchronized (requestListeners) { requestListeners.remove(id); }
        }
    }


    /**
     * Success is posted to uiHandler when the listener asks for the UI thread and is called
     * directly otherwise; a null listener is ignored.
     */
    private void safeSuccessInvoke(final RequestListener listener, final long id, final JSONObject data)
    {
        if (listener != null) {
            if (listener.requestListenerRequiresUiHandler()) {
                // callback in UI thread if required
                uiHandler.post(new Runnable() {
                    public void run() {                                                  
                            listener.requestSuccess(id, data);
                    }
                });
            }
            else {
                // else just call the listener in this thread
                listener.requestSuccess(id, data);
            }
        }
    }

    /**
     * Failures are dispatched by the same rule as the success path.
     */
    private void safeFailureInvoke(final RequestListener listener, final long id, final int contentType, final int statusCode, final String error)
    {
        if (listener != null) { 
            if ( listener.requestListenerRequiresUiHandler() ) {
                // callback in UI thread if required
                uiHandler.post(new Runnable() {
                    public void run() {
                        listener.requestFailure(id, contentType, statusCode, error);
                    }
                });
            }
            else {
                // else just call the listener in this thread
                listener.requestFailure(id, contentType, statusCode, error);
            }
        }
    }
}
