/*
 * Thin wrapper that forwards JSON cache reads, writes and deletions to the one shared CacheDb,
 * holding that instance's lock for each call. Creating a wrapper first purges rows older than the
 * long cache period.
 */
package com.nokia.nstore.storage;

import org.json.JSONObject;

public class Cache {
	private CacheDb store = null;
	
	public Cache() {
		store = CacheDb.instance();
		cleanOutDated();
	}
	
	public JSONObject get(String key, boolean useShortCachePeriod) {
		synchronized(store) {
			JSONObject cacheResult = store.getJson(key, useShortCachePeriod);
			return cacheResult;
		}
	}
	
	/**
	 * Also locks this wrapper, so puts through the same Cache take its lock first and then the
	 * CacheDb lock.
	 */
	public synchronized void put(String key, JSONObject data) {
		synchronized(store) {
			store.putJson(key, data);
		}
	}
	
	public void delete(String key) {
		synchronized(store) {
			store.delete(key);
		}
	}
	
	public void deletePrefix(String key) {
		synchronized(store) {
			store.deletePrefix(key);
		}
	}


	private void cleanOutDated() {
		synchronized(store) {
			store.clearOld();
		}			
	}
	
	public void clear(){
		synchronized(store) {
			store.clear();
		}		
	}
}
