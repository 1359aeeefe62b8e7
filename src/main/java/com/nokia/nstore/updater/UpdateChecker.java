/*
 * Runs one pass of store and app update checks for a Service, tracking each asynchronous request
 * by the id the store API returns. Unless only app updates are wanted, it first asks whether the
 * store itself has an update. On a silent update it downloads the China store APK when required,
 * then the global store APK, and installs them in that order before stopping the service;
 * otherwise it falls back to the app check. The app check runs on a background thread and sends
 * one details or search request per installed or preinstalled package, collecting packages with
 * newer versions in m_updateApps. Every app response and every failure goes through checkComplete,
 * which broadcasts the final status and stops the service only once both pending-request maps are
 * empty.
 */
package com.nokia.nstore.updater;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.nokia.nstore.MyApps;
import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.R;
import com.nokia.nstore.common.AOLStoreConstants;
import com.nokia.nstore.http.RequestHandler;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.CompactProducts;
import com.nokia.nstore.models.Product;
import com.nokia.nstore.models.UpdateInfo;
import com.nokia.nstore.notificationmanager.FastlaneNotification;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.storage.Preinstalls;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.util.SystemDeviceInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import opssemnik.fix.nstore.Static;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateChecker implements InstallManager.InstallManagerListener {

    private static final String TAG = "NStore:UpdateChecker";
    /**
     * Pending app-check requests, keyed by request id, with the package name each one asks about;
     * requestSuccess uses it to map a response back to its package.
     */
    Map<Long,String> m_installedAppsRequestIds = new HashMap<Long,String>();
    /**
     * Package names for which InstallManager.hasUpdate reported an update; handed to MyApps and
     * counted for the updates notification once all requests finish.
     */
    Set<String> m_updateApps = new HashSet<String>();
    /**
     * Preinstalled products; requestSuccess looks up each answered package name among its keys to
     * tag the product as preinstalled.
     */
    private Map<String, CompactProduct> preinstalls = null;
    /**
     * Packages being checked: those from InstalledDb, or the preinstall list when the database
     * returns none.
     */
    Set<String> m_installedApps;
    Service service = null;
    InstalledDb reader = null;
    RequestHandler requestHandler = null;
    Handler handler = null;

    /**
     * Pending store-update requests, keyed by request id, with one of the three tags below saying
     * which step of the store self-update the response belongs to.
     */
    private Map<Long, String> m_ucUpdates = new HashMap<Long, String>();
    /**
     * Store update description from the store check; it also carries the downloaded APK URIs
     * between the download callbacks and handleStateChange.
     */
    private UpdateInfo updateinfo = null;
    /**
     * Tag for the initial store update check request.
     */
    private static final String STORE_CHECK_UPDATE = "storeCheckUpdate";
    /**
     * Tag for the global store APK download.
     */
    private static final String STORE_DOWNLOAD_UPDATE = "storeDownloadUpdate";
    /**
     * Tag for the China store APK download, which must finish before the global download starts.
     */
    private static final String UC_STORE_UPDATE = "ucStoreUpdate";

    /**
     * With updateCheckOnly false, only the store check request is sent here and the app check
     * starts later from requestSuccess or handleStateChange; with true, the app check starts at
     * once on a background thread.
     */
    public UpdateChecker(Service service, boolean updateCheckOnly) {
        Log.d(TAG, "Starting UpdateChecker. checkUpdatesOnly: " + updateCheckOnly );
        this.service = service;
        this.reader = InstalledDb.instance();
        this.requestHandler = new RequestHandler();
        this.handler = new Handler();
        preinstalls = Preinstalls.getPreinstalls();
        // generate the userAgent String
        Static.getUserAgentString();
        if (updateCheckOnly == false) {
            StoreAPI.UpdateParameters updateParams  = new StoreAPI.UpdateParameters(SystemDeviceInfo.getClientVersion());
            // The id is recorded under STORE_CHECK_UPDATE so requestSuccess can recognise the
            // response as the store check.
            long id = StoreAPIFactory.getStoreAPI(this.handler).checkUpdate(updateParams, this.requestHandler, this);
            m_ucUpdates.put(new Long(id), STORE_CHECK_UPDATE);
        }
        else {
            Log.d(TAG, "Get just the updates");
            getUpdates();
        }
    }

    /**
     * Cancels every pending request through InstallManager and empties both maps, then broadcasts
     * UpdateServiceCancelled synchronously. Iterator.remove drops each entry during the loop
     * without a ConcurrentModificationException.
     */
    public synchronized void cancelUpdateChecks() {
        InstallManager iMgr = InstallManager.instance();
       	Iterator<Map.Entry<Long, String>> it = m_ucUpdates.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long,String> entry = it.next();
            Long id = (Long) entry.getKey();
            Log.d(TAG, "Id: "+id);
            iMgr.cancel(id.longValue());
            it.remove();
        }
        it = m_installedAppsRequestIds.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long,String> entry = it.next();
            Long id = (Long) entry.getKey();
            Log.d(TAG, "Id: "+id);
            iMgr.cancel(id.longValue());
            it.remove();
        }
        Intent intent = new Intent("com.nokia.nstore.UPDATE_COMPLETE_MESSAGE").putExtra("com.nokia.nstore.UPDATE_STATUS", "UpdateServiceCancelled");
        LocalBroadcastManager.getInstance(service).sendBroadcastSync(intent);

    }
    
    /**
     * Returns at once; getAppUpdates runs on a new thread, so database reads and request setup
     * stay off the caller's thread.
     */
    public void getUpdates() {
		Log.d(TAG, "Enter getUpdates");
		// check for updates on the device
		Thread appUpdatesThread = new Thread(appUpdates);
		appUpdatesThread.start();
		Log.d(TAG, "Leave getUpdates");
	}

	private Runnable appUpdates = new Runnable() {
		@Override
		public void run() {
			getAppUpdates();
		}
	};

    /**
     * Synchronized on the checker, so responses arriving while requests are still being issued
     * wait until every request id is recorded; without that, checkComplete could see empty maps
     * early and stop the service.
     */
    synchronized void getAppUpdates() {
        Log.d(TAG, "Enter getAppUpdates");
        // Lowers the priority of this worker thread only.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (reader != null) {
            m_installedApps = reader.getInstalledApps();
            Log.d(TAG, "getAppUpdates- Num of installed Apps: " + m_installedApps.size());
            //check if there are no installed apps
            if(m_installedApps == null || m_installedApps.isEmpty()) {
                Log.d(TAG, "No apps found in preinstalled list");
                //check is there are preinstalled apps
                m_installedApps = checkForPreinstalledApps();
                if (m_installedApps == null || m_installedApps.isEmpty()) {
                    Log.d(TAG, "No preinstalled apps");
                    // Nothing to check: the check is complete, and My apps waits for that.
                    checkComplete(-1, false);
                    return;
                }
            }
            Iterator< String > it1 = m_installedApps.iterator();
            while(it1.hasNext()) {
                String packageName = it1.next();
                CompactProduct p = InstalledDb.instance().getProductByPackageName(packageName);
                // Products with a stored URL get a variant-details request; the rest get a cached
                // search by package name, whose results requestSuccess scans for an exact package
                // match. Both record the id against the package.
                if(p != null && p.url!=null && !p.url.isEmpty()){
                    StoreAPI.ProductDetailsParameters parameters = new StoreAPI.ProductDetailsParameters(p.url);
                    long reqId = StoreAPIFactory.getStoreAPI(this.handler).loadVariantDetails(parameters, this.requestHandler, this);
                    m_installedAppsRequestIds.put(new Long(reqId), packageName);
                } else {
                    //load from server
                    StoreAPI.ProductListParameters parameters = new StoreAPI.ProductListParameters();
                    parameters.setSearchText(packageName);
                    parameters.putValue("usecache", "true");
                    long reqId = StoreAPIFactory.getStoreAPI(this.handler).search(parameters, this.requestHandler, this);
                    m_installedAppsRequestIds.put(new Long(reqId), packageName);
                }

            }
        }
        Log.d(TAG, "Leave getAppUpdates");
    }

    /**
     * Called once per finished app request, with error true from requestFailure. Only when both
     * maps are empty does it report results, broadcast and stop the service; with three app
     * requests pending, the first two calls just shrink the map and the third ends the run. The
     * status sent reflects only the call that empties the maps.
     */
    private synchronized void checkComplete(long id, boolean error) {
        m_installedAppsRequestIds.remove(new Long(id));
        m_ucUpdates.remove(new Long(id));
        String s;
        if (error) {
            s = "UpdateServiceTimedOut";
        } else {
            s = "UpdateServiceCompleted";
        }
        Log.d(TAG, "checkComplete m_installedAppsRequestIds count: " + m_installedAppsRequestIds.size() + " m_ucUpdates count: " + m_ucUpdates.size());
        if (m_installedAppsRequestIds.isEmpty() && m_ucUpdates.isEmpty()) {
            // MyApps receives the set, and postToFastlane shows or clears the updates notification
            // according to its size.
            if (m_updateApps != null) {
                MyApps.instance().updatesAvailable(m_updateApps);
                postToFastlane();
            }
            if(s.equalsIgnoreCase("UpdateServiceCompleted")) {
            	// InstalledDb.dbCreated is reset only when the final call was not an error.
            	InstalledDb.dbCreated = false;
            }
            Intent intent = new Intent("com.nokia.nstore.UPDATE_COMPLETE_MESSAGE").putExtra("com.nokia.nstore.UPDATE_STATUS", s);
            LocalBroadcastManager.getInstance(service).sendBroadcastSync(intent);
            service.stopSelf();
        }

    }

    /**
     * Builds the package set from Preinstalls and writes each product into InstalledDb, so the
     * loop in getAppUpdates finds them through getProductByPackageName and can use their URLs. It
     * also refreshes the preinstalls field.
     */
    private Set<String> checkForPreinstalledApps(){
        Log.d(TAG, "checkForPreinstalledApps");
        Set<String> preinstalledApps = new HashSet<String>();
        preinstalls = Preinstalls.getPreinstalls();
        Set<Map.Entry<String, CompactProduct>> entries = preinstalls.entrySet();
        Iterator<Map.Entry<String, CompactProduct>> it = entries.iterator();
        while (it.hasNext()) {
        	Map.Entry<String, CompactProduct> entry = it.next();
        	CompactProduct p = entry.getValue();
            preinstalledApps.add(p.package_name);
            reader.putProductByPackageName(p.package_name, p);
        }
        return preinstalledApps;
    }

    /**
     * Posts a notification whose tap and action button both open HomeListActivity; used when the
     * store update is not silent. If building the PendingIntent throws, the error is logged and
     * the notification is still posted without it.
     */
    private void showStoreUpdateNotification() {
        Log.d(TAG, "showStoreUpdateNotification");
        Context c = NStoreApplication.getContext();
        Notification.Builder notificationBuilder = new Notification.Builder(c)
        .setSmallIcon(R.drawable.notification_store_icon)
        .setContentTitle(c.getString(R.string.app_label));
        try {
            Intent intent = new Intent();
            intent.setClassName("com.nokia.nstore", "com.nokia.nstore.HomeListActivity");
            PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.addAction(0, c.getString(R.string.updateStoreAction), pendingIntent);
        } catch (Exception e) {
            Log.e(TAG, "showStoreUpdateNotification Exception: " +  e.toString());
        }
        
        // The builder returned by setNoEventBanner is the one that gets built.
        notificationBuilder = FastlaneNotification.instance().setNoEventBanner(notificationBuilder, true);
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed tag and id mean a later post replaces this notification rather than adding
        // another.
        notificationManager.notify("UpdateStore", AOLStoreConstants.UPDATE_STORE_NOTIFICATION_ID, notificationBuilder.build());
    }

	@Override
	public synchronized void requestSuccess(long id, JSONObject data) {
		Log.d(TAG, "requestSuccess id: " + id + " in state: " + UpdateCheckerController.instance().getUpdateCheckerState() + "m_ucUpdates size: " + m_ucUpdates.size() + "m_installedAppsRequestIds size: " + m_installedAppsRequestIds.size());
		
		boolean getAppUpdates = false;
		String value;
		
		if (m_ucUpdates.containsKey(Long.valueOf(id))) {
			value = m_ucUpdates.get(Long.valueOf(id));
			Log.d(TAG, "requestSuccess for : " + value);
			if (value.equals(STORE_CHECK_UPDATE))
			{
				m_ucUpdates.remove(new Long(id));
				Log.d(TAG, "Store update info received. id: " + id + " Data: " + data);
				try {
					// A missing "update" object throws and lands in the catch, which is read as no
					// store update; the app check then runs.
					updateinfo = new UpdateInfo(data.getJSONObject("update"));
					if (updateinfo.silentUpdate) {
						// Check if China Phone
						if (updateinfo.updateChinaStore()) {
							Log.d(TAG,"requestSuccess: Need to update China store");
	    					String chinaStoreApkUrl = updateinfo.getUrl(UpdateInfo.UPDATEINFO_CHINA_STORE_INDEX);
	    					long ucStoreUpdateId = InstallManager.instance().downloadStoreApk(this, requestHandler, chinaStoreApkUrl);
	    			        // -1 from downloadStoreApk means no download was started, so the app
	    			        // check runs instead.
	    			        if(ucStoreUpdateId == -1) {
	    			            //something went wrong....
	    			        	Log.e(TAG,"updateStore: China store update request error");
	    			        	getAppUpdates = true;
	    			        } else {
	    			        	m_ucUpdates.put(new Long(ucStoreUpdateId), UC_STORE_UPDATE);
	    			        }
	
	    				} else {
	    					String storeApkUrl = updateinfo.getUrl(UpdateInfo.UPDATEINFO_GLOBAL_STORE_INDEX);
	    					long storeUpdateId = InstallManager.instance().downloadStoreApk(this, requestHandler, storeApkUrl);
	    			        if(storeUpdateId == -1) {
	    			            //something went wrong....
	    			        	Log.e(TAG,"requestSuccess: global store update request error");
	    			        	getAppUpdates = true;
	    			        } else {
	    			        	m_ucUpdates.put(storeUpdateId, STORE_DOWNLOAD_UPDATE);
	    			        }
	    				}
	
					} else {
						// Non-silent update: the user is notified and the app check goes ahead.
						showStoreUpdateNotification();
						getAppUpdates = true;
					}
				} catch (Exception e) {
					Log.i(TAG, "No Store update available. Continue with update checks");
					getAppUpdates = true;
		        }
	
				if (getAppUpdates) {
					Log.d(TAG, " Continue with normal updates check");
					getUpdates();
				}
			} else if (value.equals(STORE_DOWNLOAD_UPDATE)) {
				Log.d(TAG, "Apk for Store update received. id: " + id + "  Data: " + data);
				m_ucUpdates.remove(new Long(id));
				Uri apkUri;
				try {
					String fname = data.getString("file");
					Log.d(TAG, "requestSuccess. Save update from: " + fname);
					apkUri = Uri.parse("file://" + fname);
					updateinfo.setUpdateUri(apkUri, UpdateInfo.UPDATEINFO_GLOBAL_STORE_INDEX);
					// The China store installs first, and handleStateChange installs this one after it.
					if (updateinfo.updateChinaStore()) {
						// Passing this as listener makes handleStateChange receive the China
						// install outcome.
						InstallManager.instance().installStoreApk(InstallManager.instance().getChinaStorePackageName(), updateinfo.getUpdateUri(UpdateInfo.UPDATEINFO_CHINA_STORE_INDEX), this);
					} else {
						InstallManager.instance().updateStore(apkUri);
						// Stopping here ends the run without the app check and without
						// checkComplete's broadcast.
						service.stopSelf();
					}
				} catch (Exception e) {
					Log.e(TAG, "Store update parse Json Exception: " + e.toString());
					getUpdates();
				}
			} else if (value.equals(UC_STORE_UPDATE)) {
				Log.d(TAG, "Apk for uc store update received. id: " + id + " data: " + data);
				m_ucUpdates.remove(new Long(id));
				// The package name is read from the downloaded APK and stored in InstallManager,
				// so the later installStoreApk call can name the China store package.
				if (data != null && data.has("file")) {
					try {
						Uri apkUri;
						String fname = data.getString("file");
						apkUri = Uri.parse("file://" + fname);
						PackageInfo pi = InstallManager.instance().getPackageInfo(apkUri);
						if (pi != null) {
							InstallManager.instance().setChinaStorePackageName(pi.packageName);
							Log.d(TAG,"requestSuccess: Save update info for: " + InstallManager.instance().getChinaStorePackageName() + " uri: " + apkUri);
							updateinfo.setUpdateUri(apkUri, UpdateInfo.UPDATEINFO_CHINA_STORE_INDEX);
							// get now the global store update
							String storeApkUrl = updateinfo.getUrl(UpdateInfo.UPDATEINFO_GLOBAL_STORE_INDEX);
							// The global download starts only after the China APK is saved, which
							// gives the install order China first, then global.
							long storeUpdateId = InstallManager.instance().downloadStoreApk(UpdateChecker.this, requestHandler, storeApkUrl);
							if(storeUpdateId == -1) {
								//something went wrong....
								Log.e(TAG,"requestSuccess: global store update request error");
								getAppUpdates = true;
							} else {
								m_ucUpdates.put(new Long(storeUpdateId), STORE_DOWNLOAD_UPDATE);
							}
						} else {
							Log.e(TAG, "UpdateChecker uc store package info is null");
							getAppUpdates = true;
						}
	
					} catch (Exception e) {
						Log.e(TAG, "UpdateChecker uc store update Exception: " + e.toString());
						getAppUpdates = true;
					}
				} else {
					getAppUpdates = true;
				}
	
				if (getAppUpdates) {
					getUpdates();
				}
			}
	        
		} 
		// regular app update results
	    else if (data != null) {
	        // An id in neither map gives a null packageName; nothing is stored, but checkComplete
	        // still runs.
	        String packageName = m_installedAppsRequestIds.get(new Long(id));
	        Log.d(TAG, "requestSuccess package: " + packageName);
	        CompactProduct product = null;
	        try {
	            // A search response carries items.entries and is scanned for an exact package_name
	            // match, so only the requested app is picked from similar results; a details
	            // response has one product under items. A parse error leaves product null.
	            if(data.getJSONObject("items").has("entries")) {
	                JSONArray entries = data.getJSONObject("items").getJSONArray("entries");
	                CompactProducts ps = new CompactProducts(entries);
	                CompactProduct[] products = ps.getData();
	                int size = products == null ? 0 : products.length;
	                for(int i=0; i<size; i++) {
	                    if(products[i].package_name.equals(packageName)) {
	                        product = products[i];
	                        break;
	                    }
	                }
	            } else {
	                Product p = new Product(data.getJSONObject("items"));
	                product = p;
	            }
	        } catch (Exception e) {
	            Log.e(TAG, "requestSuccess Json Exception: " + e.toString());
	        }
	        if (packageName != null) {

	            if (product != null) {
	                // Preinstalled apps are tagged before storing so the database entry keeps that
	                // type.
	                if(preinstalls.containsKey(packageName)) {
	                   product.setAppType("PreInstalled");
	                }
	                reader.putProductByPackageName(packageName, product);
	                // Packages for which InstallManager.hasUpdate returns true go into
	                // m_updateApps.
	                boolean updateAvailable = InstallManager.instance().hasUpdate(product);
	                Log.d(TAG, "Update available for: " + packageName + " version: " + product.packageversion + "  " + updateAvailable);
	                if (updateAvailable) {
	                    m_updateApps.add(packageName);
	                }
	            }
	            else {
	                // 	the detail request to server failed, which probably means that the product is not present on the server.
	                // 	we have the product in our database, so set the flag
	                product = reader.getProductByPackageName(packageName);
	                if (product != null) {
	                    product.setAppNotInStore(true);
	                    reader.putProductByPackageName(packageName, product);
	                }
	            }
	        }
	        // Runs for every app response with data, matched or not, so each one counts down the
	        // pending set.
	        checkComplete(id, false);
	        Log.d(TAG, "Leave requestSuccess id: "+id);
	    }
	}

    @Override
    public synchronized void requestFailure(long id, int requestStatus, int error,
            String reason) {
        Log.d(TAG, "requestFailure in state: " + UpdateCheckerController.instance().getUpdateCheckerState());
        // state 4: update checks were cancelled
        if (UpdateCheckerController.instance().getUpdateCheckerState() != 4) {
            Log.e(TAG, "requestFailure  " + id + " " + reason +" m_installedAppsRequestIds count: " + m_installedAppsRequestIds.size());
            checkComplete(id, true);
            Log.d(TAG, "Leave requestFailure id: "+id);
        }
    }

    @Override
    public void onProgressUpdate(long id, long bytes) {

    }

    @Override
    public boolean requestListenerRequiresUiHandler() {
        return false;
    }
	
	/**
	 * Reads the "updates_available_ntf" preference, default true; when it is off, the notification
	 * is left untouched. A count of zero removes the updates notification, otherwise the count is
	 * shown, e.g. three packages in m_updateApps show 3.
	 */
	void postToFastlane() {
		// Let's first check if the user wants a notification
		boolean notify = PreferenceManager.getDefaultSharedPreferences(NStoreApplication.getContext())
                .getBoolean("updates_available_ntf", true);
		if (notify) {
			int numOfUpdates = 0;
			if (m_updateApps != null) {
				numOfUpdates = m_updateApps.size();
			}
			Log.d(TAG, "postToFastlane count = " + numOfUpdates);
			InstallManager iMgr = InstallManager.instance();
			if (numOfUpdates <= 0) {
				// 	remove the notification
				iMgr.removeUpdatesNotification();
			} else if (numOfUpdates > 0) {
				// 	send notification
				iMgr.showUpdatesNotification(numOfUpdates);
			}
		}
	}

	@Override
	public void handleStateChange(String packageName, int state,
			int reason_for_failure) {
		Log.d(TAG, "handleStateChange package: " + packageName + " state: " + state);
		if (state == 4) {
			InstallManager.instance().updateStore(updateinfo.getUpdateUri(UpdateInfo.UPDATEINFO_GLOBAL_STORE_INDEX));
			service.stopSelf();
		} else {
			// China store install failed.
			// Continue with update check
			Log.i(TAG, "handleStateChange Install failed for China store. Continue with updates check");
			getUpdates();
		}
	}
}
