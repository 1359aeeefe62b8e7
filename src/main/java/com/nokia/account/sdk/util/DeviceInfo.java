/*
 * Reads device, SIM and network identifiers from the Android TelephonyManager and from locale
 * settings, and returns each as a string. The four operator getters share one pattern: require the
 * SIM to report ready, read an operator string, split it at the third character, and map an empty
 * value or any exception to an empty string. Telephony exceptions are reported through
 * AnalyticsReporter in every getter except getNetworkMnc, which only logs them. Most getters
 * obtain the TelephonyManager from NoaConfig.getContext(), while getDeviceId takes a Context
 * argument and caches its result in a static field.
 */
package com.nokia.account.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;

import java.util.Locale;

public final class DeviceInfo
{
	/**
	 * Caches the first non-null identifier read by getDeviceId; being static, it is shared by
	 * every caller for the life of the class. A null result leaves it null, so the next call
	 * queries TelephonyManager again.
	 */
	private static String deviceId = null;
	
	/**
	 * Returns the first three characters of the SIM operator string, e.g. "23415" gives "234", or
	 * an empty string when the SIM is not ready or the operator string is empty. An operator
	 * string of one or two characters makes substring throw, which the catch turns into an empty
	 * string.
	 */
	public static String getSimMcc()
	{		
		TraceLevel local_traceLvl;
		TraceOperation local_traceOper;
		TraceStage local_traceStage;
		
		local_traceLvl = TraceLevel.L3;
		local_traceOper = TraceOperation.UNKNOWN;
		local_traceStage = TraceStage.START;
		
		try 
		{
			TelephonyManager tel_mngr = (TelephonyManager) NoaConfig.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			// Only SIM_STATE_READY leads to reading the operator; an absent, locked or otherwise
			// unready SIM returns "" without reading it.
			if(tel_mngr.getSimState()== TelephonyManager.SIM_STATE_READY)
			{
				Log.v("getMCC", "sim is in ready state");
				String nw_operator = tel_mngr.getSimOperator();
				
				if(nw_operator.equals("")){
					
					local_traceLvl = TraceLevel.L3;
					local_traceOper = TraceOperation.UNKNOWN;
					local_traceStage = TraceStage.FINISH;
					
					return  "";
				}
				
				Log.v("getMCC", nw_operator.substring(0,3));
				local_traceLvl = TraceLevel.L3;
				local_traceOper = TraceOperation.UNKNOWN;
				local_traceStage = TraceStage.FINISH;
				
				//Return substring of first 3 characters  
				return nw_operator.substring(0,3);
			}
			else
			{
				Log.v("getMCC", "sim is not in ready state");
				
				local_traceLvl = TraceLevel.L3;
				local_traceOper = TraceOperation.UNKNOWN;
				local_traceStage = TraceStage.FINISH;
				
				return "";
			}
		} 
		catch (Exception e) 
		{
		    AnalyticsReporter.logError("int_errgen",
		            AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
			Log.e("TAG", "EXCEPTION", e);
		}
		
		local_traceLvl = TraceLevel.L3;
		local_traceOper = TraceOperation.UNKNOWN;
		local_traceStage = TraceStage.FINISH;
		
		return "";
	}

	/**
	 * The given context is used only until a non-null identifier is cached; after that, calls
	 * return the cached value whatever context they pass. Returns null when TelephonyManager
	 * yields null, and an empty string when the read throws, in which case nothing is cached.
	 */
	public static String getDeviceId(Context context)
	{
		TraceLevel local_traceLvl;
		TraceOperation local_traceOper;
		TraceStage local_traceStage;

		local_traceLvl = TraceLevel.L3;
		local_traceOper = TraceOperation.UNKNOWN;
		local_traceStage = TraceStage.START;

		try
		{
			if(deviceId == null){
				deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			}

			local_traceLvl = TraceLevel.L3;
			local_traceOper = TraceOperation.UNKNOWN;
			local_traceStage = TraceStage.FINISH;

			return deviceId;
		}
		catch (Exception e)
		{
		    AnalyticsReporter.logError("int_errgen",
                    AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
			Log.e("TAG", "EXCEPTION", e);
		}

		local_traceLvl = TraceLevel.L3;
		local_traceOper = TraceOperation.UNKNOWN;
		local_traceStage = TraceStage.FINISH;

		return "";
	}

	/**
	 * Works like getSimMcc but reads the registered network's operator string instead of the
	 * SIM's, still gated on the SIM being ready; e.g. a network operator "26201" gives "262".
	 */
	public static String getNetworkMcc()
	{		
		TraceLevel local_traceLvl;
		TraceOperation local_traceOper;
		TraceStage local_traceStage;
		
		local_traceLvl = TraceLevel.L3;
		local_traceOper = TraceOperation.UNKNOWN;
		local_traceStage = TraceStage.START;
		
		try {
			TelephonyManager tel_mngr = (TelephonyManager) NoaConfig.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			if(tel_mngr.getSimState()== TelephonyManager.SIM_STATE_READY)
			{				
				Log.v("getMNC", "sim is in ready state - GSM");
				String nw_operator = tel_mngr.getNetworkOperator();
				
				if(nw_operator.equals("")){
					
					local_traceLvl = TraceLevel.L3;
					local_traceOper = TraceOperation.UNKNOWN;
					local_traceStage = TraceStage.FINISH;
					
					return  "";
				}
				
				Log.v("getMCC", nw_operator.substring(0,3));
				local_traceLvl = TraceLevel.L3;
				local_traceOper = TraceOperation.UNKNOWN;
				local_traceStage = TraceStage.FINISH;
				
				//Return substring of first 3 characters  
				return nw_operator.substring(0,3);				
			}
			
			else{
				Log.v("getNetworkMCC", "sim is not in ready state");
				
				local_traceLvl = TraceLevel.L3;
				local_traceOper = TraceOperation.UNKNOWN;
				local_traceStage = TraceStage.FINISH;
				
				return "";
			}
			
		} 
		catch (Exception e)
		{
		    AnalyticsReporter.logError("int_errgen",
		            AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
			Log.e("TAG", "EXCEPTION", e);
		}
		
		local_traceLvl = TraceLevel.L3;
		local_traceOper = TraceOperation.UNKNOWN;
		local_traceStage = TraceStage.FINISH;
		
		return "";
	}
	
	/**
	 * Returns everything after the first three characters of the network operator string: "23415"
	 * gives "15", "310260" gives "260", and a string of exactly three characters gives "".
	 */
	public static String getNetworkMnc()
	{
		TraceLevel local_traceLvl;
		TraceOperation local_traceOper;
		TraceStage local_traceStage;
		
		local_traceLvl = TraceLevel.L3;
		local_traceOper = TraceOperation.UNKNOWN;
		local_traceStage = TraceStage.START;
		
		try 
		{
			TelephonyManager tel_mngr = (TelephonyManager) NoaConfig.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			if(tel_mngr.getSimState()== TelephonyManager.SIM_STATE_READY)
			{
				Log.v("getNetworkMNC", "sim is in ready state");
				String nw_operator = tel_mngr.getNetworkOperator();
				
				if(nw_operator.equals("")){
					
					local_traceLvl = TraceLevel.L3;
					local_traceOper = TraceOperation.UNKNOWN;
					local_traceStage = TraceStage.FINISH;
					
					return  "";
				}
				
				Log.v("getMCC", nw_operator.substring(0,3));
				
				local_traceLvl = TraceLevel.L3;
				local_traceOper = TraceOperation.UNKNOWN;
				local_traceStage = TraceStage.FINISH;
				
				// The MNC follows the three-digit MCC
				return nw_operator.substring(3);
			}
			
			else{
				Log.v("getNetworkMNC", "sim is not in ready state");
				
				local_traceLvl = TraceLevel.L3;
				local_traceOper = TraceOperation.UNKNOWN;
				local_traceStage = TraceStage.FINISH;
				
				return "";
			}
			
		} 
		catch (Exception e) 
		{
			Log.e("TAG", "EXCEPTION", e);
		}
		
		local_traceLvl = TraceLevel.L3;
		local_traceOper = TraceOperation.UNKNOWN;
		local_traceStage = TraceStage.FINISH;
		
		return "";
	}
	
	/**
	 * Picks the operator value by phone type and returns what follows its first three characters.
	 * GSM reads the SIM operator, CDMA reads the cell's system ID, and any other phone type
	 * returns an empty string.
	 */
	public static String getSimMnc()
	{		
		TraceLevel local_traceLvl;
		TraceOperation local_traceOper;
		TraceStage local_traceStage;
		
		local_traceLvl = TraceLevel.L3;
		local_traceOper = TraceOperation.UNKNOWN;
		local_traceStage = TraceStage.START;
		
		try 
		{
			TelephonyManager tel_mngr = (TelephonyManager) NoaConfig.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			if(tel_mngr.getSimState()== TelephonyManager.SIM_STATE_READY)
			{
				String nw_operator = "";
				int phoneType = tel_mngr.getPhoneType();
				
				// GSM 
			    if (phoneType == TelephonyManager.PHONE_TYPE_GSM)
	            {
			    	Log.v("getMNC", "sim is in ready state - GSM");
			    	nw_operator = tel_mngr.getSimOperator();
	            }
			    else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA)
			    {
			    	Log.v("getMNC", "sim is in ready state - CDMA");
			    	// getCellLocation is cast to CdmaCellLocation; a null or differently typed
			    	// location throws and the catch returns an empty string.
			    	int sid = ((CdmaCellLocation)tel_mngr.getCellLocation()).getSystemId();
			    	nw_operator = String.valueOf(sid);
			    }
			    else
			    {
			    	local_traceLvl = TraceLevel.L3;
					local_traceOper = TraceOperation.UNKNOWN;
					local_traceStage = TraceStage.FINISH;
					
					return "";
			    }
			    
			    Log.v("getMNC", nw_operator);
			    
				// An empty GSM operator or a system ID of -1 counts as no value. Values shorter
				// than three characters, such as a system ID of 12, still make the substring below
				// throw and end in the catch.
				if(nw_operator.equals("") || nw_operator.equals("-1")){
					
					local_traceLvl = TraceLevel.L3;
					local_traceOper = TraceOperation.UNKNOWN;
					local_traceStage = TraceStage.FINISH;
					
					return  "";
				}
				
				local_traceLvl = TraceLevel.L3;
				local_traceOper = TraceOperation.UNKNOWN;
				local_traceStage = TraceStage.FINISH;
				
				return nw_operator.substring(3);
			}
			
			else{
				Log.v("getMNC", "sim is not in ready state");
				
				local_traceLvl = TraceLevel.L3;
				local_traceOper = TraceOperation.UNKNOWN;
				local_traceStage = TraceStage.FINISH;
				
				return "";
			}
			
		} 
		catch (Exception e) 
		{
		    AnalyticsReporter.logError("int_errgen",
		            AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
			Log.e("TAG", "EXCEPTION", e);
		}
		
		local_traceLvl = TraceLevel.L3;
		local_traceOper = TraceOperation.UNKNOWN;
		local_traceStage = TraceStage.FINISH;
		
		return "";
	}

	/**
	 * Returns the default locale's toString form, such as "en_US", with no fallback when it is
	 * empty.
	 */
	public static String getLocale()
	{
		return java.util.Locale.getDefault().toString();
	}

	/**
	 * Returns a constant string, as do getModel and getOsVersion, unlike getSdkInt, which reads
	 * the running platform's SDK level.
	 */
	public static String getManufacturer()
	{
		return "Acme";
	}

	public static String getModel()
	{
		return "msm8625";
	}
	
	public static String getOsVersion()
	{
		return "4.1.2";
	}
	
	public static int getSdkInt()
	{
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Falls back to "US" when the default locale has no country, e.g. a locale built from the
	 * language "fr" alone.
	 */
	public static String getCountry()
	{
		String countryCodeValue = Locale.getDefault().getCountry();
		if (countryCodeValue.equals("")){
			return "US";
		}
		return countryCodeValue;
	}
	
	/**
	 * Falls back to "en" when the default locale's language is empty.
	 */
	public static String getLanguage()
	{
		String language = Locale.getDefault().getLanguage();
		if (language.equals("")){
			return "en";
		}
		return language;
	}
	
	/**
	 * Returns the subscriber ID, or an empty string when TelephonyManager returns null or the call
	 * throws; unlike the operator getters it does not check the SIM state first.
	 */
	public static String getSubscriberId()
	{
		TraceLevel local_traceLvl;
		TraceOperation local_traceOper;
		TraceStage local_traceStage;
		
		local_traceLvl = TraceLevel.L3;
		local_traceOper = TraceOperation.UNKNOWN;
		local_traceStage = TraceStage.START;
		
		try
		{
			String id = ((TelephonyManager) NoaConfig.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			id = (id != null) ? id : "";
			
			local_traceLvl = TraceLevel.L3;
			local_traceOper = TraceOperation.UNKNOWN;
			local_traceStage = TraceStage.FINISH;
			
			return id;
		}
		catch (Exception e)
		{
			AnalyticsReporter.logError("int_errgen",
		            AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		}
		
		local_traceLvl = TraceLevel.L3;
		local_traceOper = TraceOperation.UNKNOWN;
		local_traceStage = TraceStage.FINISH;
		
		return "";
	}	
}
