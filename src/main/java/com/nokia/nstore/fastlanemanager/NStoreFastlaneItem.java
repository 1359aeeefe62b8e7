package com.nokia.nstore.fastlanemanager;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.nokia.fastlane.FastlaneItem;
import com.nokia.fastlane.FastlaneManager;

import java.util.HashMap;

public class NStoreFastlaneItem {

    private static NStoreFastlaneItem instance = null;
	private HashMap<String, FastlaneItem.Builder> mFastlaneItems = new HashMap<String, FastlaneItem.Builder>();
	private static final String TAG = "NStoreFastlaneItem";

	private NStoreFastlaneItem() {}

	public static NStoreFastlaneItem instance() {
		if (instance == null) {
			instance = new NStoreFastlaneItem();
		}
		return instance;
	}
	
    /**
     * Add action to list of current actions
     *
     * @param context Reference to current application context
     * @param productId Unique id of fastlane item we want to modify
     * @param icon Resource of icon for action
     * @param intent Intent containing action that should be performed
     */
    public void addAction(Context context, String productId, int icon, PendingIntent intent) {
        if (productId != null && !productId.isEmpty()) {
        	int id = Integer.parseInt(productId);
            FastlaneManager manager = new FastlaneManager(context);
        	
        	FastlaneItem.Builder builder = mFastlaneItems.get(productId);
        	if (builder != null) {
        		builder.addAction(icon, "", intent);
        		manager.add(productId, id, builder.build());
        		mFastlaneItems.put(productId, builder);
        	}
        }
    }

    /**
     * Add action to list of current actions
     *
     * @param context Reference to current application context
     * @param productId Unique id of fastlane item we want to modify
     * @param icon Resource of icon for action
     * @param title Title of the action
     * @param intent Intent containing action that should be performed
     */
    public void addAction(Context context, String productId, int icon, CharSequence title, PendingIntent intent) {
        if (productId != null && !productId.isEmpty()) {
        	
        	int id = Integer.parseInt(productId);
            FastlaneManager manager = new FastlaneManager(context);
            FastlaneItem.Builder builder = mFastlaneItems.get(productId);
            if (builder != null) {
                builder.addAction(icon, title, intent);
                manager.add(productId, id, builder.build());
                mFastlaneItems.put(productId, builder);
            }
        }
    }


    /**
     * Builds a fastlane item with the given metadata.
     * @param context application context
     * @param productId id of the product
     * @param id The constant ID of this fastlane item.
     * @param smallIcon The resource ID of a drawable to use as the small icon.
     * @param contentIntent The intent used on press.
     * @param contentTitle The primary text.
     */
    public void buildFastlaneItem(Context context, String productId, int id,
    		int smallIcon, PendingIntent contentIntent, String contentTitle) {
        FastlaneManager manager = new FastlaneManager(context);
        
        FastlaneItem.Builder builder = new FastlaneItem.Builder(context)
        	    .setSmallIcon(smallIcon)
        		.setTitle(contentTitle)
        	    .setContentIntent(contentIntent);
        
        mFastlaneItems.put(productId, builder);
        manager.add(productId, id, builder.build());
    }

    /**
     * Builds a fastlane item with the given metadata.
     * @param context application context
     * @param productId product id (string)
     * @param smallIcon The resource ID of a drawable to use as the small icon.
     * @param largeIcon The bitmap to use as the large icon.
     * @param contentIntent The intent used on press.
     * @param contentTitle The primary text.
     */
    public void buildFastlaneItem(Context context, String productId,
    		int smallIcon, Bitmap largeIcon, PendingIntent contentIntent, String contentTitle) {
    	int id = Integer.parseInt(productId);
        FastlaneManager manager = new FastlaneManager(context);
        
        FastlaneItem.Builder builder = new FastlaneItem.Builder(context)
        	    .setSmallIcon(smallIcon)
        		.setTitle(contentTitle)
        	    .setContentIntent(contentIntent)
        	    .setLargeIcon(largeIcon);
        
        mFastlaneItems.put(productId, builder);
        manager.add(productId, id, builder.build());
    }

    /**
     * Remove a notification that has already been presented.
     *
     * @param context Reference to current application context
     * @param productId Unique id of fastlane item we want to remove
     */
    public void removeNotification(Context context, String productId) {

    	Log.e(TAG, "removeNotification for productId: " + productId );

        FastlaneManager manager = new FastlaneManager(context);

        // If there is no productId, there is nothing to remove
        if (productId != null && !productId.isEmpty()) {

        	int id = Integer.parseInt(productId);

        	Log.e(TAG, "Remove: productId: " + productId + " id: " + id);
        	manager.delete(productId, id);
        	mFastlaneItems.remove(productId);
        }
    }
    
    public void removeNotification(Context context, String productId, int id) {
        FastlaneManager manager = new FastlaneManager(context);

        // If there is no productId, there is nothing to remove
        if (productId != null && !productId.isEmpty()) {

        	Log.e(TAG, "Remove: productId: " + productId + "id: " + id);
        	manager.delete(productId, id);
        	mFastlaneItems.remove(productId);
        }
    }

    /**
     * Set the click intent for the notification.
     *
     * @param contentIntent The contentIntent
     */
    public void setContentIntent(Context context, String productId, PendingIntent contentIntent) {
        if (productId != null && !productId.isEmpty()) {
        	FastlaneManager manager = new FastlaneManager(context);
        	int id = Integer.parseInt(productId);
            FastlaneItem.Builder builder = mFastlaneItems.get(productId);
            if (builder != null) {
            	builder.setContentIntent(contentIntent);
            	mFastlaneItems.put(productId, builder);
            	manager.add(productId, id, builder.build());
            }
        }
    }

    /**
     * Present the large icon.
     * @param largeIcon The bitmap to use as the large icon.
     */
    public void setLargeIcon(Context context, String productId, Bitmap largeIcon) {
        if (productId != null && !productId.isEmpty()) {
        	int id = Integer.parseInt(productId);
            FastlaneManager manager = new FastlaneManager(context);
            FastlaneItem.Builder builder = mFastlaneItems.get(productId);
            if (builder != null) {
            	builder.setLargeIcon(largeIcon);
            	manager.add(productId, id, builder.build());
            	mFastlaneItems.put(productId, builder);
            }
        }
    }

    /**
     * Sets whether this fastlane item is ongoing.
     *
     * @param progress True if this fastlane is ongoing.
     */
    public void setOngoing(Context context, String productId, boolean progress) {
        if (productId != null && !productId.isEmpty()) {
            FastlaneManager manager = new FastlaneManager(context);
            int id = Integer.parseInt(productId);
            FastlaneItem.Builder builder = mFastlaneItems.get(productId);
            if (builder != null) {
            	int category = progress ? 3 : 4;
            	Log.d(TAG, "setOngoing to: " + category);
            	builder.setCategory(category);
            	mFastlaneItems.put(productId, builder);
                manager.add(productId, id, builder.build());
            }
        }
    }

    /**
     * Sets the progress.
     * @param max The maximum progress.
     * @param progress The current progress.
     * @param indeterminate If true, the progress is indeterminate.
     */
    public void setProgress(Context context, String productId, int max, int progress, boolean indeterminate) {
        if (productId != null && !productId.isEmpty()) {
        	int id = Integer.parseInt(productId);
            FastlaneManager manager = new FastlaneManager(context);
            FastlaneItem.Builder builder = mFastlaneItems.get(productId);
            if (builder != null) {
            	builder.setProgress(max, progress, indeterminate);
            	manager.add(productId, id, builder.build());
            	mFastlaneItems.put(productId, builder);
            }
        }
    }

    /**
     * Sets the progress for downloads.
     * @param max The maximum progress.
     * @param progress The current progress.
     * @param indeterminate If true, the progress is indeterminate.
     * @param downloadIntent Pending intent passed along with the progress.
     */
    public void setProgress(Context context, String productId, int max, int progress, boolean indeterminate,
    		PendingIntent downloadIntent) {
        if (productId != null && !productId.isEmpty()) {
        	int id = Integer.parseInt(productId);
            FastlaneManager manager = new FastlaneManager(context);
            FastlaneItem.Builder builder = mFastlaneItems.get(productId);
            if (builder != null) {
            	builder.setProgress(max, progress, indeterminate, downloadIntent);
            	manager.add(productId, id, builder.build());
            	mFastlaneItems.put(productId, builder);
            }
        }
    }

    /**
     * Set a secondary line of text in the middle of the fastlane
     *
     * @param text text to be used in the notification
     */
    public void setSecondaryInfo(Context context, String productId, String text) {
    	int id = Integer.parseInt(productId);
        setSecondaryInfo(context, productId, id, text);
    }
    
    /**
     * Set a secondary line of text in the middle of the fastlane
     *
     * @param text text to be used in the notification
     */
    public void setSecondaryInfo(Context context, String productId, int id, String text) {
        if (productId != null && !productId.isEmpty()) {
            FastlaneManager manager = new FastlaneManager(context);
            FastlaneItem.Builder builder = mFastlaneItems.get(productId);
            if (builder != null) {
            	builder.setSecondaryInfo(text);
               	mFastlaneItems.put(productId, builder);
            	manager.add(productId, id, builder.build());
            }
        }
    }

    /**
     * Set small icon to be displayed in status bar
     *
     * @param small_icon Resource id of the icon
     */
    public void setSmallIcon(Context context, String productId, int small_icon) {
        if (productId != null && !productId.isEmpty()) {
            int id = Integer.parseInt(productId);
            FastlaneManager manager = new FastlaneManager(context);
            FastlaneItem.Builder builder = mFastlaneItems.get(productId);
            if (builder != null) {
            	builder.setSmallIcon(small_icon);
            	manager.add(productId, id, builder.build());
            	mFastlaneItems.put(productId, builder);
            }
        }
    }
}
