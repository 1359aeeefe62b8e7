/*
 * Downloads app APKs and drives their installation, keeping one InstallItem per download in
 * mInstalls, keyed by the download URL. getApk, downloadStoreApk and downloadNiapApk send GET
 * requests through RequestHandler. The success, failure and progress callbacks are reposted to the
 * main looper, where they move the item through the INSTALLMANAGER_STATE_* values and refresh its
 * notification. A finished product download either opens the permissions screen or goes straight
 * to the bound NInstallerService. handleInstallStatus then receives the installer's result,
 * records installed products in InstalledDb and drops the item. Store and NIAP downloads skip
 * notifications and only forward callbacks to their listener. After sign-in, installed apps with
 * no account id are re-requested so the account id can be saved.
 */
package com.nokia.nstore.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nokia.ninstaller.NInstallerService;
import com.nokia.nstore.MyApps;
import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.PermissionsListActivity;
import com.nokia.nstore.ProductDetailActivity;
import com.nokia.nstore.R;
import com.nokia.nstore.common.AOLStoreConstants;
import com.nokia.nstore.fastlanemanager.NStoreFastlaneItem;
import com.nokia.nstore.http.Request;
import com.nokia.nstore.http.RequestHandler;
import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.notificationmanager.FastlaneNotification;
import com.nokia.nstore.omniture.OM;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.util.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import opssemnik.fix.nstore.AppInstaller;

import org.json.JSONObject;

/**
 * Singleton that acts as the RequestHandler listener for every APK download, as the installer
 * service's result listener, and as an SSO listener for sign-in changes.
 */
public class InstallManager implements RequestListener, NInstallerService.NInstallerPkgInstallerListener, SSOListener {
	
	private static final String TAG                  = "NStore:InstallManager";
	
	/**
	 * Intent extra key for the request id of the item, sent to PermissionsListActivity in
	 * installDownloadedItem.
	 */
	public static final String ITEM_ID               = "NStore:InstallManagerItemId"; 
	/**
	 * Intent extra key for the product title, sent to PermissionsListActivity together with
	 * ITEM_ID.
	 */
	public static final String APP_NAME              = "NStore:InstallManagerAppName"; 
	public static final long   INSTALLITEM_REQUEST_MISSING = -1;
	
	/**
	 * UNINITIALIZED matches the default InstallItem.state of -1. getInstallState reports IDLE for
	 * a product that has no item at all.
	 */
	public static final int    INSTALLMANAGER_STATE_UNINITIALIZED       = -1; 
	public static final int    INSTALLMANAGER_STATE_IDLE                =  0; 
	public static final int    INSTALLMANAGER_STATE_PROCESSING          =  1; 
	public static final int    INSTALLMANAGER_STATE_DOWNLOADING         =  2;
	public static final int    INSTALLMANAGER_STATE_INSTALLING          =  3; 
	public static final int    INSTALLMANAGER_STATE_INSTALLED           =  4; 
	public static final int    INSTALLMANAGER_STATE_DOWNLOADED          =  5;
	public static final int    INSTALLMANAGER_STATE_DOWNLOAD_FAILED     =  6; 
	public static final int    INSTALLMANAGER_STATE_INSTALL_FAILED      =  7; 
	public static final int    INSTALLMANAGER_STATE_DOWNLOAD_CANCELED   =  8; 
	
	/**
	 * The only installer status that handleInstallStatus treats as success; every other status
	 * value becomes INSTALL_FAILED.
	 */
	public static final int    INSTALL_SUCCEEDED                        =  1;
	
	/**
	 * Intent extra key for the product id, used both in the per-item InstallService intent and in
	 * the permissions intent.
	 */
	public static final String PRODUCTID = "productId";
	public static final String PACKAGENAME = "packageName";
	
	/**
	 * Bound in the constructor. Its mService is cast to NInstallerService for every package-info
	 * lookup and install, so those calls rely on the binding being in place.
	 */
	private BoundService installPkgService = null;	
	
	public static final String CHINASTOREPACKAGE      = "com.uc.nokiaappstore";
	
	/**
	 * Created lazily by instance(). Every caller shares this object and its mInstalls map.
	 */
	private static InstallManager instance = null;
	
    /**
     * Tracks one download and install from request to result. Lookups match it by request id,
     * product id, listener, package name or APK URI, depending on which callback arrives.
     */
    public class InstallItem {
    	/**
    	 * Stays null until the downloaded APK has been parsed in installApk(long, Uri), or until
    	 * installStoreApk sets it. handleInstallStatus and handleChinaStoreInstall can only find
    	 * the item once this is set.
    	 */
    	public String packageName = null;
    	/**
    	 * The RequestHandler request id of the current download. requestFailureUIThread sets it to
    	 * null, so later callbacks for that request no longer match the item; a retry through
    	 * getApk stores the new id.
    	 */
    	public Long   id          = null;
    	public InstallManagerListener listener  = null;
    	public int    state       = -1;
    	/**
    	 * Bytes downloaded as of the last reported 5% step, or -1 before any progress and after a
    	 * failure.
    	 */
    	public long   downloadedSize = -1;
    	public Notification.Builder notificationBuilder = null;
    	Uri           apkUri = null;
    	public CompactProduct   product = null;
    	/**
    	 * PendingIntent to InstallService carrying the product id. It is used as both the Cancel
    	 * and the Retry action on the notification.
    	 */
    	public PendingIntent itemIntent = null;
    	public boolean        update = false; // if install item is product download or update
    	public boolean		  isStoreApk = false;
    	public boolean		  isNiapApk = false;
    }
    
    /**
     * Receives state changes keyed by package name, plus the RequestListener callbacks that are
     * forwarded for store and NIAP downloads.
     */
    public interface InstallManagerListener extends RequestListener {
    	void handleStateChange(String packageName, int state, int error);   	
    }
    
    /**
     * Keyed by download URL. Most lookups scan the values linearly and return the first match in
     * HashMap order.
     */
    private HashMap<String,InstallItem> mInstalls = new HashMap<String, InstallItem>();
    private NotificationManager notificationManager = 
        		(NotificationManager)(NStoreApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE));
    
    /**
     * Request id of each loadDownloadUrl call made by onSSOEvent, mapped to the installed product
     * whose account id gets saved when that request succeeds.
     */
    private HashMap<Long, CompactProduct> convertIdList      = null; // Copy of anonymous downloaded apps
    
    /**
     * Request id of the pending store or NIAP APK download, or -1 when none is in flight; the
     * success and failure handlers reset it to -1.
     */
    public long   storedownloadId  = -1;
    public long   niapdownloadId   = -1;
    
    /**
     * Built on the first showUpdatesNotification call and reused; removeUpdatesNotification sets
     * it back to null so the next show builds it again.
     */
    private Notification.Builder updatesNotificationBuilder = null;
    /**
     * Package name of the China store app; handleInstallStatus compares each install result
     * against it.
     */
    private String chinaStorePackageName = null; 
    /**
     * Set by the first matching install event for the China store and cleared once its result is
     * reported. It turns the two events of that install into a two-step handshake.
     */
    private boolean chinaStoreReady = false;
    /**
     * Chooses which package broadcast completes the China store handshake: PACKAGE_REPLACED when
     * the store was already present, PACKAGE_ADDED when it was not.
     */
    private boolean chinaStoreOnDevice = false;
    /**
     * Main-looper handler; the RequestHandler callbacks post their work here so that mInstalls is
     * handled on the UI thread.
     */
    private Handler uiHandler = null;

	/**
	 * The first call constructs the manager, which binds the installer service and registers with
	 * SSO.
	 */
	public static InstallManager instance() {
		if (instance == null) {
			instance = new InstallManager();
		}
		
		return instance;
	}
	
	private InstallManager() {		
		Log.d(TAG, "InstallManager +or bind Services");
		installPkgService = new BoundService(0);
		installPkgService.bindService();
		// Registering here means onSSOEvent runs for sign-in changes made after the first
		// instance() call.
		SSO.instance().addListener(this);
        uiHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Called with the outcome of PermissionsListActivity. An item only acts here while it is
	 * DOWNLOADED. RESULT_OK installs the file; any other result reports error -2, which the
	 * failure handler turns into DOWNLOAD_CANCELED and removes the item.
	 */
	public void handlePermissionsResult(String productId, int result) {
		Log.d(TAG, "handlePermissionsResult productId = "+productId + " result = " + result);
		InstallItem item = getInstallItemForProduct(productId);
		if (item != null) {
			if (item.state == INSTALLMANAGER_STATE_DOWNLOADED) {			
				if (result == Activity.RESULT_OK) {
					installApk(item.id, item.apkUri);
	            } else {
	            	requestFailure(item.id, -2, 0, "user permission");
	            }
			}
        }
	}
	
	/**
	 * Finds the item by its listener and reposts its notification with the new icon. The
	 * notification id is the product id parsed as an int, the same id every notification for that
	 * product uses.
	 */
	public void setNotificationLargeIcon(Bitmap icon, InstallManagerListener listener) {
		Log.d(TAG, "setNotificationLargeIcon");
		InstallItem item = getInstallItem(listener);
		if (item != null) {
			item.notificationBuilder.setLargeIcon(icon);
			notificationManager.notify(Integer.parseInt(item.product.productid), item.notificationBuilder.build()); 
			if ("Normandy".equals("Ara")) {
		        NStoreFastlaneItem.instance().setLargeIcon(NStoreApplication.getContext(), item.product.productid, icon);
			}
		}
	}
	
	/**
	 * Detaches a screen's listener from its item while the download keeps running; setListener can
	 * attach a new one later.
	 */
	public void removeListener(InstallManagerListener listener) {
		InstallItem item = getInstallItem(listener);
		if (item != null) {
			item.listener = null;
			updateItem(item);
		}
	}
	
	/**
	 * If RequestHandler cannot cancel the request, a failure with error -2 is posted, which the
	 * failure handler turns into DOWNLOAD_CANCELED. That failure runs later on the main looper, so
	 * the state check below still sees DOWNLOADING.
	 */
	public void cancel(long id) {
		if (RequestHandler.instance().cancel(id) == false) {
			requestFailure(id, -2, 0, "install canceled");
		}
		InstallItem item = getInstallItem(id);
        if (item != null && item.state == INSTALLMANAGER_STATE_DOWNLOADING) {
            item.state = INSTALLMANAGER_STATE_DOWNLOAD_CANCELED;
        	updateItem(item);
        }
	}

	/**
	 * Starts the package's launcher activity in a fresh task; it does nothing for a null or empty
	 * name, or for a package with no launcher activity.
	 */
	public void handleApplicationLaunchIntent(String packageName, String productId) {
		if(packageName != null && !packageName.isEmpty()) {
			Log.d(TAG, "handleApplicationLaunchIntent Launch : " + packageName);
	        Intent intent = NStoreApplication.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
	        if (intent != null) {
	        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        NStoreApplication.getContext().startActivity(intent);
	        }
		}
	}
	
	/**
	 * Handles the item's notification action: while downloading the action means Cancel, and after
	 * a download or install failure it means Retry. Passing a null builder to getApk makes it
	 * reuse the item and rebuild its notification.
	 */
	public void handleNotificationIntent(String productId) {
		Log.d(TAG, "handleNotificationInten for productId = "+productId);
		InstallItem item = getInstallItemForProduct(productId);
		if (item != null) {
			Log.d(TAG, "Product = "+item.product.package_name + " state = "+item.state);
            switch(item.state) {
                case INSTALLMANAGER_STATE_DOWNLOADING:
                //  cancel button clicked
                    cancel(item.id);
                    break;
                case INSTALLMANAGER_STATE_DOWNLOAD_FAILED:
                case INSTALLMANAGER_STATE_INSTALL_FAILED:
                // retry button clicked
                	getApk(item.product, item.listener, null);
                    break;
                default:
                    break;
            }
		}		
	}
	
	/**
	 * Works out the update flag by comparing the product's version with the installed version
	 * through hasUpdate.
	 */
	public long getApk(CompactProduct product, InstallManagerListener listener, Notification.Builder builder) {
		return getApk(product, listener, builder, instance().hasUpdate(product));
	}
	
	/**
	 * Returns the request id, or 0 when there is no download URL or sending the request threw. The
	 * listener always gets DOWNLOADING or DOWNLOAD_FAILED at the end.
	 */
	public long getApk(CompactProduct product, InstallManagerListener listener, Notification.Builder builder, boolean update) {	
		String uri = (product != null) ? product.getDownloadUrl() : null;
		Log.d(TAG, "getApk from uri = "+uri + " for listener = " + listener);
		int state = INSTALLMANAGER_STATE_DOWNLOADING;
		long id = 0;
		// A missing or empty URL creates no item; the listener is told DOWNLOAD_FAILED.
		if (uri == null || uri.isEmpty() == true) {
			state = INSTALLMANAGER_STATE_DOWNLOAD_FAILED;
			Log.d(TAG, "getApk from uri = "+uri + " state = "+state);
		}
		else {
			try {
				Request request = new Request("GET", uri);
		    	request.setMimeType("application/vnd.android.package-archive");
		    	id = RequestHandler.instance().sendRequest(request, this);
		    	Intent intent = new Intent(NStoreApplication.getContext(), InstallService.class);
		    	intent.putExtra(PRODUCTID, product.productid);
	    		// A product that already has an item, for example after a failed download, reuses
	    		// it instead of adding a second entry.
	    		InstallItem item = getInstallItemForProduct(product.productid);
		    	if (item == null) {
		    		item = new InstallItem();
		    		item.id = id;
		    		item.listener = listener;
		    		item.state = INSTALLMANAGER_STATE_DOWNLOADING;
		    		item.product = product;
		    		// Using the request id as the request code gives each download its own
		    		// PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite another item's
		    		// extras.
		    		item.itemIntent = PendingIntent.getService(NStoreApplication.getContext(), item.id.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    		item.notificationBuilder = builder;
		    		item.update = update;
		    		mInstalls.put(uri, item);
		    	} else {
		    		item.id = id;
		    		item.downloadedSize = -1;
		    		item.state = INSTALLMANAGER_STATE_DOWNLOADING;
		    		item.itemIntent = PendingIntent.getService(NStoreApplication.getContext(), item.id.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    		// On retry without a builder, the old notification is cancelled and a new
		    		// builder is made that keeps only the large icon and title, so the previous
		    		// progress and actions are dropped.
		    		if (builder == null) {
		    			notificationManager.cancel(Integer.parseInt(product.productid));
		    			Bitmap largeIcon = item.notificationBuilder.build().largeIcon;
		    			item.notificationBuilder = null;
		    			int res = R.drawable.blank_image_transparent;
		    			if("Normandy".equals("Ara")) {
				        	res = R.drawable.n_launcher_downloads_small;
		    			}
		    			item.notificationBuilder = new Notification.Builder(NStoreApplication.getContext())
		    				.setLargeIcon(largeIcon)
		    				.setSmallIcon(res)
		    				.setContentTitle(item.product.title);
		    		}
		    		updateItem(item);
		    	} 
		    	// Ara devices also get a fastlane item
		    	if ("Normandy".equals("Ara")) {
		    		PendingIntent pIntent = getProductDetailIntent(item);
		    		item.notificationBuilder.setContentIntent(pIntent);
			        Notification n = item.notificationBuilder.build();
			        NStoreFastlaneItem.instance().buildFastlaneItem(NStoreApplication.getContext(), item.product.productid, n.icon, n.largeIcon, pIntent, item.product.title);   		        
		    	}
		        // Shows the DOWNLOADING notification with its Cancel action.
		        updateNotification(item);
			} catch (Exception e) {
				Log.w(TAG, "getApk Exception: " + e.toString());
				e.printStackTrace();
				state = INSTALLMANAGER_STATE_DOWNLOAD_FAILED;
				if (id > 0) {
					RequestHandler.instance().cancel(id);
				}
				InstallItem failedItem = getInstallItem(id);
				if (failedItem != null) {
					mInstalls.remove(getKey(failedItem));
				}
			}
		}
		if (listener != null) {
			listener.handleStateChange(product.package_name, state, -1);
		}
		return id;
	}
	
	/**
	 * Delegates to the bound installer service.
	 */
	public Intent getLaunchIntent(String packageName) {
		NInstallerService service = (NInstallerService)installPkgService.mService;
		Intent intent = service.getLaunchIntent(packageName);
		return intent;
	}
	
	/**
	 * Returns -1 when the listener has no item or the item's request has failed.
	 */
	public long getItemId(InstallManagerListener listener) {
		InstallItem item = getInstallItem(listener);
		long id  = (item != null && item.id != null) ? item.id : -1L; 
		Log.d(TAG, "getItemId id: " + id);
		return id;
	}
	
	/**
	 * Reads the new APK's version code first and hands it to UpdateManager, then installs the file
	 * with flag bit 1, the same bit installApk(String, Uri) sets for a package that is already
	 * installed.
	 */
	public void updateStore(Uri apkUri) {
		Log.d(TAG, "updateStore apkUri: " + apkUri.toString());
        PackageInfo info = (((NInstallerService)installPkgService.mService).getPackageInfo(apkUri, 0));
        String versionCode = (info != null)?String.valueOf(info.versionCode):null;
    	Log.d(TAG, "updateStore to version: " + versionCode);
		UpdateManager.instance().updateOnInstall(versionCode);
		int flags = 0;
		{
	    	flags = flags | 1;
		}
    	NInstallerService service = (NInstallerService)installPkgService.mService;
    	service.installPackage(apkUri, flags);
	}
	
	/**
	 * Returns null when the item is unknown or the APK cannot be parsed; installDownloadedItem
	 * then skips the permissions screen.
	 */
	public String[] getRequestedPermissions(long itemId) {
		PackageInfo pkgInfo = getPackageInfo(itemId);
        String[] requestedPermissions;
        Log.d(TAG, "Perms requested =  "+((pkgInfo != null)?pkgInfo.requestedPermissions:"null"));
        requestedPermissions = (pkgInfo != null)?pkgInfo.requestedPermissions:null;
		return requestedPermissions;
	}
	
	/**
	 * Parses the item's local APK with GET_PERMISSIONS; this only yields data after the download
	 * has stored a file URI in the item.
	 */
	public PackageInfo getPackageInfo(long itemId) {
        PackageInfo pkgInfo = null;
    	InstallItem item = getInstallItem(itemId);
		if (item != null) {
            Uri apkUri = item.apkUri;
            pkgInfo = (((NInstallerService)installPkgService.mService).getPackageInfo(apkUri, PackageManager.GET_PERMISSIONS));
		}
        return pkgInfo;
	}
	
	public PackageInfo getPackageInfo(Uri apkUri) {
        PackageInfo pkgInfo = (((NInstallerService)installPkgService.mService).getPackageInfo(apkUri, 0));
        return pkgInfo;
	}
	
	public void setListener(String productId, InstallManagerListener listener) {
		InstallItem item = getInstallItemForProduct(productId);
		Log.d(TAG, "setListener for productId = "+productId + " listener = "+listener+" item = "+item);
		if (item != null) {
			item.listener = listener;
		}
	}
	
	/**
	 * Items are removed after a successful install, so an installed product reads IDLE here, not
	 * INSTALLED.
	 */
	public int getInstallState(String productId) {
		InstallItem item = getInstallItemForProduct(productId);
		int state = (item != null) ? item.state : INSTALLMANAGER_STATE_IDLE;
		Log.d(TAG, "getInstallState for productId = "+productId + " item = "+item);
		Log.d(TAG, "getInstallState state = "+state);
		return state;
	}
	
	/**
	 * Returns -1 when the product has no item, no progress yet, or a reset after a failure.
	 */
	public long getDownloadedSize(String productId)  {
		InstallItem item = getInstallItemForProduct(productId);
		long size = (item != null) ? item.downloadedSize : -1;
		return size;
	}
	
	/**
	 * Returns -1 both when there is no item and when the item's request id was cleared by a
	 * failure.
	 */
	public long getRequestId(String productId) {
		InstallItem item = getInstallItemForProduct(productId);
		long id = (item != null && item.id != null)?item.id:-1;
		return id;
	}
	
	// RequestListener
	@Override
	public void requestSuccess(final long id, final JSONObject data) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                requestSuccessUIThread(id, data);
            }
        };

        uiHandler.post(r);
	}

    /**
     * One request id can belong either to an account-conversion request from onSSOEvent or to an
     * APK download, so both lists are checked.
     */
    private void requestSuccessUIThread(long id, JSONObject data) {
		// A conversion request that succeeds stores the signed-in account id on the installed
		// product and drops the pending entry.
		if (data != null && convertIdList != null) {
	    	if (convertIdList.containsKey(id)) {
	    		CompactProduct product = convertIdList.get(id);
	    		product.setAccountId(SSO.getAccountId());
	    		Log.d(TAG, "Update account id " + product.package_name + " " + product.getAccountId());
	    		InstalledDb.instance().putProductByPackageName(product.package_name, product);
				convertIdList.remove(id);
	    	}
		}
		InstallItem item = getInstallItem(id);
		if (item != null) {
			// Only a response with a "file" entry completes a download; without one the item stays
			// as it was.
			if (data != null && data.has("file") == true) {
				Log.d(TAG, "---requestSuccess data has file = " + data.has("file"));
				try {
					String apkFname = data.getString("file");
					item.state = INSTALLMANAGER_STATE_DOWNLOADED;
					// Replaces the source URL with the local file, which the package-info and
					// install calls read from here on.
					item.apkUri = Uri.parse("file://" + apkFname);
					updateItem(item);
					// Store and NIAP downloads only hand the raw result to their listener and
					// clear the pending id; the caller installs them later through
					// installStoreApk.
					if(item.isStoreApk){
					    if (item.listener != null) {
			                item.listener.requestSuccess(id, data);
			            }
					    storedownloadId = -1;
					}
					else if (item.isNiapApk){
					    if (item.listener != null) {
			                item.listener.requestSuccess(id, data);
			            }
					    niapdownloadId = -1;
					}
					else{
                        updateNotification(item);
                        if (item.listener != null) {
                            item.listener.handleStateChange(((item.product != null) ? item.product.package_name : ""), item.state, 0);
                        }
                        // Either opens the permissions screen or installs right away.
                        installDownloadedItem(item);
                    }
				} catch (Exception e) {
					Log.w(TAG, "requestSuccess Exception: " + e.toString(), e);
	                if (item != null && item.listener != null) {
	                	item.listener.handleStateChange(((item.product != null) ? item.product.package_name : ""), INSTALLMANAGER_STATE_DOWNLOAD_FAILED, -1);
	        			item.state = INSTALLMANAGER_STATE_DOWNLOAD_FAILED;
	                	updateItem(item);
	        			updateNotification(item);
	        		}				
				}	
			} 
		}
    }
	
    @Override
    public void requestFailure(final long id, final int error, final int code, final String reason) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                requestFailureUIThread(id, error, code, reason);
            }
        };

        uiHandler.post(r);
    }

    private void requestFailureUIThread(long id, int error, int code, String reason) {
		Log.e(TAG, "requestFailure "+id+" error:" + error +" reason:"+reason);
		// A failed conversion request is simply dropped; the product keeps its old account id.
		if (convertIdList != null) {
	    	if (convertIdList.containsKey(id)) {
				convertIdList.remove(id);
	    	}
		}
		InstallItem item = getInstallItem(id);
		if (item != null) {
			// Store and NIAP items pass the failure straight to their listener and are removed,
			// with no notification.
			if(item.isStoreApk){
                if (item.listener != null) {
                    item.listener.requestFailure(id, error, code, reason);
                }
                storedownloadId = -1;
                mInstalls.remove(getKey(item));
            }
			else if (item.isNiapApk){
                if (item.listener != null) {
                    item.listener.requestFailure(id, error, code, reason);
                }
                niapdownloadId = -1;
                mInstalls.remove(getKey(item));
            }
			else{
				// Error -2 comes from cancel and from a refused permissions screen, and is treated
				// as a cancellation rather than a failure.
				int state = INSTALLMANAGER_STATE_DOWNLOAD_FAILED;
				if (error == -2) {
					state = INSTALLMANAGER_STATE_DOWNLOAD_CANCELED;
				} 
	    		if (item.listener != null) {
	    			item.listener.handleStateChange(((item.product != null) ? item.product.package_name : ""), state, error);
	    		}
	        	item.state = state;
	        	item.downloadedSize = -1;
	        	// Clearing the id stops later progress callbacks from matching this item, while
	        	// the item stays in mInstalls so Retry can find it by product id.
	        	item.id = null;
	        	updateItem(item);
				CompactProduct product = item.product;
		
				// OM
	            if(state == INSTALLMANAGER_STATE_INSTALLED)   {
		            OM.getOM().OMTR028(product.productid);
	            }
	            if(state == INSTALLMANAGER_STATE_DOWNLOADING) {
	            	OM.getOM().OMTR026(product.productid);
	            }
	            if(state == INSTALLMANAGER_STATE_DOWNLOAD_FAILED) {
	            	// Reasons that start with "http" are reported as a generic "network error"
	            	// instead of the raw reason.
	            	if (reason != null && reason.startsWith("http")) {
	            		OM.getOM().OMTR030(product.productid, "network error");
	            	} else {
	            		OM.getOM().OMTR030(product.productid, reason);
	            	}
	            }
	            if(state == INSTALLMANAGER_STATE_DOWNLOAD_CANCELED) {
	        		OM.getOM().OMTR030(product.productid, reason);
	            }
	            if(state == INSTALLMANAGER_STATE_INSTALL_FAILED) {
	            	OM.getOM().OMTR150(product);
	            }
	            if(state == INSTALLMANAGER_STATE_DOWNLOADED) {
	            	OM.getOM().OMTR027(product.productid);
	            }
	        	// Update notification
    			updateNotification(item);
    			// if the install was cancelled, remove item from mInstalls
    			if (state == INSTALLMANAGER_STATE_DOWNLOAD_CANCELED) {
    				mInstalls.remove(getKey(item));
    			}
	        }
		}
    }
    
    @Override
    public void onProgressUpdate(final long id, final long progress) {
    	final InstallItem item = getInstallItem(id);
    	if (item != null && item.product != null) {
	    	// content_size is a string, so a value that is not a number throws
	    	// NumberFormatException here.
	    	int appSize = Integer.parseInt(item.product.content_size);
	    	double calProgress = ((double) progress/ (double) appSize) * 100;
	    	double calProgressOld = ((double) item.downloadedSize/ (double) appSize) * 100;

	    	int notificationProgress = (int) calProgress;
	    	// Update every 5 pc
	    	if (notificationProgress > 0 && notificationProgress % 5 == 0 && notificationProgress != (int) calProgressOld) {		
	    		Log.d(TAG, "id:"+id+" Progress = " + notificationProgress);
	    		// Store downloads only forward progress. downloadedSize stays -1 for them, so the
	    		// old percentage is negative and never equals the new one.
	    		if(item.isStoreApk){
			    	if (item.listener != null) {
						Runnable r = new Runnable() {
							@Override
							public void run() {
								if (item.listener != null) {
									item.listener.onProgressUpdate(id, progress);
								}
							}
						};

						uiHandler.post(r);
	    			}
			    }
	    		else{
			    	// The notification bar is drawn against a fixed maximum of 100 using the 5%
			    	// step.
			    	item.notificationBuilder.setProgress(100, notificationProgress, false);
		    		Notification n = item.notificationBuilder.build();
			    	if (item.product!=null && item.product.productid != null) {
			    		notificationManager.notify(Integer.parseInt(item.product.productid), n);
			    		if ("Normandy".equals("Ara")) {
				    		NStoreFastlaneItem.instance().setProgress(NStoreApplication.getContext(), item.product.productid, 100, notificationProgress, false, item.itemIntent);
			    		}
			    	}
			    	if (item.listener != null) {
						Runnable r = new Runnable() {
							@Override
							public void run() {
								if (item.listener != null) {
									item.listener.onProgressUpdate(id, progress);
								}
							}
						};

						uiHandler.post(r);
			    	}
			    	// Saved only at reported steps, so the next comparison is against the last
			    	// shown percentage.
			    	item.downloadedSize = progress;
			    	updateItem(item);
	    		}
	    	}
    	}
    }   //-- end of RequestListener interface

    /**
     * Second half of the China store handshake. While chinaStoreReady is false, a matching
     * broadcast only sets it. Once it is set, a matching broadcast reports INSTALLED and resets
     * it. Example: with the store not on the device, a successful install status sets ready, then
     * PACKAGE_ADDED reports the result.
     */
    public void handleChinaStoreInstall(String packageName, String action){
        boolean sendResult = false;
        Log.d(TAG, "handleChinaStoreInstall packageName: " + packageName + " chinaStoreReady: " + chinaStoreReady);
        if(!chinaStoreReady){
            Log.d(TAG, "handleChinaStoreInstall china store on device: " + chinaStoreOnDevice + " action: " + action);
            if((chinaStoreOnDevice && action.equals("android.intent.action.PACKAGE_REPLACED")) ||
                    (!chinaStoreOnDevice && action.equals("android.intent.action.PACKAGE_ADDED"))){
                chinaStoreReady = true;
            }
        }
        else{
            Log.d(TAG, "in handleChinaStoreInstall after handleInstallStatus. " +
                    "china store on device: " + chinaStoreOnDevice + " action: " + action);
            if((chinaStoreOnDevice && action.equals("android.intent.action.PACKAGE_REPLACED")) ||
                    (!chinaStoreOnDevice && action.equals("android.intent.action.PACKAGE_ADDED"))){
                sendResult = true;
            }
            Log.d(TAG, "handleChinaStoreInstall sendResult: " + sendResult);
            if(sendResult) {
                // The item must have a request id; one cleared by a failure is ignored.
                InstallItem item = getInstallItem(packageName);
                if (item != null && item.id != null) {
                    mInstalls.remove(getKey(item));
                    chinaStoreReady = false;
                    if (item.listener != null) {
                        Log.d(TAG, "handleChinaStoreInstall valid listener");
                        item.listener.handleStateChange(packageName, INSTALLMANAGER_STATE_INSTALLED, -1);
                    }
                }
                else{
                    Log.e(TAG, "handleChinaStoreInstall no id found for package");
                }
            }
        }

    }

    /**
     * RequestHandler can call this listener on any thread, because the callbacks above post to
     * uiHandler themselves.
     */
    @Override
    public boolean requestListenerRequiresUiHandler() {
        return false;
    }

    // Called on completion of a package installation
	@Override
	public void handleInstallStatus(String packageName, int status) {
		Log.d(TAG, "handleInstallStatus for package = "+packageName+ " status = "+status);

		// A status below 1 with no package name cannot be tied to one item. Every item with a
		// listener is marked INSTALL_FAILED, and then all items are cleared, including those
		// without a listener.
		if (status < 1 && packageName == null){
		    Log.e(TAG,"Package manager was unable to install the package, package manager error:"+status);
		    Collection<InstallItem> pkgs = mInstalls.values();
            for (InstallItem item : pkgs) {
                if(item != null && item.listener != null){
                    item.state = INSTALLMANAGER_STATE_INSTALL_FAILED;
                    item.downloadedSize = -1;
                    updateNotification(item);
                    item.listener.handleStateChange(item.product.package_name, INSTALLMANAGER_STATE_INSTALL_FAILED, -1);
                }
            }
            mInstalls.clear();
		}
		else if(packageName == null) {
			Log.w(TAG, "handleInstallStatus Package name is empty");
		}
		else {
			// The first successful status for the China store package only sets chinaStoreReady;
			// handleChinaStoreInstall reports the result when the package broadcast arrives.
			if(packageName.equals(chinaStorePackageName) && status == INSTALL_SUCCEEDED){
			    Log.d(TAG, "handleInstallStatus China store install success. chinaStoreReady : " + chinaStoreReady);
	            if(!chinaStoreReady){
	                chinaStoreReady = true;
	                return;
	            }
	        }
			int state = ((status == INSTALL_SUCCEEDED) ? INSTALLMANAGER_STATE_INSTALLED : INSTALLMANAGER_STATE_INSTALL_FAILED); 
			InstallItem item = getInstallItem(packageName);
			// Only items whose package name has been set and that still have a request id match
			// here.
			if (item != null && item.id != null) {
			    if(item.isStoreApk){
	                if (item.listener != null) {
	                    item.listener.handleStateChange(packageName, state, -1);
	                }
	                chinaStoreReady=false;
	                mInstalls.remove(getKey(item));
	    		    return;
			    }
	            else if(item.isNiapApk){
	                if (item.listener != null) {
	                    item.listener.handleStateChange(packageName, state, -1);
	                }
	                mInstalls.remove(getKey(item));
	                return;
	            }
			    // On success the product is recorded in InstalledDb, an update is flagged in
			    // MyApps, and the item is removed. On failure the item is kept with INSTALL_FAILED
			    // so the notification's Retry can find it.
			    if (status == INSTALL_SUCCEEDED) {
			        item.state = INSTALLMANAGER_STATE_INSTALLED;
	                updateNotification(item);
	                InstalledDb.instance().putProductByPackageName(packageName, item.product);
	                if(item.update) {
	                	MyApps.instance().updateAppUpdate(packageName, true);
	                }
	                mInstalls.remove(getKey(item));
	            } else {
	                item.state = INSTALLMANAGER_STATE_INSTALL_FAILED;
	                item.downloadedSize = -1;
	                updateItem(item);
	                updateNotification(item);
	            }
			    if (item.listener != null) {
	                Log.d(TAG, "handleInstallStatus valid listener");
	                item.listener.handleStateChange(item.product.package_name, state, -1);
	            }

			}
			else{
				Log.i(TAG, "handleInstallStatus no id found for package");
			}
		}
	}
	
	// Start an installation for the provided packageName and apkUri
	public boolean installApk(String packageName, Uri apkUri) {
        boolean failed = false;
        NInstallerService service = (NInstallerService)installPkgService.mService;
        boolean exists = service.appAlreadyInstalled(packageName, 0);
    	Log.d(TAG, "installApk package: " + packageName + " exists: " + exists);
		int flags = 0;
		if(exists) {
	    	flags = flags | 1;
		}
		try {
			AppInstaller.installTheApp(apkUri, service);
        } catch (Exception e) {
            Log.e(TAG, "installApk: installPackage Exception: "+e.toString());
            failed = true;
        }
    	Log.d(TAG, "installApk package: " + packageName + " failed: " + failed);
        return failed;
	}

    public boolean installStoreApk(String packageName, Uri apkUri, InstallManagerListener listener) {
        boolean failed = false;
        InstallItem item = (apkUri != null) ? getInstallItem(apkUri) : null;
        if (item == null) {
            Log.w(TAG, "installStoreApk item is missing. apkUri = " + apkUri);
        }
        else {
            item.packageName = packageName;
            item.listener = listener;
            updateItem(item);

            failed = installApk(packageName, apkUri);
        }
		return failed;
    }

    /**
     * Used to install a product download whose item is already DOWNLOADED.
     */
    public void installDownloadedItem(String productId) {
    	InstallItem item = getInstallItemForProduct(productId);
    	if (item != null) {
    		installDownloadedItem(item);
    	} else {
    		 Log.e(TAG, "installDownloadedItem - No such item");
    	}
    }
    
    /**
     * Parses the downloaded APK to learn its real package name; handleInstallStatus matches
     * results by that name. An APK that cannot be parsed is marked INSTALL_FAILED straight away.
     */
    private void installApk(long itemId, Uri apkUri) {
        Log.d(TAG, "installApk apkUri = " + apkUri);
        boolean failed = false;
        int flags = 0;
        flags = flags | PackageManager.GET_PERMISSIONS;
        NInstallerService service = (NInstallerService)installPkgService.mService;
        PackageInfo packageInfo = service.getPackageInfo(apkUri, flags);
        InstallItem item = getInstallItem(itemId);
        if (packageInfo == null) {
            Log.e(TAG, "installApk: no package");
            failed = true;
        } else {
            item.packageName = packageInfo.packageName;
            item.state = INSTALLMANAGER_STATE_INSTALLING;
            updateItem(item);
            updateNotification(item);
            if (item.listener != null) {
                item.listener.handleStateChange(((item.product != null) ? item.product.package_name : ""), item.state, -1);
            }
            // Error reporting below uses the same path whether parsing failed or the install call
            // threw.
            failed = installApk(packageInfo.packageName, apkUri);
        }
        if (failed)
        {
            Log.d(TAG, "installApk install failed");
            if (item.listener != null) {
            	item.listener.handleStateChange(((item.product != null) ? item.product.package_name : ""), INSTALLMANAGER_STATE_INSTALL_FAILED, -1);
            }
            item.state = INSTALLMANAGER_STATE_INSTALL_FAILED;
            item.downloadedSize = -1;
            updateItem(item);
            updateNotification(item);
        }
    }
	
	/**
	 * Returns the first item whose product id matches, or null.
	 */
	private InstallItem getInstallItemForProduct(String productId) {
		Collection<InstallItem> pkgs = mInstalls.values();
		InstallItem item = null;
		for (InstallItem pkg : pkgs) {
			 if (pkg.product.productid.equals(productId)) {
				 item = pkg;
				 break;
			 }
		}	
		return item;
	}
	
	/**
	 * Null or non-positive ids never match. Ids are compared by their int value.
	 */
	private InstallItem getInstallItem(Long id) {
		long lid = (id != null) ? id : 0;
		InstallItem item = null;
		if (lid > 0) {
			Collection<InstallItem> pkgs = mInstalls.values();
			for (InstallItem pkg : pkgs) {
				if (pkg != null && pkg.id != null && pkg.id.intValue() == lid) {
					item = pkg;
					break;
				}
			}
		}
		return item;
	}
	
	/**
	 * Matches by listener equality; returns null for a null listener.
	 */
	private InstallItem getInstallItem(InstallManagerListener listener) {
		InstallItem item = null;
		if (listener != null) {
			Collection<InstallItem> pkgs = mInstalls.values();
			for (InstallItem pkg : pkgs) {
				if (pkg != null && pkg.listener != null && pkg.listener.equals(listener)) {
					item = pkg;
					break;
				}		
			}
		}
		if (item == null) {
			Log.i(TAG, "getInstallItem no installItem found for : "+listener);
		}
		return item;
	}
	
	/**
	 * Matches items whose package name has already been set; returns null for a null name.
	 */
	private InstallItem getInstallItem(String packageName) {
		InstallItem item = null;
		if (packageName != null) {
			Collection<InstallItem> pkgs = mInstalls.values();
			for (InstallItem pkg : pkgs) {
				if (pkg != null && pkg.packageName != null && pkg.packageName.equals(packageName)) {
					item = pkg;
					break;
				}		
			}
		}
		if (item == null) {
			Log.i(TAG, "getInstallItem no installItem found for : "+packageName);
		}
		return item;
	}
	
	/**
	 * Matches only an exact URI, compared with Uri.compareTo.
	 */
	private InstallItem getInstallItem(Uri apkUrl) {
		InstallItem item = null;
		if (apkUrl != null) {
			Collection<InstallItem> pkgs = mInstalls.values();
			for (InstallItem pkg : pkgs) {
				if (pkg != null && pkg.apkUri != null && pkg.apkUri.compareTo(apkUrl) == 0) {
					item = pkg;
					break;
				}		
			}
		}
		if (item == null) {
			Log.i(TAG, "getInstallItem no installItem found for : "+apkUrl);
		}	return item;
	}
	
	/**
	 * Reverse lookup of an item's URL key. InstallItem does not override equals, so this matches
	 * the same object and returns null for an item not stored in mInstalls.
	 */
	private String getKey(InstallItem item) {
		String key = null;
		if (item != null) {
			Set<Map.Entry<String, InstallItem>> items = mInstalls.entrySet();
			for (Map.Entry<String, InstallItem> entry : items) {
				if (entry.getValue().equals(item)) {
					key = entry.getKey();
					break;
				}
			}
		}
		if (key == null) {
			Log.i(TAG, "getKey no key found for : "+item);
		}
		return key;
	}
	
	/**
	 * Re-puts the item under its existing key. For an item already stored, the map contents stay
	 * the same.
	 */
	private void updateItem(InstallItem item) {
		String uri = getKey(item);
		mInstalls.put(uri, item);
	}
	
	/**
	 * Opens the product detail screen. The request code is the item's request id, which must be
	 * set before this is called.
	 */
	private PendingIntent getProductDetailIntent(InstallItem item) {
    	PendingIntent pIntent;
    	Intent intent = new Intent(NStoreApplication.getContext(), ProductDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	intent.putExtra("fromFastlane", true);
    	intent.putExtra("item_id", item.product.url);
    	intent.putExtra("item_title", item.product.title);
    	pIntent = PendingIntent.getActivity(NStoreApplication.getContext(), item.id.intValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);	
		return pIntent;
	}
	
	/**
	 * Returns null when the installed package has no launcher activity, and the notification then
	 * has no tap action.
	 */
	private PendingIntent getApplicationLaunchIntent(InstallItem item) {
       	Intent appLaunchIntent = NStoreApplication.getContext().getPackageManager().getLaunchIntentForPackage(item.product.package_name);
    	PendingIntent notifyIntent = null;
        if (appLaunchIntent != null) {
        	appLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        	notifyIntent = PendingIntent.getActivity(NStoreApplication.getContext(), 0, appLaunchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
        	Log.e(TAG, "handleInstallStatus: No launch intent for installed package");
        }
        return notifyIntent;
	}
	
	// Update notification based on install item state
	private void updateNotification(InstallItem item) {
		if (item != null) {
			if("Normandy".equals("Ara")) {
				updateAraNotification(item);
			} else {
				Log.d(TAG, "updateNotification item state = "+item.state);
			    boolean ongoing = true;
				int stringId = 0;
				FastlaneNotification fastlaneNot = FastlaneNotification.instance();
				// A state's actions start anew, so that after a failure Retry replaces Cancel. build()
				// keeps the last actions when the list is empty, so they go from its notification too.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					item.notificationBuilder.setActions();
					item.notificationBuilder.build().actions = null;
				}
	            switch(item.state) {
	                case INSTALLMANAGER_STATE_DOWNLOADING:
	                    stringId = R.string.downloading;
	                    // Starts the bar at 2 of 100 until onProgressUpdate posts the first 5%
	                    // step.
	                    item.notificationBuilder.setProgress(100, 2, false);
	                    // cancel button
	                    item.notificationBuilder = fastlaneNot.setCancelAction(item.notificationBuilder, item.itemIntent);
	                    break;
	                case INSTALLMANAGER_STATE_INSTALLING:
	                    stringId = R.string.installing;
	                    item.notificationBuilder.setProgress(0, 0, true);
	                    break;
	                case INSTALLMANAGER_STATE_INSTALLED:
	                	// Tapping the finished notification opens the app, and the title becomes
	                	// the installed app's label, looked up by item.packageName.
	                	item.notificationBuilder.setContentIntent(getApplicationLaunchIntent(item)).setProgress(0, 0, false);
	                    ongoing = false;
						PackageManager pm = NStoreApplication.getContext().getPackageManager();
						ApplicationInfo ai = null;
						PackageInfo info = null;
						try {
							info = pm.getPackageInfo(item.packageName, 0);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						ai = info.applicationInfo;
						String appName = (String)pm.getApplicationLabel(ai);
	                	item.notificationBuilder.setContentTitle(appName);
	                    break;
	                case INSTALLMANAGER_STATE_DOWNLOADED:
	                    stringId = R.string.downloaded;
	                    break;
	                case INSTALLMANAGER_STATE_DOWNLOAD_FAILED:
	                case INSTALLMANAGER_STATE_INSTALL_FAILED:
	                    stringId = R.string.downloadfailed;
	                    // retry button
	                    item.notificationBuilder.addAction(
	                    		0, 
	                    		NStoreApplication.getContext().getString(R.string.retry),
	                    		item.itemIntent);
	                    item.notificationBuilder.setProgress(0, 0, false);
	                    ongoing = false;
	                    break;
	                // A cancelled download's notification is removed and not rebuilt.
	                case INSTALLMANAGER_STATE_DOWNLOAD_CANCELED:
	                	// remove from fastlane
	                	Log.d(TAG, "Failed/Cancelled - remove from fastlane");
	                	notificationManager.cancel(Integer.parseInt(item.product.productid)); 
	                	return;
	                default:
	                    break;
	            }
	            // A state with no string, such as INSTALLED, shows empty secondary text.
	            String notificationStringId = (stringId == 0) ? "" : NStoreApplication.getContext().getString(stringId);
	            item.notificationBuilder = fastlaneNot.setSecondaryInfo(item.notificationBuilder, notificationStringId);
            	// Only DOWNLOADING, INSTALLING and DOWNLOADED stay ongoing; installed and failed
            	// notifications can be dismissed.
            	item.notificationBuilder.setOngoing(ongoing);
				notificationManager.notify(Integer.parseInt(item.product.productid), item.notificationBuilder.build());
			}
		}
	}
	
	private void updateAraNotification(InstallItem item) {
	    boolean ongoing = true;
	    int stringId = 0;
	    Context context = NStoreApplication.getContext();
		NStoreFastlaneItem fastlaneItem = NStoreFastlaneItem.instance();
	    switch(item.state) {
	        case INSTALLMANAGER_STATE_DOWNLOADING:
	            stringId = R.string.downloading;
	            item.notificationBuilder.setProgress(100, 2, false);
	            // cancel button
	            item.notificationBuilder = FastlaneNotification.instance().setCancelAction(item.notificationBuilder, item.itemIntent);
	            fastlaneItem.setProgress(context, item.product.productid, 100, 2, false, item.itemIntent);
	            break;
	        case INSTALLMANAGER_STATE_INSTALLING:
	            stringId = R.string.installing;
	            item.notificationBuilder.setProgress(0, 0, true);
	            fastlaneItem.setProgress(context, item.product.productid, 0, 0, true);
	            break;
	        case INSTALLMANAGER_STATE_INSTALLED:
	        	PendingIntent pIntent = getApplicationLaunchIntent(item);
	        	if (pIntent != null) {
		            item.notificationBuilder.setContentIntent(pIntent);
		            fastlaneItem.setContentIntent(context, item.product.productid, pIntent);   		        
	        	}
	        	item.notificationBuilder
	        		.setProgress(0, 0, false)
	        		.setSmallIcon(R.drawable.blank_image_transparent);
	            fastlaneItem.setProgress(context, item.product.productid, 0, 0, false);
	            stringId = R.string.installed;
	            ongoing = false;
	            break;
	        case INSTALLMANAGER_STATE_DOWNLOADED:
	            stringId = R.string.downloaded;
	            break;
	        case INSTALLMANAGER_STATE_DOWNLOAD_FAILED:
	        case INSTALLMANAGER_STATE_INSTALL_FAILED:
	            // retry button
	        	fastlaneItem.addAction(context, item.product.productid, 0, NStoreApplication.getContext().getString(R.string.retry), item.itemIntent);
	            fastlaneItem.setProgress(context, item.product.productid, 0, 0, false);
	            item.notificationBuilder
	            	.setProgress(0, 0, false)
	            	.setSmallIcon(R.drawable.blank_image_transparent);
	            stringId = R.string.fastlaneFailed;
	            ongoing = false;
	            break;
	        case INSTALLMANAGER_STATE_DOWNLOAD_CANCELED:
	        	// remove from fastlane
	        	Log.d(TAG, "Failed/Cancelled - remove from fastlane");
				fastlaneItem.removeNotification(context, item.product.productid);
	        	notificationManager.cancel(Integer.parseInt(item.product.productid)); 
	        	return;
	        default:
	            break;
	    }
	    String secondaryInfo = (stringId == 0) ? "" : NStoreApplication.getContext().getString(stringId);
	    item.notificationBuilder.setContentText(secondaryInfo);
	    item.notificationBuilder.setOngoing(ongoing);
	    notificationManager.notify(Integer.parseInt(item.product.productid), item.notificationBuilder.build());
    	if (item.state == INSTALLMANAGER_STATE_INSTALLED) secondaryInfo = "";
		fastlaneItem.setSecondaryInfo(context, item.product.productid, secondaryInfo);
	    fastlaneItem.setOngoing(context, item.product.productid, ongoing);
	}
	
	private void displayAraUpdatesNotification(int updatesAvailable) {
		Context context = NStoreApplication.getContext();
		NStoreFastlaneItem fastlaneItem = NStoreFastlaneItem.instance();
		int id = (updatesAvailable > 1)?R.string.updatesCount : R.string.updateCount;
		PendingIntent notifyIntent = null;
		String secondaryInfo = String.format(
				context.getString(id),
	    		updatesAvailable);
		try {
		    Intent intent = new Intent();
		    intent.setClassName("com.nokia.nstore", "com.nokia.nstore.HomeListActivity"); 
		    intent.putExtra("updater", "updates");
		    notifyIntent = PendingIntent.getActivity(NStoreApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (Exception e) {
			Log.e(TAG, "displayAraUpdatesNotification Exception: "+e.toString());
		}
		if (updatesNotificationBuilder == null) { 
	        updatesNotificationBuilder = new Notification.Builder(context)
    		.setContentIntent(notifyIntent)
       		.setSmallIcon(R.drawable.notification_store_icon)
       		.setContentTitle(context.getString(R.string.app_label));
			fastlaneItem.buildFastlaneItem(context, "UpdateChecker", AOLStoreConstants.UPDATE_CHECKER_NOTIFICATION_ID, R.drawable.notification_store_icon, notifyIntent, context.getString(R.string.app_label));
		}
		fastlaneItem.setSecondaryInfo(context, "UpdateChecker", AOLStoreConstants.UPDATE_CHECKER_NOTIFICATION_ID, secondaryInfo);		
		id = (updatesAvailable > 1)?R.string.updatesAvailableCount : R.string.updatesAvailableOne;
		updatesNotificationBuilder.setContentText(String.format(context.getString(id), updatesAvailable));
		notificationManager.notify("UpdateChecker", AOLStoreConstants.UPDATE_CHECKER_NOTIFICATION_ID, updatesNotificationBuilder.build());
		
	}

	/**
	 * The permissions screen appears only for a new install (not an update), when the APK requests
	 * any permissions and the "app_permissions_ntf" setting is on, which is the default. Its
	 * answer comes back through handlePermissionsResult; otherwise the install starts at once.
	 */
	private void installDownloadedItem(InstallItem item) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(NStoreApplication.getContext());
		boolean bNotifyOnPermissions = pref.getBoolean("app_permissions_ntf", true);
		Log.d(TAG, "installDownloadedItem: Notify about permissions= "+bNotifyOnPermissions);
		String[] permissions = getRequestedPermissions(item.id);
		Log.d(TAG, "installDownloadedItem  product = "+item.product.title + " update  = " + item.update);
		if (permissions != null && bNotifyOnPermissions == true && item.update == false)  {
			// Launch permissions view activity
			Intent pIntent = new Intent(NStoreApplication.getContext(), PermissionsListActivity.class);
			pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pIntent.putExtra(ITEM_ID, item.id);
			pIntent.putExtra(APP_NAME, item.product.title);
			pIntent.putExtra(PRODUCTID, item.product.productid);
            NStoreApplication.getContext().startActivity(pIntent);

		} 
		else {
			installApk(item.id, item.apkUri);
		}
	}
	@Override
	public void onSSOEvent() {
		if (SSO.isSignedIn()) {
            if (convertIdList == null) {
                convertIdList = new HashMap<Long, CompactProduct>();
                Log.d(TAG, "Convert anonymous downloads...");
                Map<String, String> map = InstalledDb.instance().getJsonParameter("accountid"); 
                Set<Map.Entry<String, String>> items = map.entrySet();
                for (Map.Entry<String, String> entry : items) {
                    if (entry.getValue() != null && (entry.getValue().endsWith(AOLStoreConstants.ANONYMOUS_USER) || entry.getValue().isEmpty())) {
                        CompactProduct product = InstalledDb.instance().getProductByPackageName(entry.getKey());
                        if(product.getAppType().equalsIgnoreCase("UserInstalled")) {
                            long idConv = StoreAPIFactory.getStoreAPI().loadDownloadUrl(product.content_src, this);
                            convertIdList.put(idConv, product);
                        }
                    }
                }
            }
        }
	}
	
	/**
	 * The overloads without a size pass 0 as content_size.
	 */
	public long downloadStoreApk(InstallManagerListener listener, String uri) {
		return downloadStoreApk(listener, RequestHandler.instance(), uri, 0);
	}

	public long downloadStoreApk(InstallManagerListener listener, String uri, long content_size) {
		return downloadStoreApk(listener, RequestHandler.instance(), uri, content_size);
	}
	
	public long downloadStoreApk(InstallManagerListener listener, RequestHandler requestHandler, String uri) {
		return downloadStoreApk(listener, requestHandler, uri, 0);
	}
	
	/**
	 * storedownloadId is reset first, so -1 comes back for a null handler or a failed send. The
	 * item gets an empty product holding only the size, which onProgressUpdate needs for its
	 * percentage.
	 */
	public long downloadStoreApk(InstallManagerListener listener, RequestHandler requestHandler, String uri, long content_size) {
	    storedownloadId = -1;    	
		if (requestHandler != null) {
	    	try {
				Request request = new Request("GET", uri);
				request.setMimeType("application/vnd.android.package-archive");
				storedownloadId = requestHandler.sendRequest(request, this);
				InstallItem pkg = new InstallItem();
				pkg.id = storedownloadId;
				pkg.apkUri = Uri.parse(uri);
				pkg.listener = listener;
				pkg.isStoreApk = true;
				pkg.product = new CompactProduct(new JSONObject());
				pkg.product.content_size = String.valueOf(content_size);
				pkg.state = INSTALLMANAGER_STATE_DOWNLOADING;
				mInstalls.put(uri, pkg);
	    	} catch (Exception e) {
				Log.d(TAG, "downloadStoreApk Exception: " + e.toString());
			}
		}
		return storedownloadId;
	}
	
	/**
	 * Tracks a NIAP download like a store APK download, with no notification and no content size.
	 * The extra true argument to sendRequest is passed as given.
	 */
	public long downloadNiapApk(InstallManagerListener listener, String uri) {
	    niapdownloadId = -1;
		try {
			Request request = new Request("GET", uri);
			request.setMimeType("application/vnd.android.package-archive");
			niapdownloadId = RequestHandler.instance().sendRequest(request, this, true);
			InstallItem pkg = new InstallItem();
			pkg.id = niapdownloadId;
			pkg.apkUri = Uri.parse(uri);
			pkg.listener = listener;
			pkg.isNiapApk = true;
			pkg.product = new CompactProduct(new JSONObject());
			pkg.state = INSTALLMANAGER_STATE_DOWNLOADING;
			mInstalls.put(uri, pkg);
		} catch (Exception e) {
			Log.d(TAG, "downloadNiapApk Exception: " + e.toString());
		}
		return niapdownloadId;
	}
	
	/**
	 * The builder and its tap intent to HomeListActivity, with the "updater" extra, are made once.
	 * Each call rewrites the count text and reposts under the "UpdateChecker" tag, so repeated
	 * calls replace one notification.
	 */
	public void showUpdatesNotification(int updatesAvailable) {
		Context c = NStoreApplication.getContext();
		if("Normandy".equals("Ara")) {
			displayAraUpdatesNotification(updatesAvailable);
		} else {
	        if (updatesNotificationBuilder == null) {           
	    		updatesNotificationBuilder = new Notification.Builder(c)
	        		.setSmallIcon(R.drawable.notification_store_icon)
	        		.setContentTitle (c.getString(R.string.app_label));
	    		try {
	    	       Intent intent = new Intent();
	    		   intent.setClassName ("com.nokia.nstore", "com.nokia.nstore.HomeListActivity");
	    		   intent.putExtra("updater", "updates");
	    		   PendingIntent notifyIntent = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    		   updatesNotificationBuilder.setContentIntent(notifyIntent);
	    		} catch (Exception e) {
	    			Log.e(TAG, "showUpdatesNotification Exception: "+e.toString());
	    		}
	        }
	        FastlaneNotification fastlaneNot = FastlaneNotification.instance();
	        String secondaryInfo = String.format(c.getString(R.string.lowercase_updates), updatesAvailable);
	        updatesNotificationBuilder = fastlaneNot.setSecondaryInfo(updatesNotificationBuilder, secondaryInfo);
	        updatesNotificationBuilder = fastlaneNot.setBannerText(updatesNotificationBuilder, c.getString(R.string.app_label));
	        updatesNotificationBuilder = fastlaneNot.setBannerContentText(updatesNotificationBuilder, secondaryInfo);
			notificationManager.notify("UpdateChecker", AOLStoreConstants.UPDATE_CHECKER_NOTIFICATION_ID, updatesNotificationBuilder.build());
		}
	}
	/**
	 * Cancels only when the builder exists, then clears it so the next show builds a new one.
	 */
	public void removeUpdatesNotification() {
		if("Normandy".equals("Ara")) {
			NStoreFastlaneItem.instance().removeNotification(NStoreApplication.getContext(), "UpdateChecker", AOLStoreConstants.UPDATE_CHECKER_NOTIFICATION_ID);
			}
		if (updatesNotificationBuilder != null) {
			notificationManager.cancel("UpdateChecker", AOLStoreConstants.UPDATE_CHECKER_NOTIFICATION_ID);
			updatesNotificationBuilder = null;
			}
	}
	/**
	 * Reports an update when Utils.compareVersion ranks the offered version above the installed
	 * version code.
	 */
	public boolean hasUpdate(CompactProduct product) {
		boolean   hasUpdate         = false;
		if (product != null && Utils.compareVersion(product.getPackageVersion(),  getInstalledVersion(product.package_name)) > 0) {
		    hasUpdate = true;
		}
		Log.d(TAG, "Package: " + product.package_name +"  has update: " + hasUpdate);
		return hasUpdate;
		
	}

	/**
	 * Returns the installed versionCode as a string, or null when the package is not installed.
	 */
	public String getInstalledVersion(String packageName){
	    String version = null;
	    try {
		    PackageInfo info = NStoreApplication.getContext().getPackageManager().getPackageInfo(
		    		packageName, 0);
		    if(info != null)
		        version = String.valueOf(info.versionCode);
		    } catch (PackageManager.NameNotFoundException e) {
		    	Log.d(TAG, "Package not found! Package name: " + packageName + " " + e.toString());
		    }
		return version;	
	}

	// Check if China store runs on device
    public boolean activeChinaStoreOnDevice(String packageName){
        Intent launchIntent;
        boolean res = false;
        if(packageName == null){
            packageName = CHINASTOREPACKAGE;
        }
        try{
            launchIntent = NStoreApplication.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
            if(launchIntent != null)
                res = true;
        }catch(Exception e){
            Log.d(TAG, "Launch Intent for : "+ packageName + " Exception: " + e.toString());
        }
        Log.d(TAG, "activeChinaStoreOnDevice: " + res);
        return res;
    }
    
    public String getChinaStorePackageName(){
        Log.d(TAG, "getChinaStorePackageName: " + chinaStorePackageName);
        return chinaStorePackageName;
    }

    /**
     * The name handleInstallStatus compares against to start the China store handshake.
     */
    public void setChinaStorePackageName(String package_name){
        Log.d(TAG, "setChinaStorePackageName: " + package_name);
        chinaStorePackageName = package_name;
    }
    
    /**
     * Chooses which broadcast action completes the China store handshake in
     * handleChinaStoreInstall.
     */
    public void setChinaStoreOnDevice(boolean val){
        Log.d(TAG, "setChinaStoreOnDevice value: " + val);
        chinaStoreOnDevice = val;
    }
}
