/*
 * Decides whether to show a store update prompt and records the user's responses in UpdateDb under
 * one fixed variant key. initiate() takes the latest UpdateInfo and compares its global store URL
 * with the stored one. A different URL deletes the row. The same URL is shown again only after a
 * week, and only while fewer than two skips are recorded. skipUpdate() and updateOnInstall() write
 * the row back, and the other getters each read one column of it.
 */
package com.nokia.nstore.services;

import android.util.Log;

import com.nokia.nstore.models.UpdateInfo;
import com.nokia.nstore.storage.UpdateDb;

public class UpdateManager {
    private final static String TAG = "NStore:UpdateManager";
    /**
     * A prompt for the same URL is offered again only while the stored skip count is below this
     * value.
     */
    private final static int MAX_PROMPTS = 2;
    /**
     * 604,800,000 ms fits in an int. It is added to a long timestamp, so the sum is computed as a
     * long.
     */
    private final static int TIME_BETWEEN_PROMPTS = 86400000 * 7; // 1 Week
    private static UpdateManager instance = null;
    private UpdateInfo update = null;
    private String variant = null;
    private boolean skipped = false;
    private UpdateDb store = null;

    private UpdateManager() {
        // Every read and write uses this one key, so only one update record is kept.
        variant = "Store_aol";
        store = UpdateDb.instance();
    }

    public static UpdateManager instance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * True only when the row's fourth column equals "true", ignoring case. A missing row gives
     * false.
     */
    public boolean restartStore() {
        String[] updateInfo;
        String currVersRetStore;
        boolean restart = false;
        updateInfo = store.getData(variant);
        currVersRetStore = (updateInfo == null) ? null : updateInfo[3];
        if (currVersRetStore != null && currVersRetStore.equalsIgnoreCase("true"))
            restart = true;
        return restart;
    }

    /**
     * Returns the row's fifth column, or null when no row exists.
     */
    public String storeVersion() {
        String[] updateInfo;
        String currVersRetStore;
        updateInfo = store.getData(variant);
        currVersRetStore = (updateInfo == null) ? null : updateInfo[4];
        Log.d(TAG, "storeVersion version: " + currVersRetStore);
        return currVersRetStore;
    }

    /**
     * Requires initiate to have been called with a non-null update. Stores the global URL, the
     * current time and a zero skip count. The flag is "true" only when the update has no China
     * store URI.
     */
    public void updateOnInstall(String storeVersion) {
        String currentTime = String.valueOf(System.currentTimeMillis());
        String connectStoreFlag = "false";
        if (instance().getUpdate().getUpdateUri(UpdateInfo.UPDATEINFO_CHINA_STORE_INDEX) == null)
            connectStoreFlag = "true";
        store.putString(variant, this.update.getUrl(UpdateInfo.UPDATEINFO_GLOBAL_STORE_INDEX), currentTime, String.valueOf(0), connectStoreFlag, storeVersion);
        Log.d(TAG, "updateOnInstall storeVersion: " + storeVersion());
    }

    /**
     * Sets skipped when this update's prompt should be suppressed. Nothing is skipped for a null
     * update, a forced update or an empty stored URL. A stored URL that differs from the new one
     * deletes the row, so counting restarts.
     */
    public void initiate(UpdateInfo update) {
        String[] updateInfo;
        String updateUrl, dbUrl = null;
        String dbtimeStamp, dbCntr;
        long dbtimeStampLong = 0;
        int dbCntrInt = 0;
        long currTimeInLong;
        this.update = update;
        this.skipped = false;
        if (update != null) {
            updateUrl = update.getUrl(UpdateInfo.UPDATEINFO_GLOBAL_STORE_INDEX);
            updateInfo = store.getData(variant);
            dbUrl = (updateInfo == null) ? null : updateInfo[1];
            if (dbUrl != null && !dbUrl.isEmpty() && !update.forced) {
                if (updateUrl != null && updateUrl.equals(dbUrl)) {
                    dbtimeStamp = updateInfo[2];
                    dbCntr = updateInfo[5];
                    dbtimeStampLong = dbtimeStamp.isEmpty() ? 0 : parseLong(dbtimeStamp);
                    dbCntrInt = dbCntr.isEmpty() ? 0 : parseInt(dbCntr);
                    currTimeInLong = System.currentTimeMillis();
                    // Shown only if a timestamp exists, more than a week has passed since it, and
                    // the count is below MAX_PROMPTS. For example, stored time T with count 1 is
                    // shown after T+604,800,000 ms, while count 2 stays suppressed.
                    if ((dbtimeStampLong > 0) && (currTimeInLong > ((TIME_BETWEEN_PROMPTS) + dbtimeStampLong)) && (dbCntrInt < MAX_PROMPTS)) {
                    } else
                        this.skipped = true;
                } else
                    store.delete(variant);//delete in case of new update
            }
        }
        Log.i(TAG, "initiated skipped = " + this.skipped);
    }

    public UpdateInfo getUpdate() {
        return update;
    }

    public boolean shouldDisplayUpdate() {
        return (this.update != null && !this.skipped);
    }

    /**
     * Requires a non-null update. With no row, stores now and a count of 1. Otherwise it keeps the
     * stored time, so the week is measured from that time, and writes the count plus one.
     */
    public void skipUpdate() {
        String[] updateInfo;
        String ChnStore = "false", firstTimeUpdate;
        int fCntrInt = 0;
        updateInfo = store.getData(variant);
        String dbCntr = (updateInfo == null) ? null : updateInfo[5];
        long currTimeInLong = System.currentTimeMillis();
        firstTimeUpdate = (updateInfo == null) ? String.valueOf(currTimeInLong) : updateInfo[2];
        if (dbCntr != null && !dbCntr.isEmpty()) {
            fCntrInt = parseInt(dbCntr);
        }
        Log.d(TAG, "skipUpdate count = " + fCntrInt);
        store.putString(variant, update.getUrl(UpdateInfo.UPDATEINFO_GLOBAL_STORE_INDEX), firstTimeUpdate,
                String.valueOf(fCntrInt + 1), ChnStore, "");
    }

    /**
     * Returns 0 for null or non-numeric text instead of throwing. parseLong below does the same.
     */
    private static int parseInt(final String number) {
        int value = 0;
        try {
            if (number != null) {
                value = Integer.parseInt(number);
            }
        } catch (NumberFormatException nfe) {
            ;
        }
        return value;
    }

    private static long parseLong(final String number) {
        long value = 0;
        try {
            if (number != null) {
                value = Long.parseLong(number);
            }
        } catch (NumberFormatException nfe) {
            ;
        }
        return value;
    }

    public void update() {
    }

    public void optionalUpdate() {
        update();
    }

    /**
     * False when initiate received no update; otherwise the UpdateInfo decides.
     */
    public boolean updateChinaStore() {
        boolean updateChina = false;
        if (this.update != null)
            updateChina = this.update.updateChinaStore();
        return updateChina;
    }

    public boolean silentUpdate() {
        return this.update != null && this.update.silentUpdate;
    }
}
