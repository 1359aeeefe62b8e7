package com.nokia.account.sdk.signin;

import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.interfaces.NoaError;
import com.nokia.account.sdk.storage.SessionManager;

/**
 * This class checks that the session storage is available
 *
 */

public final class DiskChecker {
	
	/**
	 * Checks that the session storage is available
	 * @return {@link NoaError}
	 */
    public static NoaError checkDiskSpace(){
    	
    	// GeneralError covers both a storage check that returns false and one that throws. The
    	// exception is logged to analytics and not rethrown.
    	NoaError error = NoaError.None;
    	
    	 final SessionManager sessionManager = SessionManager.getInstance();
    	 try {
    		
             if (!sessionManager.isDiskAvailable()){
            	 error = NoaError.GeneralError;
             }
         } catch (Exception e) {
        	 AnalyticsReporter.logError("int_errdisk", AnalyticsReporter.buildParameter("int_errdisk_diskerror", Log.getStackTraceString(e)));
             e.getStackTrace();
             error = NoaError.GeneralError;
         }
    	 
    	 return error;
    }

}
