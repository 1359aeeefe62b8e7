package com.nokia.nstore.util;

/**
 * Order of two objects, as used by Utils.sort.
 */
public interface Comparator {

    /**
     * Negative, zero or positive as o1 is before, equal to or after o2.
     */
    int compare(Object o1, Object o2);
}
