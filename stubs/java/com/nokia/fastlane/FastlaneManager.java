/*
 * Stand-in for the device's fastlane library (com.nokia.fastlane), which only the vendor's
 * devices have: it takes the items and shows nothing, as a device without a fastlane would.
 */
package com.nokia.fastlane;

import android.content.Context;

/**
 * Posts and removes the items of the fastlane, each known by its tag and id.
 */
public class FastlaneManager {

    public FastlaneManager(Context context) {
    }

    public void add(String tag, int id, FastlaneItem item) {
    }

    public void delete(String tag, int id) {
    }
}
