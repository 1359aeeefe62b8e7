/*
 * Keeps one row per key in an SQLite table of update records, holding a url, a skipped time, a
 * restart flag, a version and a skipped count, all as text. One lazily built helper opens the
 * writable database in its constructor. putString, getData and delete each pass the key through
 * makeSafeKey first, so callers can pass raw keys. Writes replace any row already stored under the
 * same cleaned key, and reads return the row as a six-element array.
 */
package com.nokia.nstore.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nokia.nstore.NStoreApplication;

public class UpdateDb extends SQLiteOpenHelper {
	
	public static final String TAG = "NStore:UpdateDb";
	
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS updateStore(_key text primary key, url text not null,skipped_time text not null,restart text not null,version text not null,skipped_count text not null);";
	private static final String DATABASE_NAME = "update.db";
	private static final int DATABASE_VERSION = 2;

	public static final String TABLE_UPDATE = "updateStore";
	public static final String COLUMN_ID = "_key";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_TIMESTAMP = "skipped_time";
	public static final String COLUMN_COUNT = "skipped_count";
	public static final String COLUMN_RESTART = "restart";
	public static final String COLUMN_VERSION = "version";
	
	/**
	 * These are positions in ALL_COLUMNS and in the array getData returns; they follow the CREATE
	 * statement's column order, so count comes last at 5.
	 */
	public static final int COLUMN_ID_IDX = 0;
	public static final int COLUMN_URL_IDX = 1;
	public static final int COLUMN_TIMESTAMP_IDX = 2;
	public static final int COLUMN_RESTART_IDX = 3;
	public static final int COLUMN_VERSION_IDX = 4;
	public static final int COLUMN_COUNT_IDX = 5;

	public static final String[] ALL_COLUMNS = { COLUMN_ID, COLUMN_URL, COLUMN_TIMESTAMP, COLUMN_RESTART, COLUMN_VERSION, COLUMN_COUNT };
	
	public static UpdateDb updateDb = null;
    SQLiteDatabase db = null;
    
    public static UpdateDb instance() {
        if (updateDb == null)
            updateDb = new UpdateDb();
        return updateDb;
    }
    
    private UpdateDb() {
        super(NStoreApplication.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here runs onCreate or onUpgrade before this assignment finishes, which is why
        // onUpgrade sets the field itself.
        db = getWritableDatabase();
    }
    
    public void putString(String key, String value, String timeStamp, String count, String restart, String storeVersion) {
    	// A null value writes nothing. A null in any other column breaks its NOT NULL rule, and
    	// the resulting exception is only logged, as is a null key.
    	if(value != null) {
    	try {
	    	key = makeSafeKey(key);
	        ContentValues values = new ContentValues();
	        values.put(COLUMN_ID, key);
	        values.put(COLUMN_URL, value);
	        values.put(COLUMN_TIMESTAMP, timeStamp);
	        values.put(COLUMN_COUNT, count);
	        values.put(COLUMN_RESTART, restart);
	        values.put(COLUMN_VERSION, storeVersion);
	        db.insertWithOnConflict(UpdateDb.TABLE_UPDATE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	   
	    } catch(Exception e) {
	    	Log.e(TAG, "putString Exception : " +e.toString());
	    }}
    }
    
	/**
	 * Returns the row as an array indexed by the _IDX constants, or null when no row matches or
	 * the query fails.
	 */
	public String[] getData(String key) {
		String[] retVal = null;
		try {
			key = makeSafeKey(key);
			Cursor cursor = db.query(TABLE_UPDATE, ALL_COLUMNS, COLUMN_ID + "=?", new String[]{key}, null, null, null, null);
			
			if(cursor != null) {
				if(cursor.getCount() > 0) {
					retVal = new String[6];
					cursor.moveToFirst();
					retVal[0] = cursor.getString(0);
					retVal[1] = cursor.getString(1);
					retVal[2] = cursor.getString(2);
					retVal[5] = cursor.getString(5);
					retVal[3] = cursor.getString(3);
					retVal[4] = cursor.getString(4);
					
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getProduct by key Exception :: " + e.toString());
		}
		return retVal;
    }
    
    public void delete(String key)
    {
    	key = makeSafeKey(key);
    	db.delete(TABLE_UPDATE, COLUMN_ID + "=?", new String[]{key});
    }
    
    public void clear() {
    	int result = db.delete(TABLE_UPDATE, null, null);
    	Log.i(TAG, "clear all removed " + result + " rows");
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "Creating database! Old version: " + db.getVersion() + ", new version: " + DATABASE_VERSION); 
  		db.execSQL(DATABASE_CREATE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion != newVersion) {
			// clear uses the field, which is still null while the constructor's
			// getWritableDatabase call runs, so the upgrading database is stored first; every row
			// is then dropped.
			this.db=db;
			clear();
		}
	}
	
	private String makeSafeKey(String key) {
		// Drops every character outside ASCII letters and digits, so "com.app-1" becomes
		// "comapp1"; keys that differ only in such characters share one row.
		return key.replaceAll("[^A-Za-z0-9]", ""); 
	}
}
