/*
 * Keeps a SQLite table of installed products keyed by package name, each row holding the product
 * id and the product's JSON. When the table is first created, it is filled with the packages
 * Preinstalls reports, stored with a blank product id. Writes replace any row with the same
 * package name. Reads rebuild CompactProduct objects from the stored JSON and log errors,
 * returning null, an empty array or an empty map. One lazily created shared instance keeps the
 * writable database open.
 */
package com.nokia.nstore.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.services.SSO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class InstalledDb extends SQLiteOpenHelper {
	// Static
	public static final String TAG = "NStore:"+"InstalledDb";
	private static final String DATABASE_NAME = "installed.db";
	private static final int DATABASE_VERSION = 1;

	// Table
	public static final String TABLE_INSTALLED = "installed";

	// Columns
	public static final String COLUMN_ID = "_key";
	public static final String COLUMN_PRODUCT_ID = "product_id";
	public static final String COLUMN_JSON_VALUE = "json_value";
	/**
	 * The column order must match the *_IDX constants below, which the read methods use as cursor
	 * positions.
	 */
	public static final String[] ALL_COLUMNS = {COLUMN_ID, COLUMN_PRODUCT_ID, COLUMN_JSON_VALUE};
	
	public static final int COLUMN_ID_IDX = 0;
	public static final int COLUMN_PRODUCT_ID_IDX = 1;
	public static final int COLUMN_JSON_VALUE_IDX = 2;
	
	SQLiteDatabase db = null;
	
	public static boolean dbCreated = true;

	private static InstalledDb installedDb = null;

	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table " +
			TABLE_INSTALLED + "(" +
			COLUMN_ID + " text primary key, " +
			COLUMN_PRODUCT_ID + " text not null," +
			COLUMN_JSON_VALUE + " text not null);";

	public InstalledDb() {
		super(NStoreApplication.getContext(), DATABASE_NAME, null,
				DATABASE_VERSION);
		// On first run this triggers onCreate, which queries the package manager through
		// Preinstalls before the constructor returns.
		db = getWritableDatabase();
	}

	public static InstalledDb instance() {
		if (installedDb == null) {
			installedDb = new InstalledDb();
		}
		return installedDb;
	}
	
	public boolean putProductByPackageName(String key, CompactProduct data) {
		if (data != null) {
			try {
				// These setters change the caller's object before its jsonObject is serialized
				// below.
				data.setPackageName(key);
				data.setAccountId(SSO.getAccountId());
				ContentValues values = new ContentValues();
				values.put(COLUMN_ID, key);
				values.put(COLUMN_PRODUCT_ID, data.id);
				values.put(COLUMN_JSON_VALUE, data.jsonObject.toString());
				// A second put for the same package name overwrites the earlier row.
				db.insertWithOnConflict(TABLE_INSTALLED, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception e) {
				Log.e(TAG, "putProduct Exception : " + e.toString());
				return false;
			}
		}
		// Also returns true when data is null, although nothing is written.
		return true;
	}

	public CompactProduct getProductByPackageName(String key) {
		CompactProduct result = null;
		try {
			Cursor cursor = db.query(
					TABLE_INSTALLED, ALL_COLUMNS,
					COLUMN_ID + "=?", new String[] { key }, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					result = new CompactProduct(
							new JSONObject(cursor.getString(COLUMN_JSON_VALUE_IDX)));
					// The row's key column wins over any package name stored inside the JSON.
					if(!result.package_name.equals(cursor.getString(COLUMN_ID_IDX))){
						result.setPackageName(cursor.getString(COLUMN_ID_IDX));
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getProduct by key Exception :: " + e.toString());
		}
		return result;
	}

	public CompactProduct getProductById(String id) {
		CompactProduct result = null;
		try {
			Cursor cursor = db.query(
					TABLE_INSTALLED, ALL_COLUMNS,
					COLUMN_PRODUCT_ID + "=?", new String[] { id }, null, null, null, null);
			if (cursor != null) {
				// product_id is not unique, and preinstalled rows all share " ", so only the first
				// matching row is returned.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					result = new CompactProduct(
							new JSONObject(cursor.getString(COLUMN_JSON_VALUE_IDX)));
					result.package_name = cursor.getString(COLUMN_ID_IDX);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getProduct by id Exception :: " + e
					.toString());
		}
		return result;
	}

	public CompactProduct[] getProductList() {
		CompactProduct[] products = new CompactProduct[0];
		try {
			Cursor cursor = db
					.query(TABLE_INSTALLED, ALL_COLUMNS,
							null, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					products = new CompactProduct[cursor.getCount()];
					cursor.moveToFirst();
					int i = 0;
					// Column 2 is the JSON column. Unlike the single-row lookups, this list does
					// not copy the key column into package_name.
					products[i++] = new CompactProduct(new JSONObject(
							cursor.getString(2)));
					while(cursor.moveToNext())
						products[i++] = new CompactProduct(new JSONObject(
							cursor.getString(COLUMN_JSON_VALUE_IDX)));
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getProductList Exception :: " + e.toString());
		}
		return products;
	}

	public void delete(String key) {
		// String.valueOf turns a null key into the text "null" rather than failing.
		db.delete(TABLE_INSTALLED, COLUMN_ID + "=?", new String[] { String.valueOf(key) });
	}

	public void clear() {
		int count = db.delete(TABLE_INSTALLED, null, null);
		Log.i(TAG, "clear all removed " + count + " rows");
	}

	/**
	 * Maps each package name (key column) to the named field of its JSON; optString gives "" when
	 * the field is missing.
	 */
	public Map<String, String> getJsonParameter(String JSONField) {
		Map<String, String> result = new HashMap<String, String>();

		try {
			Cursor cursor = db
					.query(TABLE_INSTALLED, ALL_COLUMNS,
							null, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					JSONObject json = new JSONObject(
							cursor.getString(COLUMN_JSON_VALUE_IDX));
					result.put(cursor.getString(COLUMN_ID_IDX), json.optString(JSONField));
					while(cursor.moveToNext()){
						json = new JSONObject(cursor.getString(COLUMN_JSON_VALUE_IDX));
						result.put(cursor.getString(COLUMN_ID_IDX), json.optString(JSONField));
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getProductsParameter Exception :: " + e.toString());
		}
		return result;
	}
	
	

	public Set<String> getInstalledApps() {
		Set<String> apps = new HashSet<String>();
		for(CompactProduct product:getProductList()){
			// package_name comes from each row's JSON, because getProductList does not apply the
			// key column.
			apps.add(product.package_name);
		}
		return apps;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(DATABASE_CREATE); 
		dbCreated = true;
		Log.d(TAG, "InstalledDb::onCreate populate with preinstalls");
				
		// Populate with preinstalls
		Map<String, CompactProduct> preinstalls = Preinstalls.getPreinstalls();
        for(String packagename : preinstalls.keySet()) {	
        	// Inserts through the db passed in, since the helper's own db field is still unset
        	// while getWritableDatabase runs.
        	putPreinstallByPackageName(packagename, preinstalls.get(packagename), db);
        }
				
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	private void putPreinstallByPackageName(String key, CompactProduct data, SQLiteDatabase db) {
		if (data != null) {
			try {
				data.setPackageName(key);
				ContentValues values = new ContentValues();
				values.put(COLUMN_ID, key);
				// A single space fills the not-null product id column for preinstalled entries.
				values.put(COLUMN_PRODUCT_ID, " ");
				values.put(COLUMN_JSON_VALUE, data.jsonObject.toString());
				// Plain insert: on a key conflict it returns -1 instead of throwing.
				db.insert(TABLE_INSTALLED, null, values);
			} catch (Exception e) {
				Log.e(TAG, "putPreinstall Exception : " + e.toString());
			}
		}
	}
	
	
	/**
	 * Returns true and deletes nothing.
	 */
	public boolean clearDb()  {
		return true;
		
	}
	
	
	
}
