/*
 * On any received broadcast, schedules UpdaterService through a repeating wall-clock alarm: first
 * run 30 seconds from now, then about once a day. The incoming intent's checkUpdatesOnly flag,
 * default false, is copied to the service intent.
 */
package com.nokia.nstore.updater;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UpdateKicker extends BroadcastReceiver {
	
	private static final String TAG = "NStore:UpdateKicker";
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	Intent i = new Intent(context, UpdaterService.class);
    	boolean checkUpdatesOnly = intent.getBooleanExtra("checkUpdatesOnly", false);
        Log.d(TAG, "UpdateKicker::onReceive. Check updates only: " + checkUpdatesOnly);
    	// the extra has to be set before the PendingIntent copies the intent
    	i.putExtra("checkUpdatesOnly", checkUpdatesOnly);
    	PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, so a due alarm waits until it is awake; since each
        // broadcast builds a matching PendingIntent, the new alarm replaces the earlier one rather
        // than adding another.
        mgr.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 30000L, AlarmManager.INTERVAL_DAY, pi);
    }
}
