/*
 * Returns a StoreAPI that is a CachedStoreAPI wrapped around a FEStoreAPI. The no-argument getter
 * creates one shared instance on first use and returns it after that.
 */
package com.nokia.nstore.storeapi;

import android.os.Handler;
import android.util.Log;

public class StoreAPIFactory {
	
	private static StoreAPI instance = null;
	
	public static StoreAPI getStoreAPI() {
		if(instance == null) {
			instance = createNewStoreAPI(null);
		}
		return instance;
	}
	
        /**
         * Builds a new instance on every call instead of reusing the shared one, and passes the
         * handler to the CachedStoreAPI.
         */
        public static StoreAPI getStoreAPI(Handler handler) {
	        return createNewStoreAPI(handler);
	}
	
	private static StoreAPI createNewStoreAPI(Handler handler) {
		
		String enabled = "true";
		
		Log.d("NStore:createNewStoreAPI", "createNewStoreAPI handler: "+ handler);
		
		if (enabled!=null && enabled.trim().equalsIgnoreCase("false")) {
                    return new FEStoreAPI();
		} 
		if(handler != null) {
                    return new CachedStoreAPI(new FEStoreAPI(), handler);
		}
		return new CachedStoreAPI(new FEStoreAPI());
	}

}
