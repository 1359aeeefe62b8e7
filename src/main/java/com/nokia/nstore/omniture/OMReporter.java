/*
 * Builds analytics tracking requests as HTTP GET URLs whose query parameters describe the page or
 * link, device, locale, country, carrier, sign-in state and client version. Callers set country,
 * launcher id and account first, then call report or reportBSO; reportBSO adds a product and an
 * event before delegating. report checks a user preference, assembles the query from cached helper
 * values, and passes the request to an HttpCallHandler with this object as progress listener.
 * onProgress saves the server's first cookie to a private preferences store, which the constructor
 * reloads so later requests send it back. The same store keeps the last-visit timestamp used to
 * tag visits as new or repeat.
 */
package com.nokia.nstore.omniture;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.common.AOLStoreConstants;
import com.nokia.nstore.models.Product;
import com.nokia.nstore.omniture.http.HttpCall;
import com.nokia.nstore.omniture.http.HttpCallHandler;
import com.nokia.nstore.services.SSO;
import com.nokia.nstore.util.Base64;
import com.nokia.nstore.util.SystemDeviceInfo;
import com.nokia.nstore.util.URLEncoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class OMReporter implements HttpCall.ProgressListener
{
	/**
	 * Query-parameter keys callers can put in the extra map passed to report; the OM_EVENTS value
	 * is a comma-separated event list that report also scans for specific event names.
	 */
	public static final String OM_PRODUCT = "pl";
	public static final String OM_EVENTS = "ev";
	public static final String OM_OLINK = "lnk_o";
	public static final String OM_ERROR = "c31";
	public static final String OM_ACTION = "c32";
	public static final String OM_SEARCH = "c36";
	/**
	 * Keys listed here are padded by spaces so lookups match whole keys only; each listed key also
	 * gets a companion v-parameter, e.g. key c43 adds v43=~c43.
	 */
	static final String OM_TOVARS = " c43 ";
	
	private static final String TAG = OMReporter.class.getName();

	private String launcherId;
	@SuppressWarnings("unused")
	private String operatorId;
	private String country;
	private String omUrl;

	/**
	 * Keys in omStore: COOKIE holds the saved cookie value, VISIT the last visit time as a
	 * millisecond string.
	 */
	private String COOKIE = "cookie";
	private String VISIT = "firstvisit";
	private SharedPreferences omStore = null;
	
	/**
	 * Codes accepted by getCountry, checked with indexOf against this space-separated list.
	 */
	private String COUNTRIES = "au br ca cn eg fr de gb in id ie it mx ru sa sg za es tr us vn"; 
	
	public OMReporter()
	{
		
		// Mode 0 opens the store privately; reloading a cookie saved by onProgress lets the first
		// request of a new instance send it.
		omStore = NStoreApplication.getContext().
				getSharedPreferences(AOLStoreConstants.omnitureDb, 0);
		if (omStore.contains(COOKIE))
			m_cookie = omStore.getString(COOKIE, null);
		
		omUrl = "http://metrics.example/b/ss/YOUR_REPORT_SUITE_ID/5/";
	}
	
	public void setCountry(String c)
	{
		country = c;
	}
	
	public void setLauncherId(String lid)
	{
		launcherId = lid;
	}
	
	/**
	 * A non-empty id marks the account as known and stores the id and registration time in
	 * milliseconds; null or empty only sets m_anonymous back to true, leaving earlier values in
	 * place.
	 */
	public void setAccount(String accountid, long registered)
	{
		m_anonymous = true;
		if (accountid != null && accountid.length() > 0) {
			m_anonymous = false;
			m_accountid = accountid;
			m_registered = registered;
		}
	}
	
	public void report(String page, String link, HashMap<String,String> other)
	{
		report(page, link, other, null);
	}
		
	public void report(String page, String link, HashMap<String,String> other, String taxo)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NStoreApplication.getContext());
		// Tracking stays on unless the user preference is explicitly false; a missing preference
		// counts as enabled.
		boolean omnitureTracking = prefs.getBoolean("usageData_permissions_ntf", true);
		Log.d(TAG, "OMReporter::report omnitureTracking= "+omnitureTracking);
		if(omnitureTracking == false){
			return;
		}
		boolean signedIn=SSO.isSignedIn();
		if (omUrl == null || omUrl.length() < 8)
			return;
		// An empty link is treated like null, so the call is sent as a page view rather than a
		// link event.
		if (link != null && link.length() == 0)
			link = null;
		boolean first = firstVisit();
		StringBuffer url = new StringBuffer();
		// A random integer is appended to the base path so successive requests get different URLs.
		url.append(omUrl).append(new Random().nextInt()).append("?D=~");
		String id = SystemDeviceInfo.getDeviceAtlasId();
		if (id != null) 
		{
			url.append("&c20=").append(id);
			url.append("&v20=~c20"); 
		}
		// Without an explicit taxonomy, the page name is cut at its first colon, and for search or
		// publisher pages also at the first space; e.g. "search foo:bar" becomes "search foo" and
		// then "search".
		if (taxo == null)
		{
			taxo = page;
			int tind = taxo.indexOf(':', 0);
			if (tind != -1)
				taxo = taxo.substring(0,tind);
			
			if (taxo.startsWith("search") ||  taxo.startsWith("publisher"))
			{
				tind = taxo.indexOf(' ',0);
				if (tind != -1)
					taxo =taxo.substring(0,tind);			
			}
		}
		
		if (link == null)
		{
			url.append("&c4=").append(URLEncoder.encodeURL(taxo));
			url.append("&ch=").append(URLEncoder.encodeURL("ovi:store:mc"));
			url.append("&c48=").append(URLEncoder.encodeURL("~c40+\":\"+gn")).append("&gn=").append(URLEncoder.encodeURL(page));
		}
		else
		{
			// Link events send the raw link type as pe and the page name as pev2, then add
			// c32=~pev2 to the extra map, creating one if null, so a caller's own map is changed
			// by this call.
			url.append("&pe=").append(link).append("&pev2=").append(URLEncoder.encodeURL(page));
			if (other == null)
				other=new HashMap<String, String>();
			other.put("c32", "~pev2");
		}
		
		// getLocale may replace a country that is not two characters with g0, and getCountry and
		// getCountryStore below read that changed field.
		url.append("&c23=").append(URLEncoder.encodeURL(getLocale()));
		url.append("&c22=").append(URLEncoder.encodeURL(signedIn ? "~ch+\":logged in\"" : "~ch+\":logged out\""));
		url.append("&c6=").append(URLEncoder.encodeURL("ovistoremc"+getCountry()+","+"ovistorerollup")); 
		url.append("&v22=").append(first ? "new" : "repeat");
		String countryStore = getCountryStore();
		if(countryStore!=null)
		{
			url.append("&c40=").append(URLEncoder.encodeURL(getCountryStore())).append("&v40=~c40");			
		}
		String ref = getCampaign();
		if (ref != null)
		{
			url.append("&c26=").append(URLEncoder.encodeURL(ref)).append("&v26=~c26");
		}
		String carrier = getCarrier();
		if (carrier != null)
		{
			url.append("&c34=").append(URLEncoder.encodeURL(carrier));
		}
		String ssoId = getSSOId();
		if(ssoId!=null)
		{
			url.append("&c50=").append(URLEncoder.encodeURL(ssoId)).append("&v50=~c50");			
		}
		// Signed-in users are sent as members with a hashed account id in c17 and, when a
		// registration time is known, a month:year value in c42.
		if (signedIn)
		{
			url.append("&c21=member").append("&c17=").append(URLEncoder.encodeURL(obfuscate(SSO.getAccountId())));
			String regdate = getRegistrationDate();
			if (regdate != null)
				url.append("&c42=").append(URLEncoder.encodeURL(regdate)).append("&v42=~c42");
		}
		else
			url.append("&c21=guest");
		// Client name is s40 plus the launcher id (or aol when none), a dash, the client version
		// and the tracking suffix; e.g. launcher id "x" and version "2.1" give "s40x-2.1" followed
		// by the suffix.
		String clientName = "s40";
		if (launcherId != null && launcherId.length() > 0)
			clientName += launcherId;
		else
			clientName += "aol";
		clientName += "-" + SystemDeviceInfo.getClientVersion() + SystemDeviceInfo.getOmnitureTrackingSuffix();
		url.append("&c46=" +clientName).append("&v46=~c46");
		// Extra entries are appended in HashMap iteration order, which is unspecified; values are
		// URL-encoded but keys are not.
		if (other != null)
		{
			Iterator<String> en = other.keySet().iterator();
			while (en.hasNext())
			{
				String key = en.next();
				String val = other.get(key);
				url.append("&").append(key).append("=").append(URLEncoder.encodeURL(val));
				if (OM_TOVARS.indexOf(" "+key+" ", 0) != -1)
					url.append("&v").append(key.substring(1,key.length())).append("=~").append(key);
				// Known names in the events list add counters with value +1: prodView to v49,
				// event30 to v41, event14 to v39.
				if (key.equals(OM_EVENTS))
				{
					if (val.indexOf("prodView", 0) != -1)
						url.append("&v49=").append(URLEncoder.encodeURL("+1"));
					if (val.indexOf("event30", 0) != -1)
						url.append("&v41=").append(URLEncoder.encodeURL("+1"));
					if (val.indexOf("event14", 0) != -1)
						url.append("&v39=").append(URLEncoder.encodeURL("+1"));
					//check for banner
					if(val.indexOf("event47", 0) != -1 || val.indexOf("event48", 0) != -1){
						// The banner name is whatever follows event47 up to the end of the list,
						// e.g. "prodView,event47top" gives "top"; an empty remainder sends "theme
						// pack" instead.
						int start = val.indexOf("event47") + "event47".length();
						String bannerName = val.substring(start, val.length());
						Log.i(TAG, "In OMReporter BannerName::"+bannerName);
						if(bannerName.length() > 0){
							url.append("&v44=").append(URLEncoder.encodeURL(bannerName));
						}else{
							url.append("&v44=").append(URLEncoder.encodeURL("theme pack"));
						}
					}
				}
			}
		}

		// Content-Length 0 is set explicitly on the GET; the Cookie header is added only once a
		// cookie has been captured or restored.
		HttpGet get = new HttpGet(url.toString());
		get.setHeader("Accept", "*/*");
		get.setHeader("Content-Length", "0");
		if (m_cookie != null)
		{
			get.setHeader("Cookie", m_cookie);
		}
        // The handler reports the call's progress back to onProgress on this object.
        HttpCallHandler handler = new HttpCallHandler(this, null);
        handler.handle(new HttpCall(get, false), true);
	}

	/**
	 * Failures and timeouts are only logged. On a 200 reply, while no cookie is held, the first
	 * Set-Cookie header is kept up to its first semicolon and persisted so later instances reuse
	 * it; e.g. "id=abc; Path=/" becomes "id=abc". Other status codes are ignored.
	 */
	public void onProgress(HttpCallHandler caller, HttpCall call) {
        switch (call.getState()) {
        case EXCEPTION:
        case RESPONSE_TIMEOUT:
            Log.e(TAG, " Exception while sending OM event! ", call.getException());
            return;
        case RESPONSE_RECEIVED:    
            HttpResponse resp = call.getResponse();
	        int statusCode = resp.getStatusLine().getStatusCode();
	        switch (statusCode) {
	        case 200:
	        	Log.i(TAG, "In OMReporter.sendRequest(): report sent OK");
	        	if (m_cookie == null)
	        	{
	        		Header cookie = resp.getFirstHeader("Set-Cookie");
	        		if (cookie != null)
	        		{
	        			String cookieVal = cookie.getValue();
	        			int sep = cookie.getValue().indexOf(";", 0);
	        			// Requiring sep > 0 means a value that starts with a semicolon is kept
	        			// whole.
	        			if (sep > 0)
	        				cookieVal = cookie.getValue().substring(0,sep);
	        			m_cookie = cookieVal;
	        			omStore.edit().putString(COOKIE, m_cookie).commit();
	        			Log.i(TAG, "Using Omniture cookie "+m_cookie);
	        		}
	        	}
	        	return;
	        }
	        break;
        }
	}
	
    /**
     * Adds the event to the comma-separated list under OM_EVENTS unless it is already there; a
     * null map is left alone. Commas wrap both sides so only whole entries match: with
     * "event1,event27", adding event2 tests ",event2," against ",event1,event27," and appends it,
     * where a plain substring test would have found it inside event27.
     */
    private void omAddEvent(HashMap<String,String> other, String event)
    {
        if (other != null)
        {
            if (other.containsKey(OM_EVENTS))
            {
                String events = other.get(OM_EVENTS);
                String tevents = ","+events+",";
                if (tevents.indexOf ("," +event+",", 0) == -1)
                {
                    events = events + "," + event;
                    other.put(OM_EVENTS,events);
                }
            }
            else
                other.put(OM_EVENTS,event);
        }
    }




    /**
     * Returns false only when a stored timestamp is more than 30 minutes (1,800,000 ms) old, and
     * then leaves that timestamp unchanged. In every other case, including no stored value, it
     * stores the current time and returns true; e.g. a visit stored 10 minutes ago is refreshed
     * and gives true.
     */
    private boolean firstVisit()
	{
		boolean first = true;
		long now = System.currentTimeMillis();
		
		if (omStore.contains(VISIT))
		{
			String visit = omStore.getString(VISIT, null);
			if (visit != null)
			{
				if (now - Long.parseLong(visit) > 30*60*1000)
					first = false;
				else
					omStore.edit().putString(VISIT, String.valueOf(now)).commit();
			}
			else
				omStore.edit().putString(VISIT, String.valueOf(now)).commit();
		}
		else
			omStore.edit().putString(VISIT, String.valueOf(now)).commit();
			
		return first;
	}

	/**
	 * With a product, its id goes into the products parameter and event27 joins the events list
	 * before a page-view report; a null map is replaced by a new one first.
	 */
	public void reportBSO(String page, HashMap<String,String> other, Product data)
	{
		if (data != null)
		{
			if (other == null)
				other = new HashMap<String,String>();
			other.put(OM_PRODUCT,getContentId(data));
			omAddEvent(other, "event27");
		}
		report(page, null, other);
	}

	/**
	 * Returns the id after a leading semicolon, or ";missing" for an empty id.
	 */
	private String getContentId(Product data)
	{
		String id = data.productid;
		if (id.length() == 0)
			id = "missing";
		return ";"+id;
	}
	
    private String m_cookie;
    private boolean m_anonymous = true;
    
    private String m_accountid;
    private long m_registered;
    private String m_country = null;
    private String m_countryStore = null;
    
    private String m_ssoId = null;
    
    /**
     * Caches the lowercase two-letter country when it is found in COUNTRIES, otherwise g0; e.g.
     * "DE" gives "de" and "XX" gives "g0".
     */
    private String getCountry()
    {
    	if (m_country == null)
    	{
    		if (country != null && country.length() == 2)
    		{
    			m_country = country.toLowerCase();
    			
    			//Check valid countries
    			
    			if (COUNTRIES.indexOf(m_country, 0) == -1)
    				m_country = "g0";
    		}
    	}
    	if (m_country != null)
    		return m_country;
    	else
    		return "g0";
    }
    
    /**
     * Unlike getCountry, any two-letter code is kept without the list check, and the first result
     * is cached, so later setCountry calls do not change it.
     */
    private String getCountryStore()
    {
    	if (m_countryStore == null)
    	{
    		if (country != null && country.length() == 2)
    			m_countryStore = country.toLowerCase();
    		else
    			m_countryStore = "g0";
    	}
    	return m_countryStore;
    }
    
    private String getSSOId()
    {
    	if (m_ssoId == null)
    	{
    	}
    	return m_ssoId;
    }
    
    private String m_locale = null;
    
    /**
     * Built once as country:language, keeping only the language part of the device locale; e.g.
     * country "DE" and locale "en_US" give "de:en". It also rewrites the country field to g0 when
     * that field is not two characters.
     */
    private String getLocale()
    {
    	if (m_locale == null)
    	{
    		String lang = SystemDeviceInfo.getLocale();
    		if (lang != null)
    		{
    			// keep only the language part, e.g. "en" of "en-US" or "en_US"
    			int ind = lang.indexOf('-', 0);
    			if (ind == -1)
    				ind = lang.indexOf('_', 0);
    			if (ind != -1)
    				lang = lang.substring(0,ind);
    		}
    		if (country == null || country.length() != 2)
    		{
    			Log.d(TAG, "OMReporter country isn't 2 characters: " + country);
    			country = "g0";
    		}
    		if (country != null)
    		{
    			m_locale = country.toLowerCase() + ":" + ((lang != null) ? lang : "");
    		}
    	}
    	return m_locale != null ? m_locale : ":";
    }
   
    /**
     * Cache for the hashing helper: the last input and its hashed result.
     */
    private String m_obfuscated_un = null;
    private String m_obfuscated_from = null;
    private String m_carrier = null;
    private String m_ref = null;
    
    /**
     * Takes the bytes Base64.encodeString returns for the text, hashes them with SHA-1 and returns
     * "{a}" followed by the Base64 digest. The result is reused while the input stays the same,
     * and null is treated as empty text.
     */
    private String obfuscate(String str)
    {
    	if (str == null)
    		str = "";
    	if (m_obfuscated_un == null || !str.equals(m_obfuscated_from))
    	{
    		m_obfuscated_from = str;
    		byte[] bytes = Base64.encodeString(str, "UTF-8");
    		MessageDigest md = null;
    		try
    		{
    			md = MessageDigest.getInstance("SHA-1");
    		}
    		catch (NoSuchAlgorithmException e)
    		{
    		    Log.e(TAG, " SHA-1 algorithm implementation is missing on current platform!", e);
    		}
    		md.update(bytes);
    		m_obfuscated_un = "{a}"+Base64.encode(md.digest());
    	}
    	return m_obfuscated_un;
    }
    
    /**
     * Built once as mcc:mnc from the current network codes, or "none" when no MCC is available,
     * and then cached.
     */
    private String getCarrier()
    {
    	if (m_carrier == null)
    	{
    		String mcc = SystemDeviceInfo.getCurrentMCC();
    		String mnc = SystemDeviceInfo.getCurrentMNC();
    		if (mcc == null || mcc.length() == 0)
    			m_carrier = "none";
    		else
    			m_carrier = mcc + ":" + mnc;
    		if (operatorId != null)
    			m_carrier += ":opnp="+operatorId;
    	}
    	return m_carrier;
    }
    
    /**
     * Formats the registration time as a lowercase month name and the year's last two digits
     * joined by a colon. Calendar's zero-based month indexes the table and the default time zone
     * applies; zero means no date and gives null.
     */
    private String getRegistrationDate()
    {
    	if (m_registered != 0)
    	{
    		Calendar time = Calendar.getInstance();
    		time.setTime(new Date(m_registered));
    		String[] months = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
    		String year = String.valueOf(time.get(Calendar.YEAR));
    		return months[time.get(Calendar.MONTH)] + ":" + year.substring(year.length()-2,year.length());  
    	}
    	return null;
    }
 
    private String getCampaign()
    {
    	if (m_ref == null)
    	{
    		//Get campaign variable
    		String ref = null;
    		if (ref != null && ref.length() > 0)
    			m_ref = ref;
    	}
    	return m_ref;
    }

}
