/*
 * Reads SIM, network, package and locale details into one object, which is built when the class is
 * first used, and exposes them through static getters and setters that all go through that single
 * instance. The constructor fills telephony fields first, splits the subscriber id into MCC and
 * MNC, resolves a country and may switch the environment from the MCC. It then reads the app
 * version and stores a combined system-info string in CacheDb. getUserAgent resolves the userAgent
 * field lazily from a marker value. The application context must already exist when the class is
 * first touched, because the constructor asks it for system services.
 */
package com.nokia.nstore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.backdoor.annotations.BackdoorSave;
import com.nokia.nstore.storage.CacheDb;

import java.lang.reflect.Method;
import java.util.Locale;

import opssemnik.fix.nstore.Static;

public class SystemDeviceInfo {

	public static final String STORE_VARIANT = "Store_aol";
	
	/**
	 * Built during class initialization, so the constructor's telephony, package and cache work
	 * runs on the first access to any static member.
	 */
	public static SystemDeviceInfo deviceInfo = new SystemDeviceInfo();
	public static final String TAG = "NStore:SystemDeviceInfo"; 
	
	@BackdoorSave
	protected String currentEnv = "";
	/**
	 * The default value contains no '/', so the constructor's model extraction leaves model empty
	 * unless platform is changed.
	 */
	protected String platform = "NokiaAOL";
	protected String clientPlatform = "S40";
	protected String locale = "";
	protected String imsi = "";

	protected String mcc = "";
	protected String mnc = "";
	protected String country = "";
	private String imei = "";
	private String operatorName = "";

	@BackdoorSave
	protected String userAgent = "platform";
	@BackdoorSave
	private String model = "";
	private String sdn = "";
	private String phoneNumber = "";
	private String deviceAtlasId = "";
	private String dcsId = "";

	private String hardwareVariant = "";
	private String serviceName = Context.TELEPHONY_SERVICE;
	private TelephonyManager telephonyManager = null;
	/**
	 * Kept only when the package lookup below fails.
	 */
	private String versionName = "NOT_SPECIFIED!";
    
	@BackdoorSave
	private String omnitureHttpProxy = null;
	@BackdoorSave
	private String omnitureTrackingSuffix = null;
	
	@BackdoorSave
	public Integer testInt = null; // Test example
	@BackdoorSave
	public boolean merchandisedEnabled = false;
	

	protected static final String DEFAULT_USER_AGENT = "NokiaAOL";
	
	private SystemDeviceInfo() {
        // model is the part of the platform string before the first '/'
        if (platform != null && platform.indexOf("/") != -1) {
            model = platform.substring(0, platform.indexOf("/"));
        }
        Context context = NStoreApplication.getContext();
        telephonyManager = (TelephonyManager) context
                .getSystemService(serviceName);
        // Each telephony value is copied only when non-null, so the fields keep their empty
        // defaults otherwise.
        if (telephonyManager != null) {
        	String simCountryIso = telephonyManager.getSimCountryIso();

            if (simCountryIso != null)
                locale = simCountryIso;
            String subscriberId = telephonyManager.getSubscriberId();
            if (subscriberId != null)
                imsi = subscriberId;
            String deviceId = telephonyManager.getDeviceId();
            if (deviceId != null)
                imei = deviceId;
            String networkOperatorName = telephonyManager.getNetworkOperatorName();
            if (networkOperatorName != null) 
            	operatorName = networkOperatorName;

            // The same number backs both getMsisdn and getPhoneNumber.
            String line1Number = telephonyManager.getLine1Number();
            if (line1Number != null) {
                sdn = line1Number;
                phoneNumber = line1Number;
            }
        }

        IMSIHelper instance = new IMSIHelper();

        // Example: subscriber id "310260123456789" gives mcc "310", then mnc "260" if IMSIHelper
        // reports a three-digit MNC for that MCC, else "26". An id shorter than six characters
        // leaves both empty.
        if (imsi != null && imsi.length() >= 6) {
            mcc = imsi.substring(0, 3);
            if (instance.threeNumberMNC(mcc)) {
                mnc = imsi.substring(3, 6);
            }
            else {
                mnc = imsi.substring(3, 5);
            }
        }

        // An empty mcc is still looked up, and a null result becomes "".
        if (instance.getCountry(mcc) != null)
            country = instance.getCountry(mcc);
        else
            country = "";
        
        // Set staging/prod env for China in case user has chinese SIM card 
        if(mcc.equals("460")) {
            // The current environment's production flag chooses between the production and
            // test-server variants.
            if(EnvironmentManager.getCurrentEnvironment().isProduction()) {
                EnvironmentManager.setCurrentEnvironmentFEChinaUrl();
            }else {
                EnvironmentManager.setCurrentEnvironmentTestServerFEChinaUrl();
        	}
        }

        hardwareVariant = Utils.getRmCode();

        final PackageManager pm = NStoreApplication.getContext().getPackageManager();
        final String packageName = NStoreApplication.getContext().getPackageName();
        // On NameNotFoundException, versionName keeps "NOT_SPECIFIED!". The finally block logs the
        // version name either way.
        try {
            final PackageInfo info = pm.getPackageInfo(packageName, 0);   
            versionName = info.versionName ;
        } catch (PackageManager.NameNotFoundException ex) {
        	Log.e(TAG, "", ex);
        } finally {
            Log.i(TAG, "versionName: " + versionName);
        }

        // Runs after the environment switch, so feUrl already reflects it. The parts are joined
        // with no separator.
        String feUrl = EnvironmentManager.getCurrentEnvironment().FE.baseUrl;
        String systemInfoStr = locale + operatorName + country + feUrl + Static.getUserAgentString();
        CacheDb.instance().setSystemInfo(systemInfoStr);
    }

	/**
	 * Returns DEFAULT_USER_AGENT when the instance or its userAgent is null or empty. Otherwise a
	 * marker value is resolved and written back, so later calls return the stored result directly.
	 */
	public static String getUserAgent() {
		String res = DEFAULT_USER_AGENT;
		
		if(deviceInfo != null && deviceInfo.userAgent != null && !deviceInfo.userAgent.isEmpty()) {
	        if(deviceInfo.userAgent.equalsIgnoreCase("platform")) {
	            try {
	            	// WebSettings.getDefaultUserAgent is looked up by reflection
	            	Method m = WebSettings.class.getMethod("getDefaultUserAgent", Context.class);
	            	// The method is static, so the receiver is null. A missing method, a failed
	            	// call or a non-String result all fall into the catch below.
	            	Object staticUa = m.invoke(null, NStoreApplication.getContext());
	            	
                    deviceInfo.userAgent = (String)staticUa;
                    
                    res = deviceInfo.userAgent;
	                Log.d(TAG, "getUserAgent using getDefaultUserAgent: " + deviceInfo.userAgent);
	            } catch(Exception e) {
	            	Log.i(TAG, "getUserAgent Exception: " + e.toString());
	            	
	                // A WebView can only be built on the main thread, so the thread decides the
	                // fallback.
	                if(Looper.myLooper() == Looper.getMainLooper()) {
	                	// a WebView can only be created on the main thread
	                	WebView webView = new WebView(NStoreApplication.getContext());
                        webView.getSettings();
                        deviceInfo.userAgent = Static.getUserAgentString();
                        
                        res = deviceInfo.userAgent;
	                	Log.d(TAG, "getUserAgent on main thread: " + deviceInfo.userAgent);
	                } else {
	                	// This fixed string is returned but not stored, so a later call on another
	                	// thread tries the lookup again.
	                	res = "Mozilla/5.0 (Linux; U; Android 4.1.2; en-gb; Nokia X Dual SIM Build/JZO54K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
	                	
	                	Log.e(TAG, "getUserAgent on non-UI thread: " + res);
	                }
	            }
	        } else {
	        	if(deviceInfo.userAgent.equalsIgnoreCase("platform1")) {
	        		// If the property is unset, userAgent becomes null; this call returns null and
	        		// later calls return the default.
	        		deviceInfo.userAgent = System.getProperty("http.agent");
	        	}
	        	
	        	res = deviceInfo.userAgent;
	        }
		}

		return res;
	}
        
    public static String getPlatformVersion() {
        return deviceInfo.platform;
    }

    public static String getClientPlatform() {
        return deviceInfo.clientPlatform; 
    }
    
    /**
     * Reads the default Locale on every call, not the locale field taken from the SIM.
     */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getIMSI() {
        return deviceInfo.imsi; 
    }

    public static String getIMEI() {
        return deviceInfo.imei; 
    }

    public static String getOperatorName() {
        return deviceInfo.operatorName; 
    }

    /**
     * getHomeMNC and getCurrentMNC read the same field, so setHomeMNC changes both; the MCC pair
     * behaves the same way.
     */
    public static String getHomeMNC() {
        return deviceInfo.mnc;
    }

    public static String getHomeMCC() {
        return deviceInfo.mcc;
    }

    public static String getDeviceAtlasId() {
        return deviceInfo.deviceAtlasId;
    }
    public static void setDeviceAtlasId(String id) {
    	Log.i("SystemDeviceInfo", " setDeviceAtlasId:" + id);
    	deviceInfo.deviceAtlasId = id;
    }
    public static String getDcsId() {
        return deviceInfo.dcsId;
    }
    public static void setDcsId(String id) {
    	Log.i("SystemDeviceInfo", " setDcsId:" + id);
    	deviceInfo.dcsId = id;
    }
    
    public static void setHomeMCC(String mcc) {
    	Log.i("SystemDeviceInfo", " setHomeMCC: " + mcc);
    	deviceInfo.mcc = mcc;
    }
    public static void setHomeMNC(String mnc) {
    	Log.i("SystemDeviceInfo", " setHomeMNC: " + mnc);
    	deviceInfo.mnc = mnc;
    }
    /**
     * Uses the default Locale, not the country field that setCountry writes.
     */
    public static String getCountry() {
    	return Locale.getDefault().getCountry().toString();
    }
    
    public static void setCountry(String country) {
        Log.i("SystemDeviceInfo", " setCountry: " + country);
    	deviceInfo.country = country;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage().toString();
    }

    public static String getHardwareVariant() {
        return deviceInfo.hardwareVariant;
    }

    public static String getFirmwareVersion() {
        return "";
    }

    public static String getModel() {
        return deviceInfo.model;
    }

    public static String getClientVersion() {
		return deviceInfo.versionName;
	}
	
	public static String getCurrentMNC() {
		return deviceInfo.mnc;
	}

    public static String getMsisdn() {
        return deviceInfo.sdn;
    }

    public static String getCurrentMCC() {
        return deviceInfo.mcc;
    }

    public static String getPhoneNumber() {
    	return deviceInfo.phoneNumber;
    }
    
    public static String getOmnitureTrackingSuffix() {
    	// Null becomes "" so callers can append the result directly.
    	return deviceInfo.omnitureTrackingSuffix == null ? "" : deviceInfo.omnitureTrackingSuffix;
    }
    
    public static String getOmnitureHttpProxy() {
    	return deviceInfo.omnitureHttpProxy;
    }

	public static int installCancelTime() {
		return 600;
	}

	public static boolean isMerchandisedEnabled() {
		return deviceInfo.merchandisedEnabled;
	}
    
	@Override
	public String toString() {
        // Each formatArgs result starts with a newline, so every field lands on its own line.
        StringBuffer buf = new StringBuffer();
	    buf.append("SystemDeviceInfo:");
	    buf.append(formatArgs("platform", platform));
	    buf.append(formatArgs("model", model));
	    buf.append(formatArgs("locale", locale));
	    buf.append(formatArgs("language()", getLanguage()));
	    buf.append(formatArgs("imsi", imsi));
	    buf.append(formatArgs("imei", imei));
		buf.append(formatArgs("operatorName", operatorName));
		buf.append(formatArgs("sdn", sdn));
	    buf.append(formatArgs("mcc", mcc));
	    buf.append(formatArgs("mnc", mnc));
	    buf.append(formatArgs("country", country));
	    buf.append(formatArgs("phoneNumber", phoneNumber));
		buf.append(formatArgs("hardwareVariant", hardwareVariant));
		buf.append(formatArgs("versionName", versionName));
		buf.append(formatArgs("clientPlatform", clientPlatform));
		return buf.toString();
	}
	
	private String formatArgs(String key, String value) {
		// Example: ("mcc", "310") gives "\n mcc: 310". A null key yields just a newline before the
		// value.
		String res = (key == null ? "\n" : "\n " + key + ": ");
		res += (value == null ? "null" : value);
		return res;
	}
	
	private String formatArgs (String key, boolean value) {
		return formatArgs(key, Boolean.toString(value));
	}

}
