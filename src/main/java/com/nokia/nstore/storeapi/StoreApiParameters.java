package com.nokia.nstore.storeapi;

import com.nokia.nstore.util.Comparator;
import com.nokia.nstore.util.Queue;
import com.nokia.nstore.util.Utils;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Helper parameters class
 * 
 */
public class StoreApiParameters {

    /**
     * Goes between key=value pairs in the cache key.
     */
    public static final String SEPARATOR = "&";

    /**
     * Hashtable rejects null keys and values, which is why putValue filters nulls.
     */
    protected Hashtable<String, String> params = new Hashtable<String, String>();

    public StoreApiParameters() {};

    /**
     * Add paging information.
     * 
     */
    public void addPaging(int page, int count) {
        // Overwrites any page or count set before.
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
    }

    /**
     * Returns the keys of the params table in an array format.
     */
    public String[] keys() {
        // The order follows Hashtable enumeration and is not stable, so cache keys must use
        // sortKeys() instead.
        String[] ret = new String[params.size()];
        int i = 0;
        Enumeration<String> keys = params.keys();
        while (keys.hasMoreElements()) {
            ret[i++] = keys.nextElement();
        }
        return ret;
    }

    /**
     * Retrieves the value of the given key.
     */
    public String getValue(String key) {
        return params.get(key);
    }

    /**
     * Associates the key with the value.
     */
    public void putValue(String key, String value) {
        // A null key or value is ignored and the previous value is kept. Only removeValue deletes
        // a key.
        if(key != null && value != null) {
           params.put(key, value);
         }
    }
    
    /**
     * Removes this key from the params.
     */
    public String removeValue(String key) {
        return params.remove(key);
    }
    
    
    /**
     * Sorts keys of the params table
     */
    String[] sortKeys() {
        // The null branches in the comparator never trigger, because Hashtable keys cannot be
        // null.
        String[] keys = keys();
        Queue keyQueue = new Queue(keys.length);
        for(int i = 0; i < keys.length; i++) {
            keyQueue.add(keys[i]);
        }

        //sort the keys, so we create the key always in the same order
        Utils.sort(new Comparator() {
            public int compare(Object o1, Object o2) {
                String s1 = (String)o1;
                String s2 = (String)o2;
                if(s1 != null && s2 != null) {
                    return s1.compareTo(s2);
                } else if(s1 == null && s2 == null) {
                    return 0;
                } else if(s1 != null) {
                    return 1;
                } else {
                    return -1;
                }
            }
        }, keyQueue);

        for(int i = 0; i < keys.length; i++) {
            keys[i] = (String)keyQueue.get(i);
        }

        return keys;
    }

    /**
     * Returns the key of the parameters
     */
    public String createCacheKey() {
        // Keys are sorted so equal parameter sets give equal keys. For example, page=1, count=15
        // and collection=downloads give "collection=downloads&count=15&page=1". An empty table
        // gives "".
        StringBuffer buf = new StringBuffer();
        String[] keys = sortKeys();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            buf.append(key).append('=');
            buf.append(params.get(key));
            buf.append(SEPARATOR);
        }
        // Drops the trailing separator. The length guard keeps an empty table from producing a
        // negative length.
        if (buf.length() > 0) {
            buf.setLength(buf.length() - 1);
        }
        return buf.toString();
    }
    
    /**
     * Returns the cache key of the parameters.
     */
    public String toString() {
        return createCacheKey();
    }
}
