/*
 * Keeps one shared instance that builds the "my apps" product list and tracks which installed
 * packages have updates. queryLatestList merges products from InstalledDb with
 * downloadHistoryItems, using the history only while SSO reports a signed-in user. It adds update
 * candidates to the updates set only when that set already exists. updatesAvailable,
 * updateAppUpdate and testSetUpdatesCount each call every registered listener synchronously, and
 * updateAppUpdate also refreshes the updates notification through InstallManager.
 * displayAppInMyApps is a separate filter that decides whether one product row is shown.
 */
package com.nokia.nstore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.services.SSO;
import com.nokia.nstore.storage.InstalledDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyApps {
    private static MyApps instance = null;
    private static final String TAG = "NStore:MyApps";
	
	private MyApps() {
	}
	
	/**
	 * Created lazily on first call, with no synchronization.
	 */
	public static MyApps instance() {
		if (instance == null) {
			instance = new MyApps();
		}
		return instance;
	}
	
	/**
	 * Package names with a pending update. It stays null until updatesAvailable or
	 * testSetUpdatesCount assigns a set, and while it is null queryLatestList collects nothing
	 * into it.
	 */
	private Set<String> updates = null;
    private Set<Runnable> updateListeners = new HashSet<Runnable>();
    
    /**
     * Products from download history, keyed by package name. It is assigned from outside this
     * class, and queryLatestList empties it when no user is signed in.
     */
    public HashMap<String, CompactProduct> downloadHistoryItems = null;
    
    public boolean backToMyApps = false;
	
	/**
	 * Returns installed products first, in InstalledDb order, then history items whose package
	 * name is not among them. For example, installed a and b with history b and c give a, b, c. c
	 * gets onDevice 0 if PackageManager cannot find it, and a history item found on the device
	 * keeps its existing onDevice value.
	 */
	public List<CompactProduct> queryLatestList() {
        List<CompactProduct> latestList = new ArrayList<CompactProduct>();
        
        HashMap<String, CompactProduct> appsList = new HashMap<String, CompactProduct>();
        
        CompactProduct[] dbList = InstalledDb.instance().getProductList();
        int dbListSize = dbList == null ? 0 : dbList.length;
        
        for (int i = 0; dbList != null && i < dbListSize; i++) {
            CompactProduct dbProd =  dbList[i];
            // This only adds names; a package no longer reported as updatable stays in the set
            // from earlier calls.
            if (updates != null && InstallManager.instance().hasUpdate(dbProd)) {
                updates.add(dbProd.package_name);
            }
            // appsList exists so the history loop below can skip packages that are already
            // installed.
            appsList.put(dbProd.package_name, dbProd);
            latestList.add(dbProd);
        }
        
        if (SSO.isSignedIn()) {
        	if (downloadHistoryItems != null && downloadHistoryItems.isEmpty() == false) {
        		Set<Map.Entry<String, CompactProduct>> items = downloadHistoryItems.entrySet();
        		for (Map.Entry<String, CompactProduct> entry : items) {
        			if (appsList.containsKey(entry.getKey()) == false) {
        				// The item is not already installed
        				CompactProduct product = entry.getValue();
        				try {
        					// getPackageInfo throws NameNotFoundException for an absent package;
        					// both that and a null result mark the product as not on the device.
        					PackageInfo pkgInfo = NStoreApplication.getContext().getPackageManager().
        							getPackageInfo(product.package_name, 0);
        					if (pkgInfo == null) {
        						product.onDevice = 0;
        					}
        				} catch (PackageManager.NameNotFoundException e) {
        					product.onDevice = 0;
        				}
                    	latestList.add(product);
        			}
        		}
        	}
        } else {
            // Without a signed-in user the cached history is discarded, so a later signed-in call
            // sees an empty map until something refills it.
            if (downloadHistoryItems != null) {
            	downloadHistoryItems.clear();
            }
        }
        
        // updatesAvailable replaces the set with a copy and notifies listeners, even when this
        // pass added nothing.
        if (updates != null) {
            updatesAvailable(updates);
        }
        
        return latestList;
    }

    public int getUpdatesCount() {
        return updates == null ? 0 : updates.size();
    }

    /**
     * A null argument is ignored. Otherwise the set is copied, so later changes to the caller's
     * set do not affect the count.
     */
    public void updatesAvailable(Set<String> apps) {
        if (apps != null) {
            updates = new HashSet<String>(apps);
            notifyUpdates();
        }
    }

    /**
     * Adds or removes one package name, then shows the updates notification with the new count, or
     * removes it when the count reaches zero. It does nothing while updates is null, and duplicate
     * or missing keys leave the size unchanged.
     */
    public void updateAppUpdate(String key, boolean removed) {
        if (updates != null) {
            if (removed) {
                updates.remove(key);
            } else {
                updates.add(key);
            }
            
            if (updates.isEmpty()) {
                InstallManager.instance().removeUpdatesNotification();
            } else {
                InstallManager.instance().showUpdatesNotification(updates.size());
            }

            notifyUpdates();
        }
    }
    
    /**
     * Notify all registered listeners when updates count changes
     */
    private void notifyUpdates() {
        // Listeners run synchronously, over a copy: a listener may unregister itself from run().
        for (Runnable runnable : new ArrayList<Runnable>(updateListeners)) {
            runnable.run();
        }
    }
    
    /**
     * Listeners are held in a HashSet, so registering the same Runnable twice keeps one entry and
     * calling order is not defined.
     */
    public void registerUpdatesListener(Runnable runnable) {
        updateListeners.add(runnable);
    }
    
    public void unregisterUpdatesListener(Runnable runnable) {
        updateListeners.remove(runnable);
    }
    
    /**
     * Replaces updates with value synthetic names (3 gives com.test_0 to com.test_2) and notifies
     * listeners without touching the notification.
     */
    public void testSetUpdatesCount(Integer value) {
        Set<String> tmp = new HashSet<String>();
        for (int i = 0; i < value.intValue(); i++) {
            tmp.add("com.test_" + i);
        }
        
        updates = tmp;
        notifyUpdates();
    }
    
    /**
     * Returns false for products not in the store. For "UserInstalled" products it returns false
     * only when onDevice is 0. For all others it returns true only when PackageManager finds the
     * package and its launch intent carries the LAUNCHER category.
     */
    public boolean displayAppInMyApps(CompactProduct product) {
    	boolean result = true;
    	
		// Conditions to say app should be added to myapps
    	if (product.isAppNotInStore() == true) {
    		result = false;
    	} else if (product.getAppType().equalsIgnoreCase("UserInstalled")) {
    		// Hide not installed apps from community install history
    		if (product.onDevice == 0) {
    			result = false;
    		}
    	} else {
    		// Only show apps that are on the device and have a launcher entry
    		result = false;
    		Context context = NStoreApplication.getContext();
    		PackageManager pm = context.getPackageManager();
    		PackageInfo pkgInfo = null;
    		try {
				pkgInfo = pm.getPackageInfo(product.package_name, 0);
				if (pkgInfo != null) {
					Intent launchIntent = pm.getLaunchIntentForPackage(product.package_name);
					if (launchIntent != null)
					{
						Set<String> categories = launchIntent.getCategories(); 
						if (categories != null) {
							Iterator<String> iter = categories.iterator();
							while (iter.hasNext()) {
								String category = (String)iter.next();
								if (category.equals("android.intent.category.LAUNCHER")) {
									result = true;
									break;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Any lookup failure is logged and leaves result false.
				Log.d(TAG, "App : " + product.package_name + " not on device");
			}
    	}
    	
    	return result;
    }
}
