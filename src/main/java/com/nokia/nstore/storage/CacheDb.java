/*
 * Stores JSON strings in a SQLite table under a sanitized key, with the write time in
 * milliseconds. A read returns null and deletes the row if it is older than one day, or twelve
 * hours when the short period is asked for. A second table keeps the last language and system
 * info; when either changes, every cache row is deleted. One lazily created instance keeps a
 * writable database open for all calls.
 */
package com.nokia.nstore.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nokia.nstore.NStoreApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheDb extends SQLiteOpenHelper {
	final int CACHE_PERIOD_DAYS = 1;
	/**
	 * 1 * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int before it is widened to long.
	 */
	final long CACHE_PERIOD = CACHE_PERIOD_DAYS * 24 * 60 * 60 * 1000;
	/**
	 * Half the long period: 12 * 60 * 60 * 1000 = 43,200,000 ms.
	 */
	final long SHORT_CACHE_PERIOD = CACHE_PERIOD_DAYS * 12 * 60 * 60 * 1000;

	public static final String TAG = "CacheDb";
	private static final String DATABASE_NAME = "cache.db";
	private static final int DATABASE_VERSION = 3;

	public static final String TABLE_CACHE = "cache";
	public static final String TABLE_INFO = "info";

	public static final String COLUMN_ID = "_key";
	public static final String COLUMN_VALUE = "_value";
	public static final String COLUMN_TIMESTAMP = "last_used";
	public static final String COLUMN_JSON_VALUE = "json_value";
	SQLiteDatabase db;
	public static CacheDb cache = null;
	public static String language = null;
	public static String systemInfo = null;

	// Database creation SQL statement
	private static final String DATABASE_CREATE_CACHE = "create table "
			+ TABLE_CACHE + "(" + COLUMN_ID + " text primary key, " 
			+ COLUMN_JSON_VALUE + " text not null,"
			+ COLUMN_TIMESTAMP + " date not null);";

	private static final String DATABASE_CREATE_INFO = "create table "
			+ TABLE_INFO + "(" + COLUMN_ID + " text primary key, " 
			+ COLUMN_VALUE + " text not null);";

	private CacheDb() {
		super(NStoreApplication.getContext(), DATABASE_NAME, null,
				DATABASE_VERSION);
		db = null;
		// Opening the database here runs onCreate or onUpgrade before any query can use db.
		db = getWritableDatabase();
	}

	public static CacheDb instance() {
		if (cache == null) {
			cache = new CacheDb();
		}
		return cache;
	}

	private void putString(String key, String data) {
		if (data != null) {
			try {
				// Sanitizing keeps the stored key in the same form that getString, delete and
				// deletePrefix look up.
				key = makeSafeKey(key);
				ContentValues values = new ContentValues();
				values.put(COLUMN_ID, key);
				values.put(COLUMN_JSON_VALUE, data);
				values.put(COLUMN_TIMESTAMP, System.currentTimeMillis());
				// If the key already exists, the primary-key conflict throws and is logged here,
				// so the stored value and its timestamp stay unchanged.
				db.insertOrThrow(TABLE_CACHE, null, values);
			} catch (Exception e) {
				Log.e(TAG, "putString Exception : " + e.toString());
			}
		}
	}

	private String getString(String key, boolean useShortCachePeriod) {
		String result = null;
		try {
			long cachePeriod;
			if (useShortCachePeriod) {
				cachePeriod = SHORT_CACHE_PERIOD;
			} else {
				cachePeriod = CACHE_PERIOD;
			}

			key = makeSafeKey(key);

			Cursor cursor = db.query(TABLE_CACHE, new String[] { COLUMN_ID, COLUMN_JSON_VALUE, COLUMN_TIMESTAMP },
					COLUMN_ID + "=?", new String[] { key }, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					long currentTime = System.currentTimeMillis();
					long timeStamp = cursor.getLong(2);
					long cachedForPeriod = currentTime - timeStamp;
					result = cursor.getString(1);
					cursor.close();
					// Values under five characters count as missing; putJson stores "" for null
					// data, so such an entry reads back as null. Example: a row written 13 hours
					// ago, short period: 46,800,000 > 43,200,000, so the row is deleted and null
					// is returned.
					if ((result != null && result.length() < 5) || cachedForPeriod > cachePeriod) {
						result = null;
						// Sanitizing the key again in delete does not change it, because it now
						// holds only letters and digits.
						delete(key);
					}
				} else {
					cursor.close();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getString Exception :: " + e.toString());
		}
		return result;
	}

	public void putJson(String key, JSONObject data) {
		putString(key, (data != null? data.toString(): "")); 
	}

	public JSONObject getJson(String key) {
		return getJson(key, false);
	}

	public JSONObject getJson(String key, boolean useShortCachePeriod) {
		JSONObject data = null;
		try {
			String srt_result = getString(key, useShortCachePeriod);
			if (srt_result != null) {
				// A value that is not valid JSON is logged and gives null.
				data = new JSONObject(srt_result);
			}
		} catch (JSONException e) {
			Log.e(TAG, "getJson Exception: " + e.toString());
		}
		return data;
	}

	public void delete(String key) {
		db.delete(TABLE_CACHE, COLUMN_ID + "=?", new String[] { makeSafeKey(key) });
	}

	public void deletePrefix(String key) {
		// The key can go straight into the LIKE pattern because makeSafeKey leaves only letters
		// and digits; SQLite LIKE ignores ASCII case.
		int count = db.delete(TABLE_CACHE, COLUMN_ID + " like '" + makeSafeKey(key) + "%'", null);
		Log.i(TAG, "delete prefix (" + key + ") removed " + count + " rows");
	}
	
	public void clear() {
		int count = db.delete(TABLE_CACHE, null, null);
		Log.i(TAG, "clear all removed " + count + " rows");
	}

	public void clearOld() {
		// Always uses the one-day period, so entries between twelve and twenty-four hours old
		// survive and are removed only on a short-period read.
		String where = COLUMN_TIMESTAMP + " < " + (System.currentTimeMillis() - CACHE_PERIOD);
		int count = db.delete(TABLE_CACHE, where, null);
		Log.i(TAG, "clear old removed " + count + " rows");
	}

	public void setLanguage(String lang) {
		// A null static value means this process has not loaded the stored language yet, so it is
		// read once from the info table.
		if (language == null) {
			Cursor cursor = db.query(TABLE_INFO, new String[] { COLUMN_ID, 
					COLUMN_VALUE, }, COLUMN_ID + "=?", new String[] { "lang" }, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					language = cursor.getString(1);
					Log.d(TAG, "db lang = " + language);
				} 
				cursor.close();
			}
		}

		// Case-insensitive compare: a change of case alone neither writes nor clears. A null lang
		// writes nothing but resets language to null, so the next call reads the table again.
		if (lang != null && !lang.equalsIgnoreCase(language)) {

			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, "lang");
			values.put(COLUMN_VALUE, lang);

			db.insertWithOnConflict(TABLE_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			Log.d(TAG, "new db lang = " + lang);
			// Cached responses from the old language are dropped so no stale entry survives the
			// switch.
			clear();
		}
		language = lang;
	}

	public void setSystemInfo(String sysInfo) {
		if (systemInfo == null) {
			Cursor cursor = db.query(TABLE_INFO, new String[] { COLUMN_ID, 
					COLUMN_VALUE, }, COLUMN_ID + "=?", new String[] { "sysinfo" }, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					systemInfo = cursor.getString(1);
					Log.d(TAG, "db sysinfo = " + systemInfo);
				} 
				cursor.close();
			}
		}

		// Same rule as setLanguage: a new value is stored and the whole cache table is emptied.
		if (sysInfo != null && !sysInfo.equalsIgnoreCase(systemInfo)) {

			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, "sysinfo");
			values.put(COLUMN_VALUE, sysInfo);

			db.insertWithOnConflict(TABLE_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			Log.d(TAG, "new db sysinfo = " + sysInfo);
			clear();
		}
		systemInfo = sysInfo;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_CACHE);
		db.execSQL(DATABASE_CREATE_INFO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "db upgrade Old "+oldVersion+" New "+newVersion);

		// Any version change drops both tables and recreates them empty, so cached data and stored
		// info are discarded.
		if (oldVersion != newVersion) {
			try {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_INFO);
				// Points the field at the database given here, since this runs inside
				// getWritableDatabase before the constructor assigns db.
				this.db = db;

				onCreate(db);
			} catch (Exception e) {
			}
		}
	}
	
	private String makeSafeKey(String key) {
		String safe_key = key;
		// Removes every character except ASCII letters and digits, e.g. "apps/12?x=1" becomes
		// "apps12x1". A null key throws NullPointerException.
		return safe_key.replaceAll("[^A-Za-z0-9]", "");
	}
}
