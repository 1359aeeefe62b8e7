/*
 * Shows a prompt for updating the store app itself and drives the download and install of the new
 * store package. After the view is bound, the Update button starts the APK download through
 * InstallManager with this fragment as listener and posts a progress notification. The fragment
 * then receives progress, success and failure callbacks, and a successful download records the
 * file URI and swaps the progress views for a close prompt. Close either installs a separate China
 * store package first, whose completion state triggers the global store update, or asks
 * UpdaterService to cancel updates and waits for its local broadcast to do the same. Results go
 * back to the host activity through UpdateStoreReponseHandler, which the host must implement.
 */
package com.nokia.nstore;

import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nokia.nstore.common.AOLStoreConstants;
import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.models.UpdateInfo;
import com.nokia.nstore.omniture.OM;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.services.UpdateManager;
import com.nokia.nstore.updater.UpdaterService;
import com.nokia.nstore.util.Utils;

import org.json.JSONObject;

/**
 * Acts as both the request listener for the store download and the install listener, so one
 * instance receives download progress, completion and install state changes.
 */
public class UpdateStoreFragment extends Fragment implements RequestListener, InstallManager.InstallManagerListener {
	private static final String TAG="NStore:UpdateStoreFragment";
	/**
	 * Index i names the unit for 1024 to the power i; index 0 is empty because sizes of 1024 bytes
	 * or less are printed without a unit.
	 */
	private static final String [] Units = { "", "KB", "MB", "GB", "TB", "PB", "EB" };
    /**
     * Status value in the update broadcast that triggers the global store update; any other value
     * is only stored and logged.
     */
    private static final String UPDATE_SERVICE_CANCELLED = "UpdateServiceCancelled";
	
	private Button updateButton = null;
	private Button laterButton = null;
	private Button cancelButton = null;
	private Button closeButton = null;
	private TextView storeUpdateDetails = null;
	private TextView storeUpdateDesc = null;
	private TextView updateStoreSize = null;
	private TextView updateStoreMsg = null;
	private TextView storeClosePrompt = null;
    /**
     * Set when the cancel path runs through handleButtonClick; it keeps the close prompt hidden
     * when the download completion arrives afterwards.
     */
    private boolean cancelPressed = false;
    private ProgressBar progress = null;
    private TextView downLoadProgresstext = null;
    private TextView downloadStatusText = null;
    private View rootView;
    /**
     * File URI of the downloaded store APK, set in requestSuccess; it must be set before
     * handleCloseButton or updateGlobalStore hands it on.
     */
    private Uri apkUri = null;
    private UpdateManager updateMgr = null;
    /**
     * Initial progress value shown when Update is pressed; onProgressUpdate computes its own local
     * percentage and does not write this field.
     */
    private double percent = 0.0;
    /**
     * Created in handleUpdate and reset to null in handleUpdateError; updateGlobalStore uses it
     * without a null check, so that path needs a download started by handleUpdate.
     */
    private Notification.Builder builder = null;
    /**
     * Obtained from the application context when the fragment object is built, so it is available
     * before any view exists.
     */
    private NotificationManager notificationManager = (NotificationManager) NStoreApplication.getContext().getSystemService(NStoreApplication.getContext().NOTIFICATION_SERVICE);
    /**
     * Expected total size in bytes taken from the update info; zero turns progress updates off,
     * which also avoids dividing by zero.
     */
    private long contentSize = 0;
    private UpdateStoreReponseHandler mListener = null;
    /**
     * Action saved when Close is pressed and sent back to the host later by updateGlobalStore,
     * which runs from a broadcast or an install callback.
     */
    private String action = null;
    private String updateServiceStatus = "UpdateServiceNotStarted";
    UpdateServiceReceiver receiver;

    
    /**
     * Callback the host activity implements; every result here is sent with
     * ACTIVITY_UPDATE_STORE_REQUEST and RESULT_OK, and the chosen action travels in the
     * UPDATE_STORE_ACTION extra.
     */
    public interface UpdateStoreReponseHandler {
       public void handleResult(int requestCode, int result, Intent data);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Register the receiver for receiving service status.
	     receiver = new UpdateServiceReceiver();
	     IntentFilter mStatus = new IntentFilter("com.nokia.nstore.UPDATE_COMPLETE_MESSAGE");
	     // Registered on the application context and unregistered in onDestroy, so status
	     // broadcasts reach the fragment for its whole lifetime, not just while its view exists.
	     LocalBroadcastManager.getInstance(NStoreApplication.getContext()).registerReceiver(receiver, mStatus);
	}
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        //Inflating the update store layout
         rootView = inflater.inflate(R.layout.fragment_update_store, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      //Get the update manager
        updateMgr = UpdateManager.instance();

        //Show the store update description text
        storeUpdateDesc = (TextView) rootView.findViewById(R.id.updateStoreDescription);
        storeUpdateDesc.setVisibility(View.VISIBLE);
        updateButton = (Button) rootView.findViewById(R.id.button_update);
        laterButton =(Button) rootView.findViewById(R.id.button_later);
        //Attach a listener to button for clicking
        View.OnClickListener update = new View.OnClickListener() {
            public void onClick(View v) {
                handleButtonClick(AOLStoreConstants.UPDATE_STORE_ACTION_UPDATE, v);
            }
        };
        updateButton.setOnClickListener(update);

        // The Later button is offered only for updates that are not forced; for a forced update it
        // keeps its layout visibility and gets no click listener.
        if(!updateMgr.getUpdate().forced){
            laterButton.setVisibility(View.VISIBLE);
            View.OnClickListener skip = new View.OnClickListener() {
                public void onClick(View v) {
                    handleButtonClick(AOLStoreConstants.UPDATE_STORE_ACTION_SKIP, v);
                }
            };
            laterButton.setOnClickListener(skip);
        }

         // The Details link and its toggle are wired only when there is a message to show.
         final String updateMessage = updateMgr.getUpdate().updateMessage;

        //Click listener for store update details
        if(!updateMessage.isEmpty()){
        storeUpdateDetails = (TextView) rootView.findViewById(R.id.updateStoreDetails);
        storeUpdateDetails.setVisibility(View.VISIBLE);
        View.OnClickListener details = new View.OnClickListener(){
            public void onClick(View v){
                updateStoreMsg = (TextView) rootView.findViewById(R.id.updateStoreMessage);
                updateStoreMsg.setText(updateMessage);
                int visible = updateStoreMsg.getVisibility();

                // Each click flips the message between VISIBLE and GONE; any other visibility is
                // kept as it is.
                if(visible == View.VISIBLE)
                    visible = View.GONE;
                else if(visible == View.GONE)
                    visible = View.VISIBLE;
                updateStoreMsg.setVisibility(visible);
            }

        };
            storeUpdateDetails.setOnClickListener(details);
        }
        //Get update size
        contentSize = updateMgr.getUpdate().size;
        //Convert size to a displayable string
        String sizeString = convertSizeToString(contentSize);
        updateStoreSize = (TextView) rootView.findViewById(R.id.updateStoreSize);
        updateStoreSize.setText(sizeString);
        //Progress bar
        progress = (ProgressBar )rootView.findViewById(R.id.storeUpdate_download_progressbar);
        // Progress views, the cancel button and the close prompt start hidden; handleButtonClick
        // and handleStateChange reveal them as the download moves on.
        progress.setVisibility(View.GONE);
        downLoadProgresstext = (TextView) rootView.findViewById(R.id.storeUpdate_download_progress_text);
        downLoadProgresstext.setVisibility(View.GONE);
        downloadStatusText = (TextView) rootView.findViewById(R.id.storeUpdate_download_status_text);
        downloadStatusText.setVisibility(View.GONE);

        //Store cancel button
        cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
        cancelButton.setVisibility(View.GONE);
        //Attach a listener to button for store cancel
        View.OnClickListener cancel = new View.OnClickListener() {
            public void onClick(View v) {
                // For an optional update Cancel behaves like skipping and reports the SKIP action;
                // for a forced update it only cancels the running store download and leaves the
                // screen open.
                if(!UpdateManager.instance().getUpdate().forced)
                {
                    handleButtonClick(AOLStoreConstants.UPDATE_STORE_ACTION_SKIP, v);
                }
                else{
                    InstallManager.instance().cancel(InstallManager.instance().storedownloadId);
                }
            }
        };
        cancelButton.setOnClickListener(cancel);

        storeClosePrompt = (TextView) rootView.findViewById(R.id.updateCloseStorePromptDescription);
        storeClosePrompt.setVisibility(View.GONE);
        closeButton =(Button) rootView.findViewById(R.id.button_close);
        closeButton.setVisibility(View.GONE);
        View.OnClickListener close = new View.OnClickListener() {
            public void onClick(View v) {
                handleButtonClick(AOLStoreConstants.UPDATE_STORE_ACTION_CLOSE, v);
            }
        };
        closeButton.setOnClickListener(close);

        OM.getOM().OMTR117_160(updateMgr.getUpdate());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try  {
            // The host must implement the handler; otherwise attaching fails with a
            // ClassCastException naming the activity.
            mListener = (UpdateStoreReponseHandler) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UpdateStoreReponseHandler");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        //UnRegister the broadcast receiver when the fragment is destroyed
        LocalBroadcastManager.getInstance(NStoreApplication.getContext()).unregisterReceiver(receiver);
    }
    @Override
    public void onDetach(){
        super.onDetach();
        Log.d(TAG, "onDetach");
        // Cleared so results that arrive after detaching are dropped by the null checks before
        // handleResult.
        mListener = null;
    }
    // Button click handler for update, cancel, skip, close
    private void handleButtonClick(String action, View v) {
        Intent sendResult = new Intent();
        // The branch is chosen by the clicked view's id; the action string only travels into the
        // result intent or, for Close, into the action field.
        switch (v.getId()) {
            case R.id.button_update:
                // Starts the download first, then switches the screen into download mode.
                handleUpdate();
                //Make the details text field and the update size text field as GONE
                if(storeUpdateDetails!=null)
                storeUpdateDetails.setVisibility(View.GONE);
                updateStoreSize.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setIndeterminate(false);
                progress.setProgress((int) percent);
                downloadStatusText.setText(R.string.downloading);
                downloadStatusText.setVisibility(View.VISIBLE);
                downLoadProgresstext.setVisibility(View.VISIBLE);
                 updateButton.setVisibility(View.GONE);
                // Without a China store update the user gets a Cancel button; with one, Later is
                // hidden and no way to leave the download is shown.
                if(UpdateManager.instance().getUpdate().getUpdateUri(UpdateInfo.UPDATEINFO_CHINA_STORE_INDEX)==null)
                   cancelButton.setVisibility(View.VISIBLE);
                else
                    laterButton.setVisibility(View.GONE);
                OM.getOM().OMTR118();
                break;
            case R.id.button_cancel:
                cancelPressed = true;
                // Resets the bar to zero; with current 0 the size text is left as it was.
                onProgressUpdate(0, 0);
                sendResult.putExtra(AOLStoreConstants.UPDATE_STORE_ACTION, action);
                if(mListener !=null)
                    mListener.handleResult(AOLStoreConstants.ACTIVITY_UPDATE_STORE_REQUEST, Activity.RESULT_OK, sendResult);                OM.getOM().OMTR119();
                break;
            case R.id.button_later:
                onProgressUpdate(0,0) ;
                sendResult.putExtra(AOLStoreConstants.UPDATE_STORE_ACTION, action);
                if(mListener !=null)
                    mListener.handleResult(AOLStoreConstants.ACTIVITY_UPDATE_STORE_REQUEST, Activity.RESULT_OK, sendResult);                OM.getOM().OMTR161();
                break;
            case R.id.button_close:
                // Saved because the result is sent later, once the install or the service
                // cancellation finishes.
                this.action = action;
                handleCloseButton();
        }
    }

    //Handles the update
    private void handleUpdate() {
        try {
                //Download the global store
                 InstallManager.instance().downloadStoreApk(this, UpdateManager.instance().getUpdate().getUrl(UpdateInfo.UPDATEINFO_GLOBAL_STORE_INDEX), UpdateManager.instance().getUpdate().size);
                 Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.store);
                 int res = R.drawable.blank_image_transparent;
                 //Use a different icon for Ara devices
                if("Normandy".equals("Ara"))
                    res = R.drawable.n_launcher_downloads_small;

                builder = new Notification.Builder(NStoreApplication.getContext())
                         .setLargeIcon(largeIcon)
                         .setSmallIcon(res)
                         .setContentTitle(getResources().getString(R.string.app_label))
                         .setContentText(getResources().getString(R.string.downloading));
                 // Tag and id are shared with handleUpdateError and updateGlobalStore, which
                 // replace or cancel this same notification.
                 notificationManager.notify(AOLStoreConstants.NOTIFICATION_TAG_STORE_UPDATE,AOLStoreConstants.NOTIFICATION_ID_STORE_UPDATE, builder.build());

        } catch (Exception ex) {
            Log.e(TAG, "handleUpdate Exception: " + ex.toString());
            handleUpdateError();
        }
    }

    //Method to handle update errors
    private void handleUpdateError(){
        Log.i(TAG, "handleUpdateError  ");
        // Does nothing once the fragment is detached, since it needs resources and the activity.
        if (Utils.isAttached(this)) {
            // An optional update is skipped and its notification removed; a forced update keeps
            // the notification but shows the failure text. Either way the host activity is
            // finished.
            if (!UpdateManager.instance().getUpdate().forced) {
                UpdateManager.instance().skipUpdate();
                if(builder != null) {
                    notificationManager.cancel(AOLStoreConstants.NOTIFICATION_TAG_STORE_UPDATE, AOLStoreConstants.NOTIFICATION_ID_STORE_UPDATE);
                }
            } else {
                if(builder != null) {
                    builder.setContentText(getResources().getString(R.string.updateFailed));
                    notificationManager.notify(AOLStoreConstants.NOTIFICATION_TAG_STORE_UPDATE, AOLStoreConstants.NOTIFICATION_ID_STORE_UPDATE, builder.build());
                }
            }
            getActivity().finish();
            // Cleared so a later error does not touch the notification again.
            builder = null;
        }
    }
    //Convert update size to a displayable string
    private String convertSizeToString(long bytes)
    {
        // Tries the largest unit first and returns at the first power of 1024 the size exceeds.
        // For 5,000,000 bytes, EB down to GB are too big, and MB gives 5000000 / 1048576 = 4.77,
        // printed as "4.8 MB". Sizes up to 1024 fall through and are printed as the bare number;
        // exactly 1024 gives "1024" because the test is strict.
        for (int i = Units.length -1;
             i > 0;
             i--)
        {
            double unit = Math.pow(1024, i);
            if (bytes > unit)
            {
                return String.format("%3.1f %s", (bytes / unit), Units[i]);
            }
        }

        return Long.toString(bytes);
    }

    @Override
    public boolean requestListenerRequiresUiHandler() {
        return false;
    }

    @Override
    public void requestSuccess(long reqId, JSONObject response) {
        // Only the store download request is handled; responses for other request ids are ignored.
        if(reqId == InstallManager.instance().storedownloadId){
            if (response != null && response.has("file")) {
                try {
                    String apkFname = response.getString("file");
                    apkUri = Uri.parse("file://" + apkFname);
                    Log.d(TAG, "requestSuccess update apkName = " + apkFname);
                    handleStateChange(null, 5, -1);
                } catch (Exception ex) {
                    Log.e(TAG, "requestSuccess Exception: " + ex.toString(), ex);
                    handleUpdateError();
                }
            } else {
                handleUpdateError();
            }
        }
    }

    @Override
    public void requestFailure(long reqId, int requestSection, int response, String errorReason) {
        Log.e(TAG, "requestFailure " + reqId + " error:" + requestSection + " reason:" + errorReason);
        // Only a failure of the store download ends the update; other request failures are just
        // logged.
        if(reqId == InstallManager.instance().storedownloadId){
            handleUpdateError();
        }else{
            Log.i(TAG, "request failed, falling back to home view");
        }
    }

    @Override
    public void onProgressUpdate(long reqId, long current) {
        // Skipped before the view exists and when the total size is zero. With 10,000,000 bytes
        // expected and 2,500,000 received, the bar shows 25, since the fraction is truncated to an
        // int.
        if(progress != null && contentSize > 0){
            //Calculate progress as a percentage of total size
            double percent = ((double) current  / (double) contentSize )* 100 ;
            progress.setProgress((int)percent);
            // The size text changes only for a positive count, so resets with zero keep the last
            // text.
            if(current>0){
                String contentSizeString = Utils.toSizeString(contentSize, true);
                String downloadedSize = Utils.toSizeString(current, false);
                String progressString  = downloadedSize + " /"+ contentSizeString  ;
                downLoadProgresstext.setText(progressString);
            }
        }
    }

    @Override
    public void handleStateChange(String packageName, int state, int statusCode) {

        Log.i(TAG, "handleStateChange state = " + state);
        // States 4 and 7 call equals on packageName, so they need a non-null name; state 5 ignores
        // it and is also sent with null from requestSuccess.
        switch(state){
            case 4:
                Log.i(TAG, "handleStateChange packageName: " + packageName);
                // Only the China store package finishing moves on to the global store update;
                // other packages are ignored.
                if(packageName.equals(InstallManager.instance().getChinaStorePackageName())){
                    Log.d(TAG, "China store updated successfully");
                    updateGlobalStore();
                }
                break;
            case 5:
                // Store apk downloaded
                storeUpdateDesc.setVisibility(View.GONE);
                downLoadProgresstext.setVisibility(View.GONE);
                downloadStatusText.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                if(!updateMgr.getUpdate().forced){
                    laterButton.setVisibility(View.GONE);
                }
                cancelButton.setVisibility(View.GONE);
                // After a cancel, completion still hides the download views but does not offer the
                // close prompt.
                if(!cancelPressed){
                storeClosePrompt.setVisibility(View.VISIBLE);
                closeButton .setVisibility(View.VISIBLE);
                }
                 break;
            case 7:
                if(packageName.equals(InstallManager.instance().getChinaStorePackageName())){
                    Log.d(TAG, "China store update failed");
                    // A China store install in state 7 is handled like a failed download.
                    handleUpdateError();
                }
                break;
        }
    }

    //If China store update is also available, then install the China store update else ask the updater service to cancel updates.
    private void handleCloseButton(){
        Log.d(TAG, "handleCloseButton");
        Uri uri = UpdateManager.instance().getUpdate().getUpdateUri(UpdateInfo.UPDATEINFO_CHINA_STORE_INDEX);
        // With a China store URI, the downloaded global APK URI is stored in the update info and
        // the China store is installed first, with this fragment as listener, so state 4 later
        // triggers updateGlobalStore.
        if(uri !=null){
        Log.d(TAG, "China store update available");
            UpdateManager.instance().getUpdate().setUpdateUri(apkUri, UpdateInfo.UPDATEINFO_GLOBAL_STORE_INDEX);
            InstallManager mgr = InstallManager.instance();
            // Refreshes the China store flag from activeChinaStoreOnDevice before the install
            // starts.
            mgr.setChinaStoreOnDevice(mgr.activeChinaStoreOnDevice(null));
            InstallManager.instance().installStoreApk(InstallManager.instance().getChinaStorePackageName(), uri, this);
        }
        else {
            Log.d(TAG, "handleCloseButton. Wait for UpdateChecker to cancel");
            // Without a China store update the fragment asks UpdaterService to cancel updates; the
            // service's UpdateServiceCancelled broadcast then triggers updateGlobalStore through
            // the receiver.
            Intent serviceIntent = new Intent(getActivity(), UpdaterService.class);
            serviceIntent.putExtra("cancelUpdates", true);
            getActivity().startService(serviceIntent);
        }
        // Disabled so a second tap cannot start the install or the cancellation twice.
        closeButton.setEnabled(false);
    }

    //Method to update the global store after China store update
    private void updateGlobalStore(){
        Intent sendResult = new Intent();
        Intent intent = new Intent();
        // Tapping the finished notification opens HomeListActivity with the updater extra set to
        // updates.
        intent.setClassName("com.nokia.nstore", "com.nokia.nstore.HomeListActivity");
        intent.putExtra("updater", "updates");
        PendingIntent contentIntent = PendingIntent.getActivity(NStoreApplication.getContext(),0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Relies on builder from handleUpdate; the notification is switched to the updated text
        // before the install is handed off.
        builder.setContentText(getResources().getString(R.string.updated));
        builder.setContentIntent(contentIntent);
        notificationManager.notify(AOLStoreConstants.NOTIFICATION_TAG_STORE_UPDATE,AOLStoreConstants.NOTIFICATION_ID_STORE_UPDATE, builder.build());
        // Hands the downloaded APK URI on to InstallManager, then reports the saved Close action
        // to the host.
        InstallManager.instance().updateStore(apkUri);
        sendResult.putExtra(AOLStoreConstants.UPDATE_STORE_ACTION, action);
        if(mListener !=null)
            mListener.handleResult(AOLStoreConstants.ACTIVITY_UPDATE_STORE_REQUEST, Activity.RESULT_OK, sendResult);
    }
    /**
     * Listens for the local broadcast registered in onCreate; only the cancelled status leads to
     * further work.
     */
    private class UpdateServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Retrieve the service status from the broadcast sent by the Update service.
            updateServiceStatus = intent.getStringExtra("com.nokia.nstore.UPDATE_STATUS");
            Log.d(TAG, "Response received   " +updateServiceStatus);
            if(UPDATE_SERVICE_CANCELLED.equals(updateServiceStatus)) {
                // The update is posted to the activity's UI thread, so getActivity() must return
                // an attached activity when the broadcast arrives.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        updateGlobalStore();
                    }
                };
                //Switch to UI thread and update the global store
                getActivity().runOnUiThread(r);
            }
        }
    }
}
