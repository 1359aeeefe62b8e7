/*
 * Builds a map from package name to a minimal CompactProduct for apps that count as preinstalled.
 * The package list comes from the package manager, retried once after 500 ms if the call throws.
 * Packages with listed platform and vendor prefixes are skipped; com.nokia and com.here packages
 * count only under their app prefix or the whitelist. Any other package counts if its APK sits
 * directly in a preload directory or carries the system flag. Each call clears and refills the
 * same static map and counters, so concurrent calls share them.
 */
package com.nokia.nstore.storage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.models.CompactProduct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Preinstalls {
	
	private static final String PRELOADAPP = "/preload/app";
	private static final String CUSTOMPRELOAD = "/custom/preload";
	
	private static final String TAG = "NStore:Preinstalls";
	
	/**
	 * Shared: each call clears and refills it and returns the same map object.
	 */
	private static Map<String, CompactProduct> preinstalls = new HashMap<String, CompactProduct>();
	
	private static int systemApps = 0;
	private static int preloadedApps = 0;
	private static int thirdPartySystemApps = 0;
	
	/**
	 * Exact package names kept even though they lack the com.nokia.app or com.here.app prefix.
	 */
	static final String[] whiteList = {"com.nokia.xpress","com.nokia.pushnotifications.service"
		,"com.nokia.odnp.service","com.here.app.maps"};


	public static Map<String, CompactProduct> getPreinstalls(){
		Log.d(TAG, "getPreinstalls");
		
		// Initialize
		preinstalls.clear();
		systemApps = 0;
		preloadedApps = 0;
		thirdPartySystemApps = 0;

		List<PackageInfo> pkgs;
		// Get installed packages
		PackageManager pm = NStoreApplication.getContext().getPackageManager();
		try{
			pkgs = pm.getInstalledPackages(0);
		}
		catch(RuntimeException ex){
			Log.e(TAG, "Failed to retrieve installed packages list from package manager service!", ex);
		
			//try again
			try {
				Thread.sleep(500);
				pm = NStoreApplication.getContext().getPackageManager();
				pkgs = pm.getInstalledPackages(0);
			} catch (InterruptedException e1) {
				// An interrupted wait gives up and continues with an empty list.
				pkgs = new ArrayList<PackageInfo>(0);
			}
			catch(RuntimeException e1){
				Log.e(TAG, "Failed to retrieve installed packages list from package manager service (2'nd time)!", ex);
				pkgs = new ArrayList<PackageInfo>(0);
			}
		}
				
		String source;
		
		List<String> wlist = Arrays.asList(whiteList);
		
		for (int i = 0; i < pkgs.size(); i++) {
            PackageInfo info = pkgs.get(i);
			ApplicationInfo appInfo = info.applicationInfo;
			
			// Skip platform and vendor packages
			if(!info.packageName.startsWith("android.") 
				&& !info.packageName.startsWith("com.android.")
				&& !info.packageName.startsWith("com.app.")
				&& !info.packageName.startsWith("com.byd.")
				&& !info.packageName.startsWith("com.bydapp.")
				&& !info.packageName.startsWith("com.example.")
				&& !info.packageName.startsWith("com.qrd.")
				&& !info.packageName.startsWith("com.qualcomm.")
				&& !info.packageName.startsWith("com.quicinc.")
				&& !info.packageName.startsWith("android")
				&& !info.packageName.startsWith("com.proto.")
				&& !info.packageName.startsWith("com.svox.")
				&& !info.packageName.startsWith("com.tool.")
				&& !info.packageName.startsWith("com.nuance.")
				&& !info.packageName.startsWith("com.normandy.")
				&& !info.packageName.startsWith("com.symphonyteleca.")){
				
				if(info.packageName.startsWith("com.nokia")){
					
					// Example: "com.nokia.app.mail" and "com.nokia.odnp.service" are added;
					// "com.nokia.camera" is dropped.
					if(info.packageName.startsWith("com.nokia.app") 
						|| wlist.contains(info.packageName)){
						
						systemApps++;
						addtoPreInstall(info, appInfo, pm);
					}
				}
				// Here apps
				else if(info.packageName.startsWith("com.here")){

					if(info.packageName.startsWith("com.here.app") 
						|| wlist.contains(info.packageName)){
						
						systemApps++;
						addtoPreInstall(info, appInfo, pm);
					}
				}
				else{
					
					source = appInfo.sourceDir;
					// The APK must sit directly in either preload directory, not in a
					// subdirectory.
					boolean inPreload = checkPreloadLocation(source, PRELOADAPP);
					if (!inPreload)
						inPreload = checkPreloadLocation(source, CUSTOMPRELOAD); 
						
					if(inPreload)
						preloadedApps++;
											
					else if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
						thirdPartySystemApps++;
					}
					
					
					// The counters record one reason per package, with preload taking precedence,
					// but either reason adds the package.
					if(inPreload || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
						addtoPreInstall(info, appInfo, pm);
				}
			}
		}

		Log.d(TAG, "getPreinstalls total preinstalls: "+ preinstalls.size()
				+" System: "+systemApps+" preloaded: "+preloadedApps+" thrid party system apps: "+thirdPartySystemApps);
		
		return preinstalls;
	}
	
	private static boolean checkPreloadLocation(String source, String path){
		boolean ret = false;
		// Example: "/preload/app/Foo.apk" has parent "/preload/app", which matches;
		// "/preload/app/Foo/Foo.apk" has parent "/preload/app/Foo", which does not.
		if (source.startsWith(path)) {
			int index = source.lastIndexOf('/');
			if (index != -1) {
				String fileName = source.substring(0, index);
				if (path.equals(fileName)) {
					ret = true;
				}
			}
		}
		return ret;
	}
	
	
	private static void addtoPreInstall(PackageInfo info, ApplicationInfo appInfo, PackageManager pm){
		JSONObject json = new JSONObject();
        try {
        	json.put("packagedisplayname", info.packageName);
			// Stores the integer versionCode; the readable versionName goes into subproductversion
			// when present.
			json.put("packageversion", info.versionCode);
            json.put("apptype", "PreInstalled");
			String version = info.versionName;
            if (version != null) {
				json.put("subproductversion", version);
            }
			String title = appInfo.loadLabel(pm).toString();
			if (title != null) 
				json.put("title", title);
        } catch (JSONException e) {
        	Log.e(TAG, "Preinstalls::addToPreInstall package: "+info.packageName+" Exception: "+ e.toString());
        }
        
        Log.d(TAG, "addtoPreInstall package: "+info.packageName);        
        // The shared map keeps one entry per package name; a repeat name replaces the earlier
        // entry.
        preinstalls.put(info.packageName, new CompactProduct(json));
		
	}
}
