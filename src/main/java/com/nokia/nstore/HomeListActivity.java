/*
 * Runs the store's startup sequence and then hosts the home tabs. onCreate sends a store update
 * check, and its response either starts an update (an APK download, or an update fragment whose
 * result comes back through handleResult) or moves on to checkParentalControl. That step may wait
 * for a pincode activity result before checkTermsAndConditions runs. Once the terms are accepted,
 * redirectToActivity opens the update-all screen, lets a SchemeHandler take the launch, or builds
 * the home pager and sends the Niap request. Stored request ids route every shared RequestListener
 * callback, and the state field records which step owns the home_list container.
 */
package com.nokia.nstore;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.nokia.ninstaller.NInstallerService;
import com.nokia.nstore.common.AOLStoreConstants;
import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.Category;
import com.nokia.nstore.models.ProductCollection;
import com.nokia.nstore.models.UpdateInfo;
import com.nokia.nstore.niap.Niap;
import com.nokia.nstore.omniture.OM;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.services.SSO;
import com.nokia.nstore.services.UpdateManager;
import com.nokia.nstore.storage.CacheDb;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.storage.UpdateDb;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.CustomToolbar;
import com.nokia.nstore.ui.CustomToolbarTabListener;
import com.nokia.nstore.util.BitmapWorkerTask;
import com.nokia.nstore.util.ScreenSnapshot;
import com.nokia.nstore.util.SystemDeviceInfo;
import com.nokia.nstore.util.Utils;
import com.nokia.nstore.util.WebLink;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store start activity: checks for store updates, parental control and the
 * terms of use, then shows the home tabs in a {@link ViewPager}.
 */
public class HomeListActivity extends FragmentActivity implements RequestListener,
    HomeListFragment.Callbacks, WebLink.ClickHandler, UpdateStoreFragment.UpdateStoreReponseHandler,
    InstallManager.InstallManagerListener, CustomToolbarTabListener, HomeCategoryListFragment.Callbacks,
    Animator.AnimatorListener {
    
    /**
     * Startup step the activity is in; only HOMELIST_ACTIVITY_HOMELIST_STATE changes behaviour
     * here, because onCreateOptionsMenu inflates the home menu only in that state.
     */
    private static final int HOMELIST_ACTIVITY_INITIAL_STATE = 0;
    private static final int HOMELIST_ACTIVITY_UPDATE_STORE_STATE = 1;
    private static final int HOMELIST_ACTIVITY_TC_STATE = 2;
    private static final int HOMELIST_ACTIVITY_HOMELIST_STATE = 3;

    private static final String TAG = "NStore:HomeListActivity";
    
    /**
     * Wrapper around this activity that is handed to every StoreAPI request and cleared in
     * onDestroy.
     */
    private RequestListenerSafe requestListener;
    public CustomToolbar toolbar=null;

    /**
     * Reset to the initial state in onCreate, then set by updateStore, checkTermsAndConditions and
     * continueToHomeList as each step takes over the home_list container.
     */
    private int state = HOMELIST_ACTIVITY_INITIAL_STATE;
    /**
     * Ids returned by the StoreAPI and InstallManager calls; requestSuccess and requestFailure
     * compare the incoming reqId against these three to tell the responses apart.
     */
    private long updateId = 0;
    private long niapId = 0;
    private long chinaStoreId = 0; 
    /**
     * Created at most once, in redirectToActivity, and cancelled in onDestroy.
     */
    private SchemeHandler schemeHandler = null;
    /**
     * Tag of the selected toolbar tab, one of the TAB strings below; continueToHomeList parses it
     * into a pager position.
     */
    private String currentTab = TAB2; //Featured Items
    /**
     * Pager position the activity believes is shown; with one wrap page at each end, the tabs sit
     * at positions 1 to 3 and Featured at 2.
     */
    private int currentTabIndex = -1; //Force Synch with first onFinishUpdate in Adapter
    
    public ViewPager pager=null;
    /**
     * Shorter duration read from resources, used both for swipe-driven toolbar changes and for the
     * scroll animation on tab presses.
     */
    private int animationDurationFast=0;
    /**
     * True while a tab-press scroll animation runs, so finishUpdate does not also treat the moving
     * pager as a user swipe.
     */
    private boolean animationRunning=false;


    //New Restriction intent
    public static final String ACTION_RESTRICTION_CHANGE = "android.intent.action.RESTRICTIONS_CHANGE";

    /**
     * Used both as the system setting name read in checkParentalControl and as the int extra key
     * of the restriction broadcast.
     */
    public static final String LAUNCHSTORE_CODE_REQUIRED = "launchstore_code_required";

    private ParentalControlService parentalControlReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so it only hears
        // restriction changes while this activity exists.
        IntentFilter intentFilter = new IntentFilter(ACTION_RESTRICTION_CHANGE);
        parentalControlReceiver = new ParentalControlService();
        registerReceiver(parentalControlReceiver, intentFilter);
        
        //init
        requestListener = RequestListenerSafe.wrap(this);
        toolbar = CustomToolbar.create(this);

        //Hide App Actionbar
        getActionBar().hide();
        // The final argument 1 matches TAB2, the Featured tab that currentTab starts on.
        toolbar.addTabs(TABS_TAGS, TABS_LABELS,1);
        animationDurationFast=getResources().getInteger(R.integer.config_fastAnimTime);

        SSO.setActivity( this );
        setContentView(R.layout.activity_home_list);

        CacheDb.instance().setLanguage( Locale.getDefault().getDisplayLanguage() );

        // A fragment already in home_list (for example one restored after the activity was
        // recreated) is removed so the startup sequence below starts from an empty container.
        Fragment f = getFragmentManager().findFragmentById(R.id.home_list);
        if ( f != null ) {
            Log.w( TAG, "Removing existing fragment "+f.toString());
            getFragmentManager().beginTransaction().remove(f).commit();
        }

        state = HOMELIST_ACTIVITY_INITIAL_STATE;

        // When restartStore reports true, stored update records are dropped before a new check
        // runs.
        if (UpdateManager.instance().restartStore()) {
            //the store was restarted, clear the update db
            UpdateDb.instance().clear();
        }
        
        // Starts the startup chain; the rest continues asynchronously from requestSuccess or
        // requestFailure.
        checkStoreUpdate();

        BitmapWorkerTask.cleanupCache();

        // With readAgain false, the defaults from the preferences XML are applied only if they
        // have not been applied before, so user changes survive.
        PreferenceManager.setDefaultValues( NStoreApplication.getContext(), R.xml.preferences, false);
        
        //start niaker service
        startService(0);

        // Registering InstallManager before silentSignin lets it hear the outcome of that sign-in.
        SSO.instance().addListener(InstallManager.instance());

        // starting silent authentication
        SSO.instance().silentSignin();

        // force initialization of installed product db
        InstalledDb.instance();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy");

        if (schemeHandler != null) {
            schemeHandler.cancel();
            schemeHandler = null;
        }

        // Pairs with RequestListenerSafe.wrap in onCreate, so responses still in flight are not
        // routed to this destroyed activity.
        requestListener.clearReference();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(parentalControlReceiver);
        super.onDestroy();
    }

    /**
     * Storing the new intent means later getIntent calls, in redirectToActivity and in a
     * SchemeHandler created afterwards, read its extras instead of the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // update the scheme handler when we have a new intent
        setIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before the home list is reached, no items are added; continueToHomeList calls
        // invalidateOptionsMenu so this runs again once the state changes.
        if (state == HOMELIST_ACTIVITY_HOMELIST_STATE) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.home_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuHelper.onOptionsItemSelected(this, item.getItemId());
    }

    @Override
    public void onButtonPress(View v) {
        // The branch order matters: the literal tag "allcollections" is checked first, and every
        // other String tag, including an empty one, is treated as a product id.
        if (v.getTag()!=null && v.getTag() instanceof String && ((String)v.getTag()).equals("allcollections")) {
            Intent detailIntent = new Intent(this, AllCollectionsListActivity.class);
            startActivity(detailIntent);
        }else if (v.getTag()!=null && v.getTag() instanceof String) {
            Intent detailIntent = new Intent(this, ProductDetailActivity.class);
            detailIntent.putExtra("item_id",(String)v.getTag());
            detailIntent.putExtra("item_title","");
            startActivity(detailIntent);
        } else if (v.getTag()!=null && v.getTag() instanceof Category) {
            Category category = (Category)v.getTag();
            Intent detailIntent = new Intent(this, CategoryListActivity.class);
            // A subcategory carries its parent's term and label as the list, plus its own term and
            // label as the sub entry; a top-level category only fills list_id and list_title.
            if (category.getParentCategory() != null) {
                // Handle subcategories
                detailIntent.putExtra("list_id", category.getParentCategory().term);
                detailIntent.putExtra("list_title", category.getParentCategory().label);
                detailIntent.putExtra("list_sub", category.term);
                detailIntent.putExtra("subcategory_label", category.label);
            } else {
                // Main category
                detailIntent.putExtra("list_id", category.term);
                detailIntent.putExtra("list_title", category.label);
            }
            startActivity(detailIntent); 
        }else if (!MenuHelper.onOptionsItemSelected(this, v.getId()))
            if (v.getTag()!=null && v.getTag() instanceof String && v.getTag().toString().length()>0) {
                onImagePress( (String)v.getTag() );
            }
    }

    @Override
    public void onImagePress(String url) {
        Intent detailIntent = new Intent(this, ProductDetailActivity.class);
        detailIntent.putExtra("item_id",url);
        detailIntent.putExtra("item_title","");
        startActivity(detailIntent);
    }

    @Override
    public void onBannerPress(Category category) {
        Intent detailIntent = null;
        
        // Subcategory banners open the category list directly under the parent term, while
        // top-level categories go to the subcategory list first.
        if ( category.isSubCategory() ) {
            detailIntent = new Intent(this, CategoryListActivity.class);
            detailIntent.putExtra("list_id", category.getParentCategory().term);
            detailIntent.putExtra("list_sub", category.term);
            detailIntent.putExtra("subcategory_label", category.label);
        } else {
            detailIntent = new Intent(this, SubcategoryListActivity.class);
            detailIntent.putExtra("list_id", category.term);
        }
        
        detailIntent.putExtra("list_title", category.label);

        //Get first product in list, if any
        String imageURL = "";
        // first_product is the URL of the category's first product, or an empty string when
        // products is null or empty.
        if (category.products != null && category.products.length > 0 ) {
            imageURL = category.products[0].url;
        } 
        
        detailIntent.putExtra("first_product", imageURL);
        
        startActivity(detailIntent);
    }

    @Override
    public void onCollectionPress(ProductCollection collection) {
        Intent detailIntent = new Intent(this, DownloadAllProductListActivity.class);
        detailIntent.putExtra("list_id",collection.url);
        detailIntent.putExtra("list_type","collection");
        detailIntent.putExtra("list_title",collection.label);
        detailIntent.putExtra("list_desc",collection.summary);
        startActivity(detailIntent);
    }
    
    @Override
    public void onClearSearch() {
        if (toolbar!=null) {
            toolbar.onClearSearch();
        }
    }
    
    //////////////////////////////////////////////
    // Request listener
    //////////////////////////////////////////////
    @Override
    public boolean requestListenerRequiresUiHandler() {
        // Returns true because the callbacks below replace fragments, hide views and start
        // activities.
        return true;
    }

    @Override
    public void requestSuccess(long reqId, JSONObject json) {
        // A response without an "update" object throws JSONException, which is taken to mean no
        // update and continues to the parental control check.
        if (updateId == reqId) {
            try {
                UpdateManager.instance().initiate( new UpdateInfo( json.getJSONObject("update") ) );
                // updateStore then chooses between a China store download, the update fragment, or
                // going straight on.
                updateStore();
            } catch (JSONException e) {
                Log.i(TAG, "No store update available");
                checkParentalControl();
            }
        } else if(chinaStoreId == reqId) {
            Log.d(TAG, "Received  China Store apk.  Save update uri");
            try {     
                String apkFname = json.getString("file");
                Uri apkUri = Uri.parse("file://"+apkFname);
                Log.d(TAG, "requestSuccess update apkName = "+apkFname);
                UpdateManager.instance().getUpdate().setUpdateUri(apkUri, UpdateInfo.UPDATEINFO_CHINA_STORE_INDEX);
                
                // The package name read from the downloaded APK is recorded, then updateStore runs
                // again with that information; if it cannot be read, the activity finishes.
                PackageInfo info = InstallManager.instance().getPackageInfo(apkUri);
                if (info != null) {
                    Log.d(TAG, "China store Package name: "+info.packageName);
                    InstallManager.instance().setChinaStorePackageName(info.packageName);
                    updateStore();
                } else {
                    Log.e(TAG, "requestSuccess China store package info is null");
                    finish();  
                }

            } catch( Exception e) {
                Log.e(TAG, "requestSuccess china store update download Exception: "+e.toString(), e);   
                finish();
            }            
        } else if (niapId == reqId) {
            // Both "niap"."update" and "init" are optional; a missing object is skipped, and
            // parseInit receives the whole response, not just the "init" part.
            JSONObject niapRoot = json.optJSONObject("niap");
            JSONObject niap = niapRoot != null ? niapRoot.optJSONObject("update") : null;
            JSONObject init = json.optJSONObject("init");
            if (niap != null) {
                Niap nupdate = new Niap();
                nupdate.setNiapDetails(niap);
                if (nupdate.hasUpdate()) {
                    nupdate.install();
                }
            }
            if (init != null) {
                Utils.parseInit(json);
            }
        }
    }

    @Override
    public void requestFailure(long reqId, int error, int statusCode, String msg) {
        Log.e(TAG, "requestFailure "+reqId+" error:"+error+" reason:"+msg);    
        // A failed update check does not block startup; it continues as if there were no update,
        // while a failed China store download ends the activity.
        if (updateId == reqId) {
            checkParentalControl();
        } else if (niapId == reqId) {
            //got no data. ignore
        } else if(chinaStoreId == reqId) {
            Log.e(TAG, "Exiting as China store update failed");
            finish();            
        }
    }

    @Override
    public void onProgressUpdate(long reqId, long progress) {
    }

    //////////////////////////////////////////////
    // Link handling related
    //////////////////////////////////////////////
    @Override
    public void onClick(URLSpan span, WebLink code) {
        Log.d(TAG, " Pressed link! Code: " + code.name() + ", title: " + code.getTitle( this ) + ", url: " + code.getUrl());
        String url;
        Intent i;
        // Only the three policy links are handled; any other WebLink code is ignored.
        switch( code ) {
            case PRIVACY_POLICY :
            case TERMS_OF_USE :
            case AGE_RATING_POLICY :
                url = code.getUrl();
                Uri uri = Uri.parse(url);
                i = new Intent(android.content.Intent.ACTION_VIEW, uri);
                // Passing this app's package as EXTRA_APPLICATION_ID lets the browser reuse a
                // single window for links opened from this app.
                i.putExtra(Browser.EXTRA_APPLICATION_ID, NStoreApplication.getContext().getPackageName());
                startActivity(i);
                OM.getOM().OMTR036();    
                OM.getOM().OMTR037();
                break;
        }
    }

    /**
     * Called from the terms fragment; it records acceptance and then continues as if the terms had
     * already been accepted.
     */
    public void onAccept(View v) {
        Utils.acceptTerms();
        redirectToActivity();
    }

    private void hideSpinner() {
        // The progress view is looked up on each call; every step that replaces the spinner with
        // its own content calls this first.
        View progress = findViewById(R.id.marker_progress);
        progress.setVisibility( View.GONE  );
    }

    @Override
    public void handleResult(int requestCode, int reason, Intent data) {
        if(requestCode == AOLStoreConstants.ACTIVITY_UPDATE_STORE_REQUEST) {
            // activity result for update store activity  
            String action = null;
            if (data != null) {
                action = data.getStringExtra(AOLStoreConstants.UPDATE_STORE_ACTION);
            }

            // Here exit means skip the update and keep loading. Example: with no action extra and
            // a non-forced update, exit is true and loading continues; with no action on a forced
            // update, or with any action other than skip, the activity finishes.
            boolean exit = false;
            if (action == null) {
                Log.d(TAG, "No action specified");
                if (!UpdateManager.instance().getUpdate().forced) {
                    // default to skip when none was specified
                    exit = true;
                }
            } else if (action.equals(AOLStoreConstants.UPDATE_STORE_ACTION_SKIP)) {
                // user actively pressed the skip button
                exit = true;
            }

            //if the update is skipped we continue loading, otherwise we close the activity
            if (exit) {
                UpdateManager.instance().skipUpdate();
                checkParentalControl();
            } else {
                Log.d(TAG, "handleResult exit app");
                finish();
            }
        }
    }

    private void checkStoreUpdate() {
        // The request carries the installed client version, so the server can decide whether an
        // update exists.
        StoreAPI.UpdateParameters params = new StoreAPI.UpdateParameters( SystemDeviceInfo.getClientVersion() );
        updateId = StoreAPIFactory.getStoreAPI().checkUpdate(params, requestListener);
    }

    private void updateStore() {
        UpdateManager updatMgr = UpdateManager.instance();
        // Checked first, so a pending China store update is downloaded before any update fragment
        // can appear.
        if(updatMgr.updateChinaStore()){
            Log.d(TAG, "updateStore: Need to update China store");
            String url = updatMgr.getUpdate().getUrl(UpdateInfo.UPDATEINFO_CHINA_STORE_INDEX);  
            chinaStoreId = InstallManager.instance().downloadStoreApk(this, url);
            // -1 means the download request could not be started, and the activity finishes
            // because there is no way to continue.
            if(chinaStoreId == -1){
                Log.e(TAG, "updateStore: China store update request error");
                finish();
            }                       
        } else if (updatMgr.shouldDisplayUpdate()) {
            state = HOMELIST_ACTIVITY_UPDATE_STORE_STATE;
            hideSpinner();
            UpdateStoreFragment newFragment = new UpdateStoreFragment();
            // commitAllowingStateLoss lets the replacement happen even if the network callback
            // arrives after the activity state was saved.
            getFragmentManager()
            .beginTransaction()
            .replace(R.id.home_list, newFragment)
            .commitAllowingStateLoss();
        } else {
            checkParentalControl();
        }
    }

    private void checkTermsAndConditions() {
        // check whether terms and conditions have been accepted. if not, show them, otherwise continue
        if (!Utils.termsAccepted()) {
            Fragment tc = new TermsAndConditionsFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            
            hideSpinner();
            ft.replace(R.id.home_list, tc).commitAllowingStateLoss();
            state = HOMELIST_ACTIVITY_TC_STATE;
        } else {
            redirectToActivity();
        }
    }

    private void continueToHomeList() {
        hideSpinner();
        state = HOMELIST_ACTIVITY_HOMELIST_STATE;

        invalidateOptionsMenu(); // rebuild actionbar based on state change
        getActionBar().show();
       
        // Removes the update or terms fragment that may still occupy home_list, so it does not
        // stay on screen over the pager.
        Fragment f = getFragmentManager().findFragmentById(R.id.home_list);
        if ( f!=null) {        
            getFragmentManager().beginTransaction().remove(f).commit();
        }
        
        pager=(ViewPager)findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        // Setting the offscreen limit to the page count (5) keeps every page alive, so the wrap
        // pages and the snapshots taken from real pages stay valid.
        pager.setOffscreenPageLimit(pager.getAdapter().getCount());
        try {
            // Turns the tag into a pager position: "1" plus TABS_WRAP_OFFSET 1 gives 2, the
            // Featured page. A tag that is not a number leaves the pager where it is.
            currentTabIndex = Integer.parseInt(currentTab)+TABS_WRAP_OFFSET; //FEATURE
            pager.setCurrentItem(currentTabIndex, false);
        } catch (NumberFormatException e) {
        }
        // The Niap check is sent only once the home list is actually shown.
        checkNiapUpdate();
    }

    /**
     * Holds five fixed fragments: the three tab pages between two HomeListWrapFragment pages at
     * positions 0 and 4. getItem returns these same instances, so the snapshots below update the
     * fragments the pager shows.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
       /**
        * Stays true until a finishUpdate finds the pager already at currentTabIndex; until then,
        * pager movement is not passed on to the toolbar.
        */
       boolean ignoreFinishUpdate=true;
       android.support.v4.app.Fragment[] fragments={
           new HomeListWrapFragment(),
           new HomeCategoryListFragment("aol_applications"),
           new HomeListFragment(),
           new HomeCategoryListFragment("aol_games"),
           new HomeListWrapFragment(),
       };
       
       public PagerAdapter(FragmentManager fm){
           super(fm);
       }

       @Override
       public android.support.v4.app.Fragment getItem(int position) {
           return fragments[position];
       }

       @Override
       public int getCount() {
           return fragments.length;
       }        

       @Override
       public void finishUpdate(ViewGroup container) {
           super.finishUpdate(container);//Keep default behaviour

           //Get Pager movement
           int delta=pager.getCurrentItem()-currentTabIndex;

           //Clear blocking flag if requested.
           if (ignoreFinishUpdate)ignoreFinishUpdate=(delta!=0);

           //Only do this once to perform only one transaction per user movement.
           if (!ignoreFinishUpdate && delta!=0 && !animationRunning) {
               // The toolbar animation is temporarily shortened to the fast duration for this
               // swipe and restored straight after, so tab presses keep the normal duration.
               int oldDuration=toolbar.animationDuration;//Cache original duration.               
               toolbar.animationDuration=animationDurationFast; //Amend duration
               toolbar.onSwipe(delta);//Do Tab selection
               toolbar.animationDuration=oldDuration; //Rollback duration               
               // The index is updated at once so later finishUpdate calls in the same movement see
               // delta 0 and do not select a tab twice.
               currentTabIndex+=delta; //Increment Tab index
               // syncCurrentIndex is posted rather than called, so it runs after the pager
               // finishes its current update and can then snap the pager to the page matching the
               // toolbar.
               new Handler().post(new Runnable(){
                  @Override
                  public void run() {
                     //Post message to manage this at last stage in thread.
                     syncCurrentIndex(); 
                  }   
               });

           } 
       }        
           
       public void takeSnapshot() {
           // Only the two tab pages next to a wrap page are captured: on page 3 the screenshot
           // goes to the wrap fragment at 0, and on page 1 to the one at 4, so each wrap page
           // shows the tab at the opposite end.
           if (pager.getCurrentItem()==1 || 
               pager.getCurrentItem()==3) {
               HomeListWrapFragment wf=(HomeListWrapFragment)fragments[pager.getCurrentItem()==3?0:4];
               ScreenSnapshot.takeScreenshot(HomeListActivity.this);
               wf.updateScreenShot(ScreenSnapshot.getScreenshot());
           }
       }
    };

    private void continueToUpdateAll() {
        hideSpinner();
        Intent productDetailIntent = new Intent(this, UpdateAllActivity.class);
        //clear the activities on top and create a new one.
        productDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        startActivity(productDetailIntent);
        finish();
    }

    private void startService(int mode) {
        switch(mode)
        {
            case 0:
                //start niaker service
                Intent serviceIntent = new Intent ( getApplicationContext(), NInstallerService.class );
                startService(serviceIntent);
                break;
        }
        
    }

    private void redirectToActivity() {
        //continue either to the home activity or to the update all activity
        Bundle data = getIntent().getExtras();
        // An "updater" extra skips the home list entirely and opens the update-all screen.
        if (data!=null && data.containsKey("updater")) {
            continueToUpdateAll();
            return;
        } 
        
        // Only the first call builds a SchemeHandler; when it reports that it handles the launch,
        // the home list is not built.
        if (schemeHandler == null) {
            // check whether we need to process any scheme launch action
            schemeHandler = new SchemeHandler(this);
            if (schemeHandler.handleScheme()) {
                Log.i(TAG, "scheme handler is handling scheme");
                return;
            }
        }
        continueToHomeList();
    }

    ///////////////////////////////////////////////
    // Update Store Related
    ///////////////////////////////////////////////
    private void checkNiapUpdate() {
        //niap update
        niapId = StoreAPIFactory
                .getStoreAPI().checkNiapUpdate(requestListener);
    }

    //////////////////////////////////////////////
    // Parental Control
    //////////////////////////////////////////////
    private void checkParentalControl() {
        
        boolean launchedPincodeValidation = false;
        
        // check if we need to show the parental control settings
        boolean restrictStoreLaunch = false;
        try {
            // A missing setting is treated as no restriction; only the value 1 triggers the
            // pincode check.
            restrictStoreLaunch = (Settings.System.getInt(getContentResolver(),
                LAUNCHSTORE_CODE_REQUIRED) == 1) ? true: false;
        } catch (Settings.SettingNotFoundException e) {
            Log.d(TAG,"checkParentalControl Exception: "+e.getMessage());
        }
        Log.d(TAG,"checkParentalControl: restrict store launch "+restrictStoreLaunch);
        if (restrictStoreLaunch) {
            Log.d(TAG,"checking for parental control pincode");
            Intent intent = new Intent(PINCODE_PINCHECK_ACTION);
            if (intent != null ) {
                // Verify that the intent will resolve to an activity
                if (intent.resolveActivity(getPackageManager()) != null) {
                    Log.d(TAG,"Waiting to validate parental control pincode...");
                    launchedPincodeValidation = true;
                    // The chain pauses here and resumes in onActivityResult with
                    // PIN_VALIDATION_REQUEST_CODE.
                    startActivityForResult(intent, PIN_VALIDATION_REQUEST_CODE);                    
                }
            }
        }

        // if the pincode is not set we will skip the validation
        if (!launchedPincodeValidation) {
            checkTermsAndConditions();
        }
    }

    // Invoked after checkParentalControl() launched the pincode validation
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode = "+requestCode+" resultCode = "+resultCode);
        if (requestCode == PIN_VALIDATION_REQUEST_CODE) {
            // Pincode validation exit with or without success, check the result
            String reason = "";
            // reason defaults to an empty string, so a cancelled result without a "reason" extra
            // counts as a failure.
            if (data != null && data.hasExtra("reason")) {
                reason = data.getStringExtra("reason");
            }
            // Startup continues on success, or on a cancel whose reason is "nopin"; every other
            // outcome ends the activity.
            if (resultCode == Activity.RESULT_OK
                || ((resultCode == Activity.RESULT_CANCELED) && reason.equalsIgnoreCase("nopin"))) { // Pincode validation succeeded
                checkTermsAndConditions();
            } else {
                //pin code is not validated We quit HomeListActivity and we don't proceed
                Log.e(TAG,"Pincode validation failure!");  
                finish();
            }
        }
    }
    
    @Override
    public void handleStateChange(String packageName, int state, int ecode) {
    }
    
    /**
     * Listens for the restriction broadcast and passes any value that is present to
     * handleParentalControlChange on the UI thread.
     */
    private class ParentalControlService
            extends BroadcastReceiver {
        @Override
        public void onReceive( Context context, Intent intent ) {
            if ( intent.getAction()
                .equals( ACTION_RESTRICTION_CHANGE ) ) {
                // -1 marks a broadcast without the extra, and such broadcasts are ignored.
                final int value = intent.getIntExtra( LAUNCHSTORE_CODE_REQUIRED, -1 );
                Log.d( TAG, "onReceive : " + ACTION_RESTRICTION_CHANGE + " value: " + value );
                if ( value != -1 ) {
                    Log.d( TAG, "Store restriction setting changed to enabled" );
                    Runnable r = new Runnable(){

                        @Override
                        public void run () {
                            handleParentalControlChange( value );
                        }
                    };
                    runOnUiThread( r );
                }
            }
        }

    }

    /**
     * Acts only when the broadcast value is 1 and the system setting also reads 1. The parental
     * control screen then opens in a new, cleared task and stays out of the recent apps list.
     */
    void handleParentalControlChange(int value) {
        Log.d( TAG, "handleParentalControlChange value: " + value );
        boolean restrictStoreLaunch = false;
        try {
            if ( value == 1) {
                // parental control enabled, show activity prompting pincode
                restrictStoreLaunch = (Settings.System.getInt(getContentResolver(),
                    LAUNCHSTORE_CODE_REQUIRED) == 1) ? true: false;                
            }
        } catch ( Settings.SettingNotFoundException e ) {
            Log.d( TAG, "handleParentalControlChange Exception: " + e.getMessage() );
        }

        Log.d( TAG, "handleParentalControlChange: restrict store launch " + restrictStoreLaunch );
        if ( restrictStoreLaunch ) {
            final Intent intentNotification = new Intent(this, ParentalControlActivity.class);
            intentNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK );
            startActivity(intentNotification);
        }
    }

    @Override
    public boolean onToolbarTabPressed(View view, int index) {
        boolean result=false;
        if (view!=null && view.getTag()!=null && view.getTag() instanceof String) {
            String tab = (String)view.getTag();
            if (currentTab.equalsIgnoreCase(tab)) return false;
            currentTab = tab;
            if (pager.getCurrentItem()==currentTabIndex) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // index is added to the current page as an offset, and the pager's scrollX is
                // animated to that page's left edge. Example: on page 2 with index -1 on a
                // 720-pixel-wide screen, the target is page 1 at scrollX 720.
                currentTabIndex=pager.getCurrentItem()+index;
                int scrollTo=currentTabIndex*metrics.widthPixels;
                ObjectAnimator animator=ObjectAnimator.ofInt(pager, "scrollX",scrollTo);
                animator.setDuration(animationDurationFast);
                // This activity is the listener, so the animation start and end set
                // animationRunning and call syncCurrentIndex.
                animator.addListener(this);
                animator.start();
            } 
            result=true;
        }
        return result;
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
        animationRunning=true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Once the scroll finishes, the pager's item is set to match the toolbar before swipe
        // handling is re-enabled.
        syncCurrentIndex();
        animationRunning=false;
    }
    
    private void syncCurrentIndex(){
       // The toolbar's tab index plus the one leading wrap page gives the pager position, so
       // toolbar tab 0 maps to page 1.
       currentTabIndex=toolbar.getCurrentTabIndex()+1;//Offset for wrap page 
       pager.setCurrentItem(currentTabIndex, false);
       
       //1- Delete any possible screenshot reference    
       //2- Avoid use of contentView after the fragment page has been removed (for Tab Apps and Tab Featured).    
       onTakeSnapshot();
    }
        
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onTakeSnapshot() {
        //Manage contentView when actual fragment will be detached
        if (pager!=null) ((PagerAdapter)pager.getAdapter()).takeSnapshot();
    }

    //Toolbar tab tags
    private static final String TAB1="0"; //Top Apps - Fragment 1
    /**
     * Tags are digit strings so continueToHomeList can parse them into page positions.
     */
    private static final String TAB2="1"; //Featured Apps - Fragment 2
    private static final String TAB3="2"; //Top Games - Fragment 3

    //Tabs
    static final String[] TABS_TAGS = {
        TAB1, TAB2, TAB3
    };

    /**
     * Labels are listed in the same order as TABS_TAGS.
     */
    static final int[] TABS_LABELS = {
        R.string.tabTopApps, R.string.tabFeatured, R.string.tabTopGames
    };
    
    private static final int MAX_TABS=TABS_TAGS.length;   
    /**
     * Integer division gives 3/2 = 1, the number of wrap pages before the first tab.
     */
    private static final int TABS_WRAP_OFFSET=MAX_TABS/2; 
    
    public static final String PINCODE_PINCHECK_ACTION="com.nokia.parentalcontrolpincode.PINCHECK";
    
    /**
     * Matched in onActivityResult to recognise the pincode activity's result.
     */
    private static final int PIN_VALIDATION_REQUEST_CODE=1;      
}
