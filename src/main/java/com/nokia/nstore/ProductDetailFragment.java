/*
 * Shows one store product: it loads the product's details, builds the screen from the reply, and
 * then keeps the install button, progress bar and ratings in step with the download and install
 * state. Data flows from StoreAPI requests into requestSuccess, which hands each reply to the
 * handler for that request id (details, reviews, publisher list, download URL). A details reply
 * fills the screen and starts the reviews and publisher requests. InstallManager state callbacks
 * go through handleStateChange to updateDisplay. Images arrive through the BitmapCache bind and
 * unbind callbacks, which ManagedViews records so onPause and onResume can release and restore
 * them. The snapshot strip can be expanded or collapsed, and a rate banner can sit above it.
 */
package com.nokia.nstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.nokia.nstore.common.AOLStoreConstants;
import com.nokia.nstore.http.RequestListener;
import com.nokia.nstore.http.RequestListenerSafe;
import com.nokia.nstore.models.CommentData;
import com.nokia.nstore.models.CommentsData;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.CompactProducts;
import com.nokia.nstore.models.Product;
import com.nokia.nstore.models.ReviewListData;
import com.nokia.nstore.omniture.OM;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.storage.bitmap.BitmapCache;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.storage.bitmap.ImageDrawable;
import com.nokia.nstore.storage.bitmap.ManagedViews;
import com.nokia.nstore.storeapi.StoreAPI;
import com.nokia.nstore.storeapi.StoreAPIFactory;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.ui.RatingStars;
import com.nokia.nstore.ui.ScrollViewExt;
import com.nokia.nstore.ui.ScrollViewListener;
import com.nokia.nstore.util.Utils;

import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to four sources at once: StoreAPI request results, InstallManager install events, the
 * scroll view's position, and BitmapCache image bind and unbind events. It also acts as the click
 * and cancel listener of the connection error dialog, whose buttons either retry the details
 * request or close the activity.
 */
@SuppressLint("NewApi")
public class ProductDetailFragment extends Fragment implements
		RequestListener, InstallManager.InstallManagerListener, ScrollViewListener, 
		BitmapCall.Listener, DialogInterface.OnClickListener,
                DialogInterface.OnCancelListener {
    public static final String TAG = "NStore:ProductDetailFragment";

    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";
    public static final String ARG_ITEM_TITLE = "item_title";
    /**
     * Compared, ignoring case, with the product's category term so that installed games get a Play
     * label instead of Open.
     */
    public static final String GAMES = "aol_games";

    /**
     * Product URL taken from the ARG_ITEM_ID argument and sent as the details request; it stays
     * null if that argument is absent.
     */
    private String mItemUrl;
    /**
     * Starts as the title passed in the arguments and is replaced by the product's own title once
     * the details reply is parsed.
     */
    private String mTitle;

    SearchView searchView = null;

    ProgressBar progressBar;
    RatingBar ratingBar;
    /**
     * Records which ImageViews currently hold a cached bitmap and which have been reset to a
     * placeholder. It is filled by bind and unbind, emptied in onPause through unbind(this), and
     * restored in onResume through rebind(this).
     */
    ManagedViews managedViews = new ManagedViews();

    /**
     * Created in onCreateView, so every posted or delayed Runnable below runs on the UI thread
     * after the current layout or touch event has finished.
     */
    Handler uiHandler = null;

    /**
     * Kept from onCreateView because review rows, rate banners and publisher tiles are inflated
     * later, inside request callbacks that have no inflater of their own.
     */
    LayoutInflater inflater;
    ViewGroup container;

    // Reference to the scrollview. Listens to the scroll position
    // in order to show the action bar again at the top.
    ScrollViewExt scrollView;

    View actionbarShadow;

    private static final int MAXLINES = 5;

    /**
     * requestSuccess dispatches on these ids. A value of 0 means no request of that kind has been
     * issued yet.
     */
    long detailsId = 0;
    long reviewsId = 0;
    long publisherRequestId = 0;
    /**
     * Holds the download URL request id from startDownload, then the id returned by
     * InstallManager.getApk, and is reset to 0 on cancel. Both requestSuccess and requestFailure
     * route on it.
     */
    long installId = 0;
    /**
     * Last state pushed through handleStateChange. The value -1 tells determineProductInstallState
     * to ask InstallManager instead; handleBackPress resets it to -1.
     */
    int installState = -1;
    /**
     * Package size parsed from the product, or 0 when it is unknown. Progress percentages and the
     * size label are only shown when it is above 0.
     */
    int contentSize = 0;
    TextView itemAction;
    /**
     * Review count from the last reviews reply, reused by updateRatings to decide whether the
     * reviews section is visible.
     */
    int count = 0;
    public Product product = null;
    
    // Whether onResume refreshes the install display.
    private boolean updateDownloadDetails = true;  

    /**
     * Set when an install completes, so the first Launch press afterwards asks the activity for a
     * rate reminder; onResume clears it.
     */
    private boolean justInstalled = false;
    /**
     * Result of the rate screen. It is null when that screen was not used, an empty Intent when it
     * was cancelled, and the returned data on success. onResume reads it and then clears it.
     */
    private Intent reviewCommentReturnData = null;
    /**
     * Set once a review has been submitted, so the rate prompt banner is not rebuilt on later
     * resumes or back presses.
     */
    public boolean isReviewComplete = false;

    LinearLayout snapshotLayout;
    HorizontalScrollView bannerScrollView;
    HorizontalScrollView snapshotScrollView;
    LinearLayout bannerLayout;
    LinearLayout snapshotDotsLayout;
    View snapshotDotsContainer;
    LinearLayout detailsContainer;
    LinearLayout ratingStarsContainer;
    LinearLayout installStatusContainer;
    RelativeLayout actionContainer;
    LinearLayout ratingReviewsContainer;
    View seeMoreReviews;
    FrameLayout snapshotOuterFrame;
    TextView installProgresstext;

    ImageView productIcon;
    TextView productDetail1;
    TextView productDetail2;

    View rootView;

    /**
     * Upper bound on snapshot thumbnails and their dots; extra screenshots in the product are
     * ignored.
     */
    private static final int MAX_SNAPSHOTS = 8;

    /**
     * numSnapshots is min(screenshot count, 8), snapshotWidth is the per-item scroll step (420
     * expanded, 152 collapsed), and snapshotActiveIndex is the snapshot centred in the expanded
     * view.
     */
    int numSnapshots = 0;
    int snapshotWidth = 0;
    int snapshotActiveIndex = 0;

    /**
     * Horizontal finger travel in pixels that must be exceeded before a release counts as a swipe
     * to the next snapshot.
     */
    static final int MIN_SCROLL_FACTOR = 100;
    /**
     * Snapshots within this many positions of the active one keep their cached bitmap when unbind
     * is called; for example, with active index 5, indices 2 to 8 are kept.
     */
    static final int SNAPSHOT_BIND_RANGE = 3;
    static final int BITMAP_SET_NOTIFICATION_ICON = 10;

    // Used to determine if the app has been reviewed since last invocation
    boolean reviewsStale = false;

    /**
     * Display width in pixels, set in updateScreenshots. It serves as the width of each rate
     * banner page and as the scroll step between those pages.
     */
    int bannerWidth = 0;

    /**
     * Local install database entry for this product, refreshed in determineProductInstallState and
     * after a review. A review can only be started when it and its JSON are present.
     */
    private CompactProduct installedProduct = null;
    private boolean detailsExpanded = false;
    /**
     * Set by the Retry button so that downloadApk can check whether the product is still in an
     * error state before building a notification.
     */
    private boolean retryDownload = false;

    /**
     * Number of icon tiles in the related list and in the publisher list. A related list this long
     * or longer also shows its SEE MORE link.
     */
    private final static int MAX_ICONS_PER_LIST = 3;
    /**
     * Subtracted from the snapshot frame height in both modes; collapsed gives 347 - 113 = 234
     * pixels.
     */
    private final static int SNAHOT_OVERLAP = 113;
    final static String SEEMORE_REVIEWS_TAG = "seeMoreReviews";

    /**
     * Pixel sizes for the snapshot strip. The large width is used when expanded, the small one
     * when collapsed, the landscape width for wide images, and 347 is both the collapsed frame
     * height and the threshold snapshotPressHandler tests.
     */
    private static final int SNAPSHOT_LARGE_WIDTH = 420;
    private static final int SNAPSHOT_SMALL_LANDSCAPE_WIDTH = 400;
    private static final int SNAPSHOT_SMALL_WIDTH = 152;
    private static final int NOT_EXPANDED_SNAPSHOT_OUTER_HEIGHT = 347;
    private static final int SNAPSHOT_PADDING = 12;
    private static final int SNAPSHOT_SCROLL_OFFSET = 30;
    private static final int SNAPSHOT_SIZE_OFFSET = SNAPSHOT_PADDING * 5;

    /**
     * Static, but reassigned from a dimension resource on every onCreateView before any tile is
     * padded with it.
     */
    private static int iconPadding = 0;
    /**
     * Wrapper created in onAttach. Every StoreAPI request is given this wrapper rather than the
     * fragment itself, and its reference is cleared in onDetach.
     */
    private RequestListenerSafe listener = null;

    /**
     * Starts true so that the first updateScreenshots(false, ...) sees a change of mode and builds
     * the collapsed strip. While true, the outer scroll view swallows touches.
     */
    public boolean snapshotsExpanded = true;
    public boolean rateBannerShown = false;

    /**
     * Built in updateScreenshots and reused by bind, which picks one per loaded bitmap according
     * to whether the image is taller or wider.
     */
    LinearLayout.LayoutParams slp_portrait = null;
    LinearLayout.LayoutParams slp_landscape = null;

    /**
     * Decoded once per process from the application context and shared by all instances as the
     * placeholder that BitmapCache shows until the real image arrives.
     */
    static Bitmap mPlaceHolderBitmap = BitmapFactory.decodeResource(NStoreApplication.getContext().getResources(),
            R.drawable.blank_image);
    static Bitmap mPlaceHolderBitmapLarge = BitmapFactory.decodeResource(NStoreApplication.getContext().getResources(),
            R.drawable.blank_image_large);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, because it is dereferenced without a check.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            mItemUrl = getArguments().getString(ARG_ITEM_ID);
            mTitle = getArguments().getString(ARG_ITEM_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // A new Handler on the thread running onCreateView, which is the UI thread.
        uiHandler = new Handler();

        this.inflater = inflater;
        this.container = container;

        rootView = inflater.inflate(R.layout.fragment_product_detail,
                container, false);
        actionbarShadow = rootView.findViewById(R.id.actionbar_shadow);

        // Converted to whole pixels, because setPadding only takes integers.
        iconPadding = (int) getResources().getDimension(R.dimen._6px);

        if (actionbarShadow != null) {
            actionbarShadow.setVisibility(View.VISIBLE);
        }

        scrollView = (ScrollViewExt) rootView
                .findViewById(R.id.product_detail_scrollview);
        // The fragment listens so that reaching the top of the page shows the action bar again
        // (see onScrollChanged).
        scrollView.setScrollViewListener(this);

        // Prevents scrolling in snapshot view
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the page does not scroll vertically while
                // the snapshots are expanded to full screen.
                return snapshotsExpanded;
            }
        });

        // Now set title
        ((TextView) rootView.findViewById(R.id.product_detail_title))
                .setText(mTitle);

        itemAction = ((TextView) rootView
                .findViewById(R.id.product_detail_itemAction));

        snapshotLayout = (LinearLayout) rootView
                .findViewById(R.id.product_snapshot_list);
        bannerLayout = (LinearLayout) rootView
                .findViewById(R.id.product_banner_list);
        snapshotDotsLayout = (LinearLayout) rootView
                .findViewById(R.id.product_detail_snapshot_dots);
        snapshotDotsContainer = rootView
                .findViewById(R.id.product_detail_snapshot_dots_container);
        detailsContainer = (LinearLayout) rootView
                .findViewById(R.id.product_detail_container);
        ratingStarsContainer = (LinearLayout) rootView
                .findViewById(R.id.product_detail_ratingstarscontainer);
        installStatusContainer = (LinearLayout) rootView
                .findViewById(R.id.product_detail_install_statusContainer);
        actionContainer = (RelativeLayout) rootView
                .findViewById(R.id.product_detail_actionContainer);

        ratingReviewsContainer = (LinearLayout) rootView
                .findViewById(R.id.product_detail_rating_line);
        View reviewsContainer = rootView
                .findViewById(R.id.product_detail_ratingsContainer);
        ((TextView) reviewsContainer.findViewById(R.id.action_text))
                .setText(R.string.reviews);
        // The tag is checked in the action_seemore branch of buttonPressHandler. It tells this SEE
        // MORE link apart from any other view sharing that id.
        seeMoreReviews = reviewsContainer.findViewById(R.id.action_seemore);
        seeMoreReviews.setTag(SEEMORE_REVIEWS_TAG);
        snapshotOuterFrame = ((FrameLayout) rootView
                .findViewById(R.id.product_detail_outer_frame));
        ((ProductDetailActivity) getActivity()).productDetailFragment = this;
        // Needs scrollView to be set already, because hideSearchBar does nothing while scrollView
        // is null.
        hideSearchBar();

        productDetail1 = ((TextView) rootView
                .findViewById(R.id.product_detail_section1));
        // Caps the first summary block at five lines. The overflow is later moved into
        // productDetail2 by updateSummary.
        productDetail1.setMaxLines(MAXLINES);
        productDetail2 = ((TextView) rootView
                .findViewById(R.id.product_detail_section2));

        getActivity().setTitle(R.string.product_details_info_title);

        // The page stays hidden behind the loading marker until processJson has filled it, whether
        // or not parsing succeeded.
        scrollView.setVisibility(View.GONE);
        // Starts the only request that does not depend on a loaded product. Reviews, publisher
        // products and the download all need the product from this reply.
        downloadDetails();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created before onCreateView, so the wrapper exists when downloadDetails issues the first
        // request.
        this.listener = RequestListenerSafe.wrap(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears the wrapper's reference once the fragment is detached.
        listener.clearReference();
    }

    @Override
    public void onScrollChanged(ScrollViewExt scrollView, int x, int y,
            int oldx, int oldy) {
        // Once the top is reached, the action bar is shown and this listener removes itself.
        // hideSearchBar re-registers it the next time the bar is hidden.
        if (y <= 0) {
            getActivity().getActionBar().show();
            scrollView.setScrollViewListener(null);
        }
    }

    /**
     * True from onActivityResult until the end of the next onResume, whether the rate screen
     * returned OK or was cancelled.
     */
    private boolean isReturningFromRateReviewActivity() {
        return (reviewCommentReturnData != null);
    }

    @Override
    public void onResume() {
        super.onResume();

        hideSearchBar();

        // Restores the bitmaps that onPause released through managedViews.unbind.
        managedViews.rebind(this);

        if (updateDownloadDetails) {
			updateDisplay();
		}

        // Keep the rate banner on screen unless returning from the rate screen
        if (((ProductDetailActivity)getActivity()).getRateBannerShown() && !isReturningFromRateReviewActivity()) {
			// Forces the strip and banner to be rebuilt so that the banner survives a return from
			// any other screen. The prompt itself is left out once a review is complete.
			updateScreenshots(false, !isReviewComplete, null, true, null);
		} else {
			updateScreenshots(false, null);
		}

        // Refresh the ratings if the app was reviewed since the last resume.
        if (reviewsStale && product != null) {
            // Reviews are stale only after activateReview opened the rate screen. The database
            // entry is reread to pick up the rating that screen stored.
            installedProduct = InstalledDb.instance().getProductById(
                    product.id);
            if (installedProduct != null) {
                // Displays the new rating details without saving them in the DB.
                product.statistics_userratingversion = installedProduct.statistics_userratingversion;
                product.statistics_userrating = installedProduct.statistics_userrating;

                updateRatings();
                downloadReviews();
                reviewsStale = false;
                
                // Send the OM event with being rated true 
                OM.getOM().OMTR061_71(product, product.statistics_userrating,true);
            }
        }
        
        // Resets per-resume flags. This must stay after the screenshot and banner step above,
        // because that step still reads reviewCommentReturnData.
        updateDownloadDetails = true;
        justInstalled = false;
        ((ProductDetailActivity)getActivity()).setRemindToRate(false);
        // Clears the return data so that if the user opens the rate screen again
        // the old return data is not present. 
        reviewCommentReturnData = null;
    }

    private ProgressBar getProgressBar() {
        // Inflated lazily from a ViewStub on first use. Afterwards the field is non-null and the
        // stub is gone, so the inflation runs at most once per view. The same call wires the
        // cancel button and looks up the progress text.
        if (progressBar == null) {
            ViewStub viewStub = (ViewStub) rootView
                    .findViewById(R.id.product_detail_progressbar_stub);
            // The layout and the progress bar id are both resolved through
            // Utils.localizedResource, so the id looked up matches the layout that was inflated.
            viewStub.setLayoutResource(Utils
                    .localizedResource(R.layout.product_detail_progressbar));
            viewStub.inflate();
            progressBar = (ProgressBar) rootView.findViewById(Utils
                    .localizedResource(R.id.product_detail_progressbar));
            installProgresstext = (TextView) rootView
                    .findViewById(R.id.product_detail_install_progress_text);

            // The cancel button only exists after the stub is inflated, so its listener is
            // attached here rather than in onCreateView.
            rootView.findViewById(R.id.product_detail_downloadcancel)
                    .setOnClickListener(buttonPressHandler);
            rootView.findViewById(R.id.product_detail_install_status)
                    .setVisibility(View.VISIBLE);
        }
        return progressBar;
    }

    // Hides the action bar until the user scrolls back to the top
    public void hideSearchBar() {
        // The action bar is only hidden once the scroll view exists, because the listener that
        // brings it back is attached to that view.
        if (scrollView != null) {
            getActivity().getActionBar().hide();
            scrollView.setScrollViewListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Lets the cache reclaim the bitmaps while the page is not visible; onResume rebinds them.
        managedViews.unbind(this);
    }

    /**
     * processJson registers the fragment with InstallManager by product id, so the listener is
     * removed here in case onDetach or the install flow has not removed it.
     */
    @Override
    public void onDestroy() {
        // In case these were missed.
        InstallManager.instance().removeListener(this);

        super.onDestroy();
    }

    View.OnClickListener installHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reports the product through the OM call before starting the download.
            OM.getOM().OMTR050(product);

            startDownload();
        }
    };

    OnClickListener retryHandler = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tells downloadApk that this attempt follows a failed one.
            retryDownload = true;
            startDownload();
        }
    };

    // OnClickListener to send email
    OnClickListener sendEmailHandler = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.d(TAG, "Send email to: " + product.publishersupportemail);
            // publishersupportemail must be non-null, because isEmpty is called on it directly.
            if (product.publishersupportemail.isEmpty()) {
                Log.e(TAG, "sendEmailHandler: No publisher support email id");
            } else {
                Uri emailUri = Uri.parse("mailto:"
                        + product.publishersupportemail);
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, emailUri);
                getActivity().startActivity(emailIntent);
            }
        }
    };

    // OnClickListener to visit website
    OnClickListener sendWebsiteUrlHandler = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.d(TAG, "Launch Website Url: "
                    + product.publishersupporturl);
            if (product.publishersupporturl.isEmpty()) {
                Log.e(TAG,
                        "sendWebsiteUrlHandler: No publisher support Website");
            } else {
                Uri webUri = Uri.parse(product.publishersupporturl);
                if (webUri.getScheme() == null) {
                    webUri = Uri.parse("http://"
                            + product.publishersupporturl);
                }

                Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
                // Passes this app's package name as the browser's application id extra.
                webIntent
                        .putExtra(Browser.EXTRA_APPLICATION_ID, NStoreApplication.getContext().getPackageName());

                getActivity().startActivity(webIntent);
            }
        }
    };

    View.OnClickListener launchHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Only the first launch after an install sets the rate reminder. The flag is cleared
            // here and again in onResume.
            if (justInstalled) {
                justInstalled = false; // Don't remind again.
                ((ProductDetailActivity)getActivity()).setRemindToRate(true);
            }

            Log.d(TAG, "onClick product: " + product);
            if (product != null) {
                // Uses the launch intent InstallManager resolves for the package name.
                launchApp(InstallManager.instance().getLaunchIntent(
                        product.package_name));
                OM.getOM().OMTR29(product.productid);
            }
        }
    };

    View.OnClickListener snapshotPressHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Expands when the strip is at or below the collapsed height and collapses otherwise.
            // The pressed view is passed along so that expanding can start on the tapped image.
            updateScreenshots(snapshotScrollView.getHeight() <= NOT_EXPANDED_SNAPSHOT_OUTER_HEIGHT, v);
        }
    };

    View.OnClickListener buttonPressHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves every plain button. The switch dispatches on view id, and
            // anything unmatched falls to the menu helper and then to imagePressed.
            Activity activity = getActivity();

            int viewId = v.getId();
            switch (viewId) {

            case R.id.product_detail_moredetails: {
                moreDetailsPressed();
            }
                break;

            case R.id.details_expand_button: {
                if (product != null) {
                    detailsExpanded = true;

                    // Moves the whole summary back into the first block with no line limit and
                    // hides the overflow block. The details flag stops the layout listener from
                    // splitting it again.
                    productDetail1.setText(product.summary);
                    productDetail1.setMaxLines( Integer.MAX_VALUE );
                    productDetail2.setVisibility(View.GONE);

                    rootView.findViewById(R.id.details_expand_button)
                            .setVisibility(View.GONE);

                    rootView.findViewById(R.id.product_detail_moredetails)
                            .setVisibility(View.VISIBLE);
                    rootView.findViewById(
                            R.id.product_details_morecontainer).setVisibility(
                            View.VISIBLE);
                }
            }
                break;

            case R.id.product_detail_agerating:
                if (product != null) {
                    Intent intent = new Intent(activity,
                            AgeRatingActivity.class);
                    intent.putExtra(
                            "agerating",
                            product.agerating);
                    activity.startActivity(intent);
                }
                break;

            case R.id.details_rateapp:
                activateReview(0.0f);
                break;

            // Handles presses on the SEE MORE links.
            case R.id.morebypublisher_showmore:
            case R.id.youmightlike_showmore:
                linkPressed(v);
                break;

            case R.id.action_seemore: {
                // A view with no tag, or a non-String tag, is treated as the empty string, so it
                // never matches the reviews tag.
                String tag = (v.getTag() == null || !(v.getTag() instanceof String)) ? ""
                        : (String) v.getTag();
                if (product != null
                        && tag.equalsIgnoreCase(SEEMORE_REVIEWS_TAG)) {
                    Intent intent = new Intent(activity,
                            ReviewsListActivity.class);
                    intent.putExtra(ARG_ITEM_ID, product.url);
                    intent.putExtra(
                            "item_rate",
                            Utils.reviewAllowed(installedProduct,
                                    product));
                    // Started for a result so that an OK reply from the reviews list opens the
                    // rate screen (see onActivityResult).
                    ProductDetailFragment.this.startActivityForResult(
                            intent,
                            AOLStoreConstants.ACTIVITY_SHOW_MORE_REVIEWS);
                }
            }
                break;

            case R.id.product_detail_subcategory: {
                Intent intent = new Intent(activity,
                        CategoryListActivity.class);
                intent.putExtra("list_id",
                        product.categoryTerm);
                intent.putExtra("list_title",
                        product.category.label);
                intent.putExtra("list_sub",
                        product.subcategory.term);
                intent.putExtra(
                        "subcategory_label",
                        product.subcategory.label);
                activity.startActivity(intent);
            }
                break;

            case R.id.product_detail_inapp_desc:
            case R.id.product_detail_inapp_image: {
                Intent intent = new Intent(activity, InAppActivity.class);
                int header = R.string.inapp_purchase;
                int desc = R.string.product_details_info_inapp_purchase_desc;
                // A try-and-buy product shows the try-and-buy header and description instead of
                // the in-app purchase ones, even when in-app purchase is also enabled.
                if (product.tnb_enabled) {
                    header = R.string.tryandbuy;
                    desc = R.string.tryandbuy_desc;
                }

                intent.putExtra("header", header);
                intent.putExtra("description",
                        desc);
                activity.startActivity(intent);
            }
                break;

            case R.id.ratebannerbutton:
                activateReview(0.0f);
                break;
                
            case R.id.product_details_updatePhoneAction:
                handleUpdatePhone();
                break;
                
            case R.id.dialogCancel:
                rootView.findViewById(R.id.dialog_container).setVisibility(View.GONE);
                break;
                
            case R.id.dialogContinue: {
                rootView.findViewById(R.id.dialog_container).setVisibility(View.GONE);
                //Launch settings
                Intent intent = new Intent(android.provider.Settings.ACTION_DEVICE_INFO_SETTINGS); 
                activity.startActivity(intent);
            }
                break;

            case R.id.product_details_reportapp: {
                Intent intent = new Intent(activity,
                        ReportAppActivity.class);
                intent.putExtra("item_id",
                        product.productid);
                intent.putExtra("item_url", product.url);
                intent.putExtra("item_title",
                        product.title);
                intent.putExtra("item_version",
                        product.getPackageVersion());
                intent.putExtra(
                        "item_publisher_name",
                        product.author_name);
                intent.putExtra(
                        "item_publisher_email",
                        product.publishersupportemail);
                intent.putExtra(
                        "item_publisher_url",
                        product.publishersupporturl);
                activity.startActivity(intent);
            }
                break;

            case R.id.product_detail_downloadcancel: {
                Log.e(TAG, "CANCEL PRESSED");
                // Cancels the running install, forces the progress bar back to zero and forgets
                // the id. The display is then redrawn as state 8, which puts the action button
                // back.
                InstallManager.instance().cancel(installId);
                // Set progress bar to zero
                ProductDetailFragment.this.onProgressUpdate(installId, 0);
                installId = 0;
                updateDisplayOnRequestComplete(8);
            }
                break;
            default:
                // Icon tiles from the related and publisher lists have no id of their own, so they
                // reach this branch when the menu helper does not claim the id.
                if( !MenuHelper.onOptionsItemSelected(getActivity(), viewId) ) {
                    imagePressed(v);
                }
                break;
            }

        }
    };

    /**
     * @return true if the back press event was consumed, false otherwise
     */

    public boolean handleBackPress() {
        // Back first collapses expanded snapshots, then closes the update-phone dialog. Only when
        // neither is open does it return false, and it also resets installState to -1 so the next
        // display asks InstallManager for the state again.
        boolean handled = false;
        // The banner flag keeps an already shown rate prompt on screen while collapsing, unless a
        // review was already completed.
        if (screenshotsAvailable() && snapshotsExpanded) {
            updateScreenshots(!snapshotsExpanded, rateBannerShown && !isReviewComplete, null, false, null);
            handled = true;
        } else {
            View updatePhoneDialog = rootView.findViewById(R.id.dialog_container);
            if (updatePhoneDialog.getVisibility() == View.VISIBLE) {
                updatePhoneDialog.setVisibility(View.GONE);
                handled = true;
            } else {
                installState = -1;
            }
        }
        return handled;
    }

    /**
     * A value other than -1 from getItemId means an install for this fragment is running, and its
     * id is passed on so the info screen can follow it.
     */
    public void moreDetailsPressed() {
        // check if install in progress on this product..
        long currentInstallItemId = InstallManager.instance().getItemId(this);
        Intent intent = new Intent(getActivity(),
                ProductDetailsInfoActivity.class);
        intent.putExtra("item_url", product.url);    
        // install in progress, send item id to activity
        if (currentInstallItemId != -1) {            
            intent.putExtra("install_item_id", currentInstallItemId);            
        }
        startActivity(intent);
    }

    public void imagePressed(View v) {
        // Tiles carry their product URL as the tag; views without a tag are ignored. The new
        // detail screen gets an empty title until its own details load.
        if (v != null && v.getTag() != null) {
            Intent intent = new Intent(getActivity(),
                    ProductDetailActivity.class);
            intent.putExtra(ProductDetailFragment.ARG_ITEM_ID,
                    (String) v.getTag());
            intent.putExtra(ProductDetailFragment.ARG_ITEM_TITLE, "");
            startActivity(intent);

        }
    }

    public void linkPressed(View v) {
        // Go to List activity.
        Intent intent = new Intent(getActivity(), ProductListActivity.class);
        // Publisher lists are keyed by author id and related lists by the product's related URL.
        // Each id check starts the activity for its own case.
        if (v.getId() == R.id.morebypublisher_showmore) {
            intent.putExtra("list_id",
                    product.author_id);
            intent.putExtra("list_type",
                    "publisher");
            intent.putExtra("list_title",
                    product.author_name);
            startActivity(intent);
        }
        if (v.getId() == R.id.youmightlike_showmore) {
            intent.putExtra("list_id",
                    product.related_url);
            intent.putExtra("list_type",
                    "youmightlike");
            intent.putExtra("list_title",
                    getString(R.string.youmightlike));
            startActivity(intent);
        }

    }

    private void activateReview(float rating) {
        Log.d(TAG, "activateReview");
        // A review needs the product's local install record, so for uninstalled products this does
        // nothing.
        if (installedProduct != null && installedProduct.jsonObject != null) {
            Intent intent = new Intent(getActivity(), RateReviewActivity.class);
            intent.putExtra("rating", String.valueOf(rating));
            intent.putExtra("installeddata",
                    installedProduct.jsonObject.toString());
            startActivityForResult(
                    intent,
                    AOLStoreConstants.ACTIVITY_PICK_REVIEW_TITLE_AND_COMMENT);
            // Marks reviews stale before the result arrives, so the next onResume rereads the
            // rating and reloads the reviews.
            reviewsStale = true;
            OM.getOM().OMTR059(product);
        }
    }

    public void downloadApk(JSONObject jo) {
        if (jo != null) {
            try {
                // The reply nests the URL as downloadurl.downloadurl. A missing object throws, and
                // the download is then reported as error state 6.
                product.setDownloadUrl(jo
                        .getJSONObject(
                                "downloadurl")
                        .optString(
                                "downloadurl"));
            } catch (Exception ex) {
                // 6: download error
                handleStateChange(null, 6, -1);
                return;
            }
        }

        Bitmap bitmap = null;
        Notification.Builder builder = null;
        // If the icon is already bound its bitmap becomes the notification's large icon. Otherwise
        // it is bound now, and bind later passes the loaded bitmap to InstallManager.
        if (productIcon != null) {
            if (managedViews.isBinded(productIcon)) {
                bitmap = managedViews
                        .getBitmap(productIcon);
            } else {
                BitmapCache
                        .instance()
                        .bind(product.icon_medium,
                                ProductDetailFragment.mPlaceHolderBitmap,
                                productIcon,
                                this);
            }
        }
        if (retryDownload) {
        	// When a retry finds the product still failed, no notification builder is made and
        	// getApk gets null. Any other state ends the retry mode and a fresh builder is created
        	// below.
        	int state = InstallManager.instance().getInstallState(product.productid);
        	// 6 and 7 are the download and transfer error states
        	if (state == 6 || state == 7) {
        		builder = null;
			} else {
				retryDownload = false;
			}
		}
        if (!retryDownload) {
            int resource = R.drawable.blank_image_transparent;
            if ("Normandy".equals("Ara")) {
				resource = R.drawable.n_launcher_downloads_small;
			}
			
			builder = new Notification.Builder(NStoreApplication.getContext())
					.setLargeIcon(bitmap)
					.setSmallIcon(resource)
					.setContentTitle(product.title);
		}

        // The returned id replaces the download URL request id, so later install callbacks and
        // cancel refer to this install.
        installId = InstallManager.instance().getApk(product, this, builder);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode = " + requestCode
                + " resultCode = " + resultCode);
        // There is 2 scenarios in the pick title and comment section
        // Either the user has done a review, or the user has just rated the app.
        if (requestCode == AOLStoreConstants.ACTIVITY_PICK_REVIEW_TITLE_AND_COMMENT) {
            // Stores the rate screen's data for the next onResume and reloads the installed record
            // by package name, so the new rating is available.
            if (resultCode == Activity.RESULT_OK) {
                reviewCommentReturnData = data;
                isReviewComplete = true;
                installedProduct = InstalledDb.instance().getProductByPackageName(product.package_name);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // An empty Intent still marks the return, which keeps onResume from forcing the
                // banner back, but it carries no review title, so no result banner is built.
                reviewCommentReturnData = new Intent();
            }
        } else if (requestCode == AOLStoreConstants.ACTIVITY_SHOW_MORE_REVIEWS) {
            if (resultCode == Activity.RESULT_OK) {
                // OK from the reviews list is taken as a request to rate the app.
                activateReview(0.0f);
            }
        }
    }

    private void setDotsToMatchSnapshots() {

        // Example: 12 screenshots give 8, 3 give 3, and null gives 0. Dots are only added when
        // there are at least two snapshots.
        numSnapshots = product.screenShots == null ? 0 : product.screenShots.size() <= MAX_SNAPSHOTS ? product.screenShots.size() : MAX_SNAPSHOTS;

        // Reset
        snapshotDotsLayout.removeAllViews();

        // This could later be optimized but now assumes ImageView child views
        for (int i = 0; numSnapshots > 1 && i < numSnapshots; i++) {
            ImageView imageViewDot = new ImageView(
                    snapshotDotsLayout.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageViewDot.setLayoutParams(lp);
            imageViewDot.setImageResource(i == 0 ? R.drawable.dot_active
                    : R.drawable.dot_inactive);
            imageViewDot.setPadding(5, 0, 5, 0);
            snapshotDotsLayout.addView(imageViewDot);

        }

        // Make sure we're showing first item
        snapshotScrollView.smoothScrollTo(0, 0);

    }
    
    /**
     * Same as the overload above, except that the dot at activeIndex is active instead of the
     * first one.
     */
    private void setDotsToMatchSnapshots(int activeIndex) {
        
        numSnapshots = product.screenShots == null ? 0 : product.screenShots.size() <= MAX_SNAPSHOTS ? product.screenShots.size() : MAX_SNAPSHOTS;

        // Reset
        snapshotDotsLayout.removeAllViews();

        // This could later be optimized but now assumes ImageView child views
        for (int i = 0; numSnapshots > 1 && i < numSnapshots; i++) {
            ImageView imageViewDot = new ImageView(
                    snapshotDotsLayout.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageViewDot.setLayoutParams(lp);
            imageViewDot.setImageResource(i == activeIndex ? R.drawable.dot_active
                    : R.drawable.dot_inactive);
            imageViewDot.setPadding(5, 0, 5, 0);
            snapshotDotsLayout.addView(imageViewDot);

        }

        // Make sure we're showing first item
        snapshotScrollView.smoothScrollTo(0, 0);

    }

    public void processJson(JSONObject jo) {
        try {
            // Everything below assumes the reply has an items object. Any exception in this method
            // is printed, and the page is still revealed at the end.
            product = new Product(jo.getJSONObject("items"));
            
            if (product == null) {
                return;
            }

            rootView.findViewById(R.id.details_expand_button)
                    .setOnClickListener(buttonPressHandler);
            rootView.findViewById(R.id.product_detail_agerating)
                    .setOnClickListener(buttonPressHandler);
            rootView.findViewById(R.id.details_rateapp).setOnClickListener(
                    buttonPressHandler);
            rootView.findViewById(R.id.product_detail_inapp_image)
                    .setOnClickListener(buttonPressHandler);
            rootView.findViewById(R.id.product_detail_inapp_desc)
                    .setOnClickListener(buttonPressHandler);
            rootView.findViewById(R.id.product_details_reportapp)
                    .setOnClickListener(buttonPressHandler);
            rootView.findViewById(R.id.product_detail_moredetails)
            .setOnClickListener(buttonPressHandler);

            // Add listeners to all buttons
            itemAction.setOnClickListener(installHandler);
            snapshotLayout.setOnClickListener(snapshotPressHandler);
            seeMoreReviews.setOnClickListener(buttonPressHandler);

            
                        // add install listener
            InstallManager.instance().setListener(product.productid, this);
            // Registers this fragment for install events on this product and picks up any install
            // already running for it, so its progress shows on a reopened page.
            installId = InstallManager.instance().getRequestId(product.productid);
            
            // The product's own title overrides the one passed in the arguments.
            mTitle = product.title;
            
            OM.getOM().OMTR044(product);

            // similar to snapshotScrollView
            bannerScrollView = (HorizontalScrollView) rootView
                    .findViewById(R.id.product_banner_container);
            bannerScrollView.setTag("bannerScrollView");

            // The banner row holds three pages of bannerWidth: empty, banner, empty. A release
            // snaps back to the middle page unless the finger moved more than 100 pixels between
            // the first move and the release.
            bannerScrollView.setOnTouchListener(new View.OnTouchListener() {
                boolean start = true;
                int prevScrollX = 0;
                int currentScrollX = 0;
                static final int MIN_SCROLL_FACTOR = 100;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    Boolean returnValue = false;

                    int x = (int) event.getRawX();

                    switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {

                        start = true;
                        currentScrollX = x;

                        // Example: first move at x=500, release at x=350, so 500 - 350 = 150 > 100
                        // and item becomes 2. The view scrolls to the empty trailing page and is
                        // hidden 300 ms later.
                        int item = 1; // default to showing banner
                        if (prevScrollX - currentScrollX > MIN_SCROLL_FACTOR) {
                            ++item;
                        } else if (currentScrollX - prevScrollX > MIN_SCROLL_FACTOR) {
                            --item;
                        }
                        bannerScrollView.smoothScrollTo(bannerWidth * item, 0);
                        // Hide the banner once it was swiped away
                        if (item != 1) {
                            uiHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    bannerScrollView.setVisibility(View.GONE);
                                }
                            }, 300);

                        }

                        returnValue = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        // Only the first move of a gesture records the start position. start is
                        // set back to true on release.
                        if (start) {
                            prevScrollX = x;
                            start = false;
                        }
                        returnValue = false;
                        break;
                    }
                    return returnValue;

                }
            });

            // In expanded mode the strip pages one snapshot at a time and updates the dots. In
            // collapsed mode it scrolls by the finger's offset.
            snapshotScrollView = (HorizontalScrollView) rootView
                    .findViewById(R.id.product_snaphot_container);
            snapshotScrollView.setTag("snapshotScrollView");
            snapshotScrollView
                    .setOnTouchListener(new View.OnTouchListener() {
                        boolean start = true;
                        int prevScrollX = 0;
                        int currentScrollX = 0;
                        int activeItem = 0;
                        int scrollTo = 0;

                        float mx = 0, my = 0, curX = 0, curY = 0;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            Boolean returnValue = false;

                            // The event is consumed on release in both modes, so the platform's
                            // own fling does not move the strip away from the position set here.
                            if (snapshotsExpanded) {

                                int x = (int) event.getRawX();

                                switch (event.getAction()) {
                                case MotionEvent.ACTION_UP: {

                                    start = true;
                                    currentScrollX = x;

                                    // A positive value means the finger moved left, which advances
                                    // to later snapshots.
                                    int scroll = (prevScrollX - currentScrollX);

                                    // Example with width 420: scroll 150 gives 0 + 1 = 1 step,
                                    // scroll 500 gives 1 + 1 = 2, and scroll -150 gives 0 - 1 =
                                    // -1. A travel of 100 pixels or less leaves the index
                                    // unchanged.
                                    int scrolled = (scroll / snapshotWidth)
                                            + (scroll > 0 ? 1 : -1);

                                    activeItem = snapshotActiveIndex;
                                    if (Math.abs(scroll) > MIN_SCROLL_FACTOR) {
                                        activeItem += scrolled;
                                    }
                                    // Make sure active item on valid range
                                    activeItem = activeItem < 0 ? 0 : activeItem > numSnapshots - 1 ? numSnapshots - 1
                                            : activeItem;
                                    // The clamped index is stored for unbind, which keeps
                                    // snapshots around it bound, and is also used by the next
                                    // expand.
                                    snapshotActiveIndex = activeItem;
                                    scrollTo = activeItem * snapshotWidth;
                                    snapshotScrollView.smoothScrollTo(
                                            scrollTo, 0);
                                    for (int i = 0; i < snapshotDotsLayout
                                            .getChildCount(); i++) {
                                        View dot = snapshotDotsLayout
                                                .getChildAt(i);
                                        if (dot instanceof ImageView) {
                                            ((ImageView) dot)
                                                    .setImageResource(i == activeItem ? R.drawable.dot_active
                                                            : R.drawable.dot_inactive);
                                        }
                                    }
                                    // Binds every snapshot again so images near the new position
                                    // load; those already cached return from the cache.
                                    loadSnapshotImages();

                                    returnValue = true;
                                    break;
                                }
                                case MotionEvent.ACTION_MOVE:
                                    if (start) {
                                        prevScrollX = x;
                                        start = false;
                                    }
                                    returnValue = false;
                                    break;
                                }
                            } else {

                                switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:

                                    start = true;
                                    curX = event.getX();
                                    curY = event.getY();
                                    // Example: first move at x=200 and release at x=80 scroll the
                                    // strip 120 pixels right, so content moves with the finger.
                                    int newX = (int) (mx - curX);
                                    int newY = (int) (my - curY);

                                    snapshotScrollView.scrollBy(newX, newY);
                                    loadSnapshotImages();

                                    returnValue = true;
                                    break;

                                case MotionEvent.ACTION_MOVE:

                                    if (start) {

                                        curX = event.getX();
                                        curY = event.getY();
                                        mx = curX;
                                        my = curY;
                                    }

                                    returnValue = false;
                                    break;
                                }
                            }

                            return returnValue;

                        }
                    });

            // The name shadows the inflater field; here it is just the service key used to fetch a
            // second LayoutInflater for the related tiles.
            String inflater = Context.LAYOUT_INFLATER_SERVICE;

            LayoutInflater li = (LayoutInflater) getActivity()
                    .getSystemService(inflater);

        // snapshotScrollView must already be assigned above, because this also scrolls it back to
        // the start.
        setDotsToMatchSnapshots();

        productIcon = ((ImageView) rootView
                .findViewById(R.id.product_detail_image));
        // The product_detail_image id makes bind also pass this bitmap to InstallManager as the
        // notification icon.
        BitmapCache.instance().bind(product.icon_medium, mPlaceHolderBitmap,
                productIcon, this);

            ((TextView) rootView.findViewById(R.id.product_detail_title))
                    .setText(mTitle);
            ((TextView) rootView.findViewById(R.id.product_detail_author))
                    .setText(product.author_name);
            
            // With snapshotsExpanded initially true, this call sees a mode change and builds the
            // collapsed strip with its images.
            updateScreenshots(false, null);
            
            LinearLayout rightLayout = ((LinearLayout) rootView
                    .findViewById(R.id.product_detail_right_layout));
            LayoutParams rightLayoutParams = (LayoutParams) rightLayout.getLayoutParams();

            // Wrapping the right column's height makes room for the in-app or try-and-buy line
            // shown beneath it.
            if (product.tnb_enabled || product.iap_enabled) {
                TextView desc = ((TextView) rootView
                        .findViewById(R.id.product_detail_inapp_desc));
                if (product.tnb_enabled) {
                    desc.setText(R.string.tryandbuy);
                }
                desc.setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.product_detail_inapp_image)
                        .setVisibility(View.VISIBLE);
                rightLayoutParams.height = LayoutParams.WRAP_CONTENT;
                rightLayout.setLayoutParams(rightLayoutParams);
            }

            // The update-phone action and both dialog buttons are only wired for products the OS
            // version check rejects; pressing the action shows the dialog.
            if (!Utils.isProductOsVersionCompatible(product)) {
                rootView.findViewById(R.id.product_details_updatePhoneText)
                        .setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.product_details_updatePhoneAction)
                        .setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.product_details_updatePhoneAction)
                        .setOnClickListener(buttonPressHandler);
                rootView.findViewById(R.id.dialogCancel)
                        .setOnClickListener(buttonPressHandler);
                rootView.findViewById(R.id.dialogContinue)
                        .setOnClickListener(buttonPressHandler);
            }
            
            // Set ratings.
            ratingReviewsContainer.removeAllViewsInLayout();
            // The count text is added after the stars, with 16 px left padding and a 20 px text
            // size.
            RatingStars.addToView(ratingReviewsContainer,
                    product.statistics_rating);
            LinearLayout.LayoutParams reviewslp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            TextView reviews = new TextView(ratingReviewsContainer.getContext());
            reviews.setLayoutParams(reviewslp);
            reviews.setPadding(16, 0, 0, 0);
            reviews.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0f);
            reviews.setText(String.valueOf(product.statistics_ratingcount));
            ratingReviewsContainer.addView(reviews);
            // Added before setText so that the layout pass caused by the new text already sees
            // this listener. Once the text needs more than MAXLINES lines and is not expanded,
            // updateSummary splits it.
            productDetail1
                    .addOnLayoutChangeListener(new OnLayoutChangeListener() {

                        @Override
                        public void onLayoutChange(View v, int left, int top,
                                int right, int bottom, int oldLeft, int oldTop,
                                int oldRight, int oldBottom) {

                            if (productDetail1.getLineCount() > MAXLINES
                                    && !detailsExpanded) {
                                updateSummary();

                            }
                        }
                    });
            productDetail1.setText(product.summary);

            // subproductversion must be non-null. An empty version hides both the label and the
            // number.
            String version = product.subproductversion;

            if (version.isEmpty()) {
                rootView.findViewById(R.id.product_details_version)
                        .setVisibility(View.GONE);
                rootView.findViewById(R.id.product_details_versionnumber)
                        .setVisibility(View.GONE);
            } else {
                ((TextView) rootView.findViewById(R.id.product_details_version))
                        .setText(version);
            }

            // A non-numeric content_size leaves the size unknown.
            try {
                contentSize = Integer.parseInt(product.content_size);
            } catch (NumberFormatException e) {
                contentSize = 0;
            }
            // When the size is unknown, the size view keeps its layout text.
            if (contentSize > 0) {
                ((TextView) rootView.findViewById(R.id.product_detail_size))
                        .setText(Utils.toSizeString(contentSize, true));
            }

            ((ImageView) rootView.findViewById(R.id.product_detail_agerating))
                    .setImageResource(Utils.ageRatingResource(product
                            .agerating));

            // Must come after contentSize is set, because a download already in progress shows its
            // percentage through onProgressUpdate from here.
            updateDisplay();


            TextView subCategoryTag = ((TextView) rootView
                    .findViewById(R.id.product_detail_subcategory));
            if (!product.subcategory.label.isEmpty()) {
                subCategoryTag.setText(product.subcategory.label);
                subCategoryTag.setVisibility(View.VISIBLE);
                subCategoryTag.setOnClickListener(buttonPressHandler);
            } else {
                subCategoryTag.setVisibility(View.GONE);
            }

            CompactProducts relatedProducts = product.related_Products;
            // The SEE MORE link appears when there are at least three related products, that is,
            // when the three tiles are full.
            if (relatedProducts.getData().length >= MAX_ICONS_PER_LIST) {
                rootView.findViewById(R.id.youmightlike_showmore)
                        .setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.youmightlike_showmore)
                        .setOnClickListener(buttonPressHandler);
            }

            LinearLayout youMightLike = (LinearLayout) rootView
                    .findViewById(R.id.youmightlike_icons);
            youMightLike.removeAllViewsInLayout();
            // At most three related products become tiles. Each tile's tag is the product URL,
            // which imagePressed opens through the default branch of buttonPressHandler.
            for (int i = 0; i < relatedProducts.getData().length
                    && i < MAX_ICONS_PER_LIST; i++) {
                CompactProduct relatedProduct = relatedProducts.getData()[i];

                ViewGroup ll = (ViewGroup) li.inflate(R.layout.product_icon,
                        youMightLike, false);
                ll.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LayoutParams.WRAP_CONTENT, 1.0f));
                ll.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                ((TextView) ll.findViewById(R.id.productName))
                        .setText(relatedProduct.title);
                LinearLayout lls = (LinearLayout) ll
                        .findViewById(R.id.ratingstars_layout);
                lls.setVisibility(View.VISIBLE);
                lls.removeAllViewsInLayout();
                RatingStars.addToView(lls,
                        relatedProduct.statistics_rating);
                ll.setTag(relatedProduct.url);
                ll.setOnClickListener(buttonPressHandler);
                youMightLike.addView(ll);
                BitmapCache
                        .instance()
                        .bind(relatedProduct.icon_small,
                                ProductDetailFragment.mPlaceHolderBitmap,
                                (ImageView) ll.findViewById(R.id.productIcon),
                                this);
            }
            
            
            // Populate developer link and email.
            if (!product.publishersupporturl.isEmpty()) {
                TextView publisherUrl = (TextView) rootView
                        .findViewById(R.id.developerwebsiteurl);
                publisherUrl.setVisibility(View.VISIBLE);
                publisherUrl.setText(product.publishersupporturl);
                publisherUrl.setOnClickListener(sendWebsiteUrlHandler);
                if (Utils.isLayoutRtl()) {
                    publisherUrl.setGravity(Gravity.RIGHT);
                }
                rootView.findViewById(R.id.developerwebsite).setVisibility(
                        View.VISIBLE);
                rootView.findViewById(R.id.developerwebsite).setOnClickListener(
                        sendWebsiteUrlHandler);
            }

            if (!product.publishersupportemail.isEmpty()) {
                TextView publisherEmail = (TextView) rootView
                        .findViewById(R.id.developeremailid);
                publisherEmail.setVisibility(View.VISIBLE);
                publisherEmail.setText(product.publishersupportemail);
                publisherEmail.setOnClickListener(sendEmailHandler);
                if (Utils.isLayoutRtl()) {
                    publisherEmail.setGravity(Gravity.RIGHT);
                }
                rootView.findViewById(R.id.developeremail).setVisibility(
                        View.VISIBLE);
                rootView.findViewById(R.id.developeremail).setOnClickListener(
                        sendEmailHandler);
            }

            // Both follow-up requests need the parsed product, and their replies come back through
            // requestSuccess by id.
            downloadReviews();
            downloadProductsByPublisher();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception above, so a bad reply still shows the partly filled page
        // instead of an endless spinner.
        rootView.findViewById(R.id.marker_progress).setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    private void updateSummary() {
        // Splits the text only once: a visible overflow block or an expanded summary stops further
        // splits.
        if (!detailsExpanded && productDetail2.getVisibility() != View.VISIBLE) {
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Line index MAXLINES is the first line past the visible ones. Everything
                    // from its start goes into productDetail2. This is posted so that getLayout()
                    // reflects the layout pass that triggered the call.
                    int startOfHiddenLines = productDetail1.getLayout()
                            .getLineStart(MAXLINES);

                    String twoText = productDetail1.getText().toString()
                            .substring(startOfHiddenLines);
                    productDetail2.setText(twoText);

                    productDetail2.setVisibility(View.VISIBLE);
                    productDetail2.invalidate();
                    
                    
                }
            });

        }
    }

    private void updateDisplay() {
        if (product != null) {
            // Maps the current install state to one display. States not listed in the switch leave
            // the screen unchanged.
            int current = determineProductInstallState();
            Log.d(TAG, "updateDisplay current state = " + current + " installState = " + installState);
            switch (current) {
            // Download completed
            case 5: {
                // A finished download is passed to InstallManager for installation; the screen is
                // redrawn when the next state arrives.
                InstallManager.instance().installDownloadedItem(product.productid);
            }
                break;
            // Not initiated, installed, open
            case 0:
            case 4:
            case 8:
                updateDisplayOnRequestComplete(current);
                break;
            // Downloading
            case 2:
                // Makes sure the stub is inflated before installProgresstext is used on the next
                // lines, and switches to a determinate bar for the byte count.
                getProgressBar().setIndeterminate(false);
                actionContainer.setVisibility(View.GONE);
                installStatusContainer.setVisibility(View.VISIBLE);
                installProgresstext.setVisibility(View.VISIBLE);
                ((TextView) rootView
                        .findViewById(R.id.product_detail_install_status_text))
                        .setText(R.string.downloading);
                rootView.findViewById(R.id.product_detail_downloadcancel)
                        .setVisibility(View.VISIBLE);
                // Shows the bytes downloaded so far at once, instead of waiting for the next
                // progress callback.
                onProgressUpdate(installId, InstallManager.instance()
                        .getDownloadedSize(product.productid));
                break;
            // Processing
            case 1:
                getProgressBar().setIndeterminate(true);
                actionContainer.setVisibility(View.GONE);
                installStatusContainer.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.product_detail_size).setVisibility(
                        View.GONE);
                installProgresstext.setVisibility(View.GONE);
                ((TextView) rootView
                        .findViewById(R.id.product_detail_install_status_text))
                        .setText(R.string.processing);
                rootView.findViewById(R.id.product_detail_downloadcancel)
                        .setVisibility(View.GONE);
                rootView.findViewById(R.id.product_detail_installResult)
                        .setVisibility(View.GONE);
                break;
            // Installing
            case 3:
                getProgressBar().setIndeterminate(true);
                actionContainer.setVisibility(View.GONE);
                installStatusContainer.setVisibility(View.VISIBLE);
                ((TextView) rootView
                        .findViewById(R.id.product_detail_install_status_text))
                        .setText(R.string.installing);
                rootView.findViewById(R.id.product_detail_downloadcancel)
                        .setVisibility(View.GONE);
                installProgresstext.setVisibility(View.GONE);
                break;
            // Download or transfer error
            case 6:
            case 7: {
                // Called only to inflate the stub; in the error states the bar itself is not
                // shown.
                getProgressBar();
                TextView installResult = (TextView) rootView
                        .findViewById(R.id.product_detail_installResult);
                installResult.setText(R.string.downloadfailed);
                installResult.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.product_detail_size).setVisibility(
                        View.VISIBLE);
                rootView.findViewById(R.id.product_detail_itemAction).setVisibility(
                        View.VISIBLE);
                // Leads to setItemActionAndText, which turns the action button into Retry for
                // states 6 and 7.
                displayActionContainer(current);
            }
                break;
            }
        }
    }

    /**
     * Used for the idle, installed and open states, and after a cancel. It restores the in-app
     * label, the size and the action button, and hides any earlier failure text.
     */
    private void updateDisplayOnRequestComplete(int current) {
        if (product.iap_enabled || product.tnb_enabled) {
            rootView.findViewById(R.id.product_detail_inapp_desc)
                    .setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.product_detail_inapp_image)
                    .setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.product_detail_size).setVisibility(
                View.VISIBLE);
        
        rootView.findViewById(R.id.product_detail_installResult).setVisibility(
                View.GONE);

        displayActionContainer(current);
    }
    
    /**
     * The rate button shows only when Utils.reviewAllowed accepts the install record and product.
     * The reviews section then uses the last review count.
     */
    private void updateRatings() {
        // Set Rating bar.
        rootView.findViewById(R.id.details_rateapp).setVisibility(
                (Utils.reviewAllowed(installedProduct, product) ? View.VISIBLE
                        : View.GONE));
        displayRatingsContainer(count);
    }

    /**
     * Fills the first {@code rating} stars of R.id.product_rating_bar inside
     * the given layout with the active star resource. Does nothing if rating
     * is 0 or less, or greater than the number of available stars.
     * 
     * @param layout
     * @param rating
     */
    private void setActiveRatingStars(ViewGroup layout, int rating) {
        // Example: rating 3 on a bar of five stars runs the loop for indices 2, 1 and 0, so the
        // first three stars light up. A rating of 0 or 6 changes nothing.
        if (rating > 0) {
            LinearLayout ll = (LinearLayout) layout
                    .findViewById(R.id.product_rating_bar);
            if (ll.getChildCount() >= rating) {
                while (--rating >= 0) {
                    ((ImageView) ll.getChildAt(rating))
                            .setImageResource(R.drawable.n_special_star_active);
                }
            }
        }
    }

    /**
     * Shows the rate banner if the activity asked for a reminder or the rate screen returned a
     * review. Return data without a reviewtitle extra, such as a cancel, is dropped.
     */
    public void updateScreenshots(boolean expand, View v) {
    	boolean remindToRate = ((ProductDetailActivity)getActivity()).getRemindToRate();
    	Intent data = reviewCommentReturnData;
    	if (!(data != null && data.hasExtra("reviewtitle"))) {
    		data = null;      		
    	}
    	updateScreenshots(expand, remindToRate || data != null, data, false, v);
    }
    
    /**
     * False for no product, no screenshot list, or an empty one. Every screenshot path returns
     * early on false.
     */
    public boolean screenshotsAvailable() {
        if (product == null ||
        		product.screenShots == null ||
        		product.screenShots.size() == 0 )
        	return false;
        return true;
    }
    
    /**
     * The strip is rebuilt only on a change of mode, when a banner is requested, or when forced.
     * The banner part after the rebuild runs whenever screenshots exist.
     */
    public void updateScreenshots(boolean expand, boolean showRateBanner, Intent data, boolean forceScreeshotsUpdate, View v) {
    	
    	if (!screenshotsAvailable()) {
    		return;
    	}
    	Enumeration<Product.ScreenShot> screenShotElements = product.screenShots.elements();
    	if (snapshotsExpanded != expand || showRateBanner || forceScreeshotsUpdate) {

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 

            // Used to position scrolling
            bannerWidth = dm.widthPixels;
            
            // The scroll step follows the mode: 420 when expanded, 152 when collapsed.
            snapshotWidth = expand ? SNAPSHOT_LARGE_WIDTH : SNAPSHOT_SMALL_WIDTH;

            // Clear the old
            snapshotLayout.removeAllViewsInLayout();
            bannerLayout.removeAllViewsInLayout();
            bannerScrollView.setVisibility(View.GONE);

            // Cache the LayouParams
            slp_portrait = new LayoutParams(snapshotWidth, LayoutParams.MATCH_PARENT);
            slp_landscape = new LayoutParams(SNAPSHOT_SMALL_LANDSCAPE_WIDTH, LayoutParams.MATCH_PARENT);

            ViewGroup.LayoutParams olp = snapshotOuterFrame.getLayoutParams();
            // Expanded, the frame takes the display height less 113. Collapsed, it takes 347 - 113
            // = 234 pixels.
            olp.height = (expand ? dm.heightPixels : NOT_EXPANDED_SNAPSHOT_OUTER_HEIGHT);
            
            olp.height -= SNAHOT_OVERLAP;
            snapshotOuterFrame.setLayoutParams(olp);

            if (expand) {
                snapshotLayout.setPadding(SNAPSHOT_SCROLL_OFFSET, 0, SNAPSHOT_SCROLL_OFFSET, 0);
            } else {
                ((ProductDetailActivity)getActivity()).setRateBannerShown(false);
                snapshotLayout.setPadding(0, 0, 0, 0);
            }
            // Each image gets the same id so bind and unbind treat it as a snapshot. Its large URL
            // is stored as the tag, which loadSnapshotImages binds. At most eight are added.
            while (screenShotElements.hasMoreElements() && snapshotLayout.getChildCount() < MAX_SNAPSHOTS ) {
                ImageView imageView = new ImageView(snapshotLayout.getContext());
                imageView.setId(R.id.product_large_image);
                imageView.setPadding( (expand ? SNAPSHOT_PADDING : 0) , 0, SNAPSHOT_PADDING, 0);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setOnClickListener(snapshotPressHandler);
                imageView.setImageResource(R.drawable.blank_image_transparent);
                imageView.setTag((screenShotElements.nextElement()).largeUrl);
                // Collapsed images get no layout params here; bind sets them once the bitmap's
                // orientation is known.
                if (snapshotWidth == SNAPSHOT_LARGE_WIDTH) {
                	imageView.setLayoutParams(slp_portrait);
                }

                snapshotLayout.addView(imageView);

            }

            // INVISIBLE rather than GONE keeps the dots' space when collapsed.
            snapshotDotsContainer.setVisibility( expand ? View.VISIBLE : View.INVISIBLE );
            loadSnapshotImages();

            int newSnapshotIndex = this.snapshotActiveIndex;
            // When expanding from a tapped image, the dots and active index jump to the child
            // whose tag matches the tapped view's tag.
            if (expand && v != null && v.getTag() != null && v.getTag() instanceof String) {
            	String snapshotTag = v.getTag().toString();
            	for (int i = 0; i < snapshotLayout.getChildCount(); i++) {
            		View snapshotView = snapshotLayout.getChildAt(i);
                	if (isSnapshotImage(snapshotView) && (snapshotTag == snapshotView.getTag().toString())) {
                		newSnapshotIndex = i; 
                		snapshotActiveIndex = i;
                		setDotsToMatchSnapshots(i);
                		break;
                	}
            	}
            }
            
            // Only perform these activities when expanding or collapsing
            if (expand != snapshotsExpanded) {
            	// The page is scrolled to 1 rather than 0, so the scroll listener does not show
            	// the action bar that hideSearchBar hides below.
            	scrollView.smoothScrollTo(0, 1);
            	final int scrollTo = newSnapshotIndex * snapshotWidth;
            	// Scrolls at once and again after layout, because the strip has just been rebuilt
            	// and may not have its full width yet.
            	snapshotScrollView.scrollTo(scrollTo, 0);
                snapshotsExpanded = expand;

                hideSearchBar();
                // Runs after the new children are laid out, so the smooth scroll reaches the
                // active snapshot.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (snapshotScrollView != null) {
                            snapshotScrollView.smoothScrollTo(scrollTo, 0);
                        }
                    }
                });
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
                // While expanded, a tap anywhere on the page collapses the snapshots.
                rootView.findViewById(R.id.product_detail_layout)
                .setOnClickListener( (snapshotsExpanded ? snapshotPressHandler : null) );
            }

    	}
        // Controlls Rating banner
        
        String reviewtitle = "";
        String reviewcomment = "";
        int reviewrating = 0;
        boolean isResultRateOnly = false;
        // A result without a title but with a rating shows the rate-only layout. With neither a
        // title nor a rating, no banner is shown.
        if (data != null) {
        	reviewtitle = data.getStringExtra("reviewtitle");
        	reviewcomment = data.getStringExtra("reviewcomment");
        	reviewrating = data.getIntExtra("reviewrating", 0);
        	
        	if (reviewtitle == null || reviewtitle.length() == 0)  {
        		if (reviewrating != 0) {
					isResultRateOnly = true;
				} else {
					showRateBanner = false;
				}
        	}
        }

        // Three pages of display width, empty, content, empty, so a swipe either way reaches a
        // blank page, which the banner touch listener then hides.
        if (showRateBanner) {
            bannerScrollView.setVisibility(View.VISIBLE);
            // bannerWidth comes from the display metrics and is only set inside the rebuild branch
            // above, so it stays 0 until a first rebuild.
            final LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(bannerWidth, LayoutParams.MATCH_PARENT);
            LinearLayout emptyItem = new LinearLayout(getActivity());
            emptyItem.setLayoutParams(blp);
            emptyItem.setBackgroundResource(android.R.color.transparent);
            bannerLayout.addView(emptyItem);

            if (data != null) {
            	if (isResultRateOnly) {
                    // Inflated without a parent and given explicit params, since its size is the
                    // banner page width set here.
                    LinearLayout rataOnlyResultLayout = (LinearLayout) inflater.inflate(R.layout.rate_only_result, null, false);
                    setActiveRatingStars(rataOnlyResultLayout, reviewrating);
                    rataOnlyResultLayout.setLayoutParams(blp);
                    rataOnlyResultLayout.setPadding(1, 0, 1, 0);
                    bannerLayout.addView(rataOnlyResultLayout);            		
            		
            	} else {
            		// Inflate layout/rate_banner_result.xml
                    RelativeLayout rateBannerLayout = (RelativeLayout) inflater.inflate(R.layout.rate_banner_result, null, false);
                    setActiveRatingStars(rateBannerLayout, reviewrating);
                    // Setup result data
                    TextView tw = (TextView) rateBannerLayout.findViewById(R.id.review_title);
                    char[] ar = reviewtitle.toCharArray();
                    tw.setText(ar, 0, ar.length);
                    tw = (TextView) rateBannerLayout.findViewById(R.id.review_comment);
                    ar = reviewcomment.toCharArray();
                    tw.setText(ar, 0, ar.length);
                    rateBannerLayout.setLayoutParams(blp);
                    rateBannerLayout.setPadding(1, 0, 1, 0);
                    bannerLayout.addView(rateBannerLayout);
            	}
            	
            } else {
            	// Inflate layout/rate_banner.xml
                LinearLayout rateBannerLayout = (LinearLayout) inflater.inflate(R.layout.rate_banner, null, false);
                // The prompt banner routes through buttonPressHandler. Its ratebannerbutton id
                // opens the rate screen.
                rateBannerLayout.setOnClickListener(buttonPressHandler);
                rateBannerLayout.setLayoutParams(blp);
                rateBannerLayout.setPadding(1, 0, 1, 0);
                bannerLayout.addView(rateBannerLayout);
            }
            
            emptyItem = new LinearLayout(getActivity());
            emptyItem.setLayoutParams(blp);
            emptyItem.setBackgroundResource(android.R.color.transparent);
            bannerLayout.addView(emptyItem);
            // Scrolls to the middle page now and again after layout, since the pages just added
            // may not be measured yet.
            bannerScrollView.scrollTo(blp.width, 0);
            ((ProductDetailActivity)getActivity()).setRateBannerShown(true);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                	bannerScrollView.scrollTo(blp.width, 0);
                }
            });
        }
    }

    /**
     * Binds every child that carries a URL tag. The cache decides whether each request is served
     * from memory or loaded.
     */
    private void loadSnapshotImages() {
        for (int i = 0; i < snapshotLayout.getChildCount(); i++) {
            View imageView = snapshotLayout.getChildAt(i);
            if (isSnapshotImage(imageView)) {
                BitmapCache.instance().bind(
                        imageView.getTag().toString(),
                        ProductDetailFragment.mPlaceHolderBitmapLarge,
                        (ImageView) imageView, this);
            }
        }
    }
    
    /**
     * True for ImageViews tagged with a non-empty String, which updateScreenshots sets on every
     * snapshot.
     */
    private boolean isSnapshotImage(View v) {
    	return (v != null && 
    			v instanceof ImageView && 
    			v.getTag() instanceof String && 
    			!v.getTag().toString().isEmpty());
    }

    // --------------------------------------------------

    public void processJsonMoreByPublisher(JSONObject o) {
        // Shows up to three other products by the same publisher and skips the current one by
        // package name. The container is hidden when none remain.
        try {
            JSONObject jo = o.getJSONObject("items");
            JSONArray ja = jo.getJSONArray("entries");
            CompactProducts compactProducts = new CompactProducts(ja);
            int size = compactProducts.getData().length;
            int load_limit = MAX_ICONS_PER_LIST;

            int listCount = 0;
            LinearLayout moreByPublisher = (LinearLayout) rootView
                    .findViewById(R.id.morebypublisher_icons);
            moreByPublisher.removeAllViewsInLayout();
            for (int i = 0; i < size && listCount < load_limit; i++) {
                CompactProduct compactProduct = compactProducts.getData()[i];

                // Example: the first four entries are A, the current product, B and C. A, B and C
                // become tiles and the current product is skipped.
                if (!compactProduct.package_name.equals(product.package_name)) {
                    listCount++;
                    ViewGroup ll = (ViewGroup) inflater.inflate(
                            R.layout.product_icon, moreByPublisher, false);
                    ll
                            .setLayoutParams(new LinearLayout.LayoutParams(0,
                                    LayoutParams.WRAP_CONTENT, 1.0f));
                    ll
                            .setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    ((TextView) ll.findViewById(R.id.productName))
                            .setText(compactProduct.title);
                    LinearLayout lls = (LinearLayout) ll
                            .findViewById(R.id.ratingstars_layout);
                    lls.setVisibility(View.VISIBLE);
                    lls.removeAllViewsInLayout();
                    RatingStars.addToView(lls,
                            compactProduct.statistics_rating);
                    ll.setTag(compactProduct.url); // on click
                    ll.setOnClickListener(buttonPressHandler);
                    moreByPublisher.addView(ll);

                    BitmapCache
                            .instance()
                            .bind(compactProduct.icon_small,
                                    ProductDetailFragment.mPlaceHolderBitmap,
                                    (ImageView) ll
                                            .findViewById(R.id.productIcon),
                                    this);
                }

            }
            // Fill the remaining slots with empty items
            for (int i = MAX_ICONS_PER_LIST - listCount; i > 0 && listCount > 0; i--) {
                // Empty tiles with the same weight keep the shown tiles at one third of the width
                // each. With no tiles shown, none are added because the container is hidden.
                ViewGroup ll = (ViewGroup) inflater.inflate(
                        R.layout.product_icon, moreByPublisher, false);
                ll
                        .setLayoutParams(new LinearLayout.LayoutParams(0,
                                LayoutParams.WRAP_CONTENT, 1.0f));
                moreByPublisher.addView(ll);
            }

            // The link text uses the author name of the first entry in the reply.
            if (listCount == 0) {
                rootView.findViewById(R.id.morebypublisher_container)
                        .setVisibility(View.GONE);
            } else {
                ((TextView) rootView.findViewById(R.id.morebypublisher_link))
                        .setText(String.format(getActivity().getString(
                                R.string.morebypublisher),
                                ((CompactProduct) compactProducts.getData()[0]).author_name));

            }

            // If by chance more related items than show.
            if (size - 1 > listCount) {
                // show More related items
                View more = rootView
                        .findViewById(R.id.morebypublisher_showmore);
                // Example: 15 entries and 3 tiles gives 14 > 3, so SEE MORE shows. 4 entries that
                // include the current product give 3 > 3, so it does not.
                more.setVisibility(View.VISIBLE);
                more.setOnClickListener(buttonPressHandler);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------
    public void processJsonReviews(JSONObject o) {

        try {
            // Any exception, such as a non-numeric rating in Integer.parseInt, is only logged.
            // Rows added before it remain, and the section visibility is still updated below.
            ReviewListData reviewListData = new ReviewListData(o);
            if (reviewListData != null) {

                CommentsData cData = reviewListData.getComments();
                CommentData comment;
                // The count comes from the reply and is also the loop bound, so each index up to
                // it is read from the comments array.
                count = reviewListData.getCommentCounts();
                ratingStarsContainer.removeAllViewsInLayout();

                // The reviews list link appears only when there are more than two reviews.
                seeMoreReviews.setVisibility(count > 2 ? View.VISIBLE : View.GONE);

                for (int i = 0; i < count; i++) {

                    comment = cData.getData()[i];
                    if (comment != null) {
                        LinearLayout v = (LinearLayout) inflater.inflate(
                                R.layout.rating_detail, container, false);

                        // Setup.
                        ((TextView) v.findViewById(R.id.rating_detail_title))
                                .setText(comment.getTitle());
                        ((TextView) v
                                .findViewById(R.id.rating_detail_username))
                                .setText(comment.getAuthor());
                        ((TextView) v.findViewById(R.id.rating_detail_comment))
                                .setText(comment.getSummary());
                        RatingStars.addToView(((LinearLayout) v
                                .findViewById(R.id.rating_detail_ratingbar)),
                                Integer.parseInt(comment.getRating()));
                        ((TextView) v.findViewById(R.id.rating_detail_date))
                                .setText(Utils.formattedReviewDate(comment.getCreated()));

                        ratingStarsContainer.addView(v);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "processJsonReviews Exception: " + e.toString());
        }

        // Runs after success or failure, using the count from this reply, or the previous count if
        // parsing failed before it was set.
        displayRatingsContainer(count);
    }

    public void downloadDetails() {
        StoreAPI.ProductDetailsParameters parameters = new StoreAPI.ProductDetailsParameters(mItemUrl);
        // The returned id is what requestSuccess compares replies against, so a retry from the
        // error dialog replaces it.
        detailsId = StoreAPIFactory.getStoreAPI().loadVariantDetails(parameters, null, listener);
    }
    
    private void displayRatingsContainer(int count) {
        boolean showReview = true;
        boolean rateAllowed = Utils.reviewAllowed(installedProduct, product);
        // The section shows when there is at least one review or rating is allowed. It is hidden
        // only when there are no reviews and rating is not allowed.
        if (count > 0 || (count == 0 && rateAllowed)) {
            showReview = false;
        }
        rootView.findViewById(R.id.product_detail_ratingsContainer)
                .setVisibility(showReview ? View.GONE : View.VISIBLE);
    }

    private void downloadProductsByPublisher() {
        if (product != null) {
            // Asks for the publisher's first page of 15 products, most downloaded first.
            // processJsonMoreByPublisher filters it down to three tiles.
            StoreAPI.ProductListParameters parameters = 
                new StoreAPI.ProductListParameters(1, 15);
            parameters.setAuthorId(product.author_id);
            parameters.setSort("mostdownloaded");
            parameters.setSortOrder("desc");
            publisherRequestId = StoreAPIFactory.getStoreAPI().loadProducts(parameters, listener);
        }
    }

    public void downloadReviews() {
        if (product != null) {
            StoreAPI.RatingsReviewsParameters parameters = new StoreAPI.RatingsReviewsParameters();
            parameters.setProductUrl(product.url);    
            // Three top-rated reviews are requested for the page; the full list is behind SEE
            // MORE.
            parameters.setCount(3);
            parameters.setPage(1);
            parameters.setSort("toprated");
            parameters.setOrder("desc");
            reviewsId = StoreAPIFactory.getStoreAPI().getRatingAndComment(parameters, listener);
        }
    }

    @Override
    public void requestSuccess(long id, JSONObject o) {
        // Each reply goes to the handler whose stored id matches. A null reply is ignored.
        if (o != null && id == detailsId) {
            processJson(o);
        }
        if (o != null && id == reviewsId) {
            processJsonReviews(o);
        }
        if (o != null && id == publisherRequestId) {
            processJsonMoreByPublisher(o);
        }
        
        // This id belongs to the download URL request from startDownload, so the reply carries the
        // URL that downloadApk stores on the product.
        if (o != null && id == installId) {            
            downloadApk(o);
        }
    }

    @Override
    public void requestFailure(long id, int code, int errorNumber,
            String errorMessage) {
        Log.d(TAG, " Request failure!!! id: " + id
                + " error:" + code + " reason:" + errorMessage);
        rootView.findViewById(R.id.marker_progress).setVisibility(View.GONE);
        // A failed download URL request becomes download error state 6, which shows Retry. Any
        // other failure opens the connection error dialog with this fragment as its listeners.
        if (id == installId) {
            // 6: download error
            handleStateChange(null, 6, -1);
            OM.getOM().OMTR030(product.productid, errorMessage);
        } else {
            // The dialog's button reissues the details request through onClick, and cancelling it
            // closes the activity through onCancel.
            ConnectionErrorDialog.show( getActivity(), this, this );
        }

    }


    @Override
    public void onProgressUpdate(long id, long total) {

        ProgressBar progressBar = getProgressBar();

        // Example: 512000 of 1024000 bytes gives 100 * 0.5 = 50 percent. The byte text is only set
        // once some bytes have arrived.
        if (progressBar != null && contentSize > 0) {
            double percent = 100 * ((double) total / (double) contentSize);
            progressBar.setProgress((int)percent);
            
            if ( total > 0 ) {
                String contentSizeString = Utils.toSizeString(contentSize, true );
                String downloadedSize = Utils.toSizeString(total, false);
                String progressString = downloadedSize + " /" + contentSizeString;
                if (installProgresstext != null) {
                    installProgresstext.setText( progressString );
                }
            }
            
        }
    }

    /**
     * Tells the request layer that callbacks must run on the UI thread, since they touch views.
     */
    @Override
    public boolean requestListenerRequiresUiHandler() {
        return true;
    }

    /**
     * Stores the state and redraws for every handled value. State 4 also sets justInstalled before
     * falling through; other states are stored without a redraw.
     */
    @Override
    public void handleStateChange(String pkgName, int state, int errorCode) {
        Log.d(TAG, "handleStateChange state = " + state);
        installState = state;
        switch (state) {

        // Install completed; falls through to refresh the display
        case 4:
            justInstalled = true;
        case 1:
        case 2:
        case 3:
        case 6:
        case 7:
        case 8:
            updateDisplay();
            break;
        }
    }

    /**
     * Incompatible products show the update-phone dialog instead of requesting a download URL.
     */
    private void startDownload() {
        if (Utils.isProductOsVersionCompatible(product)) {            
            // Only the URL is requested here; the install itself starts in downloadApk when the
            // reply arrives. State 1 shows the indeterminate processing bar meanwhile.
            installId = StoreAPIFactory.getStoreAPI().loadDownloadUrl(product.content_src, listener);
            // 1: processing
            handleStateChange(null, 1, -1);
        } else {
            handleUpdatePhone();
        }
        
    }

    /**
     * Passes the intent to startActivity without checking it.
     */
    private void launchApp(Intent launchIntent) {
        getActivity().startActivity(launchIntent);
    }

    /**
     * Hides the progress area, shows the action button with the text for this state, and refreshes
     * the rate button and reviews section.
     */
    private void displayActionContainer(int current) {
        actionContainer.setVisibility(View.VISIBLE);
        installStatusContainer.setVisibility(View.GONE);
        setItemActionAndText(current);
        updateRatings();
    }

    // Returns the install state; reports 4 (installed) when the package
    // is found on the device via PackageManager.getPackageInfo.
    private int determineProductInstallState() {
        
        int current = installState;
        
        // A stored state takes precedence; InstallManager is only asked when handleStateChange has
        // not set one or handleBackPress reset it.
        if( current == -1 ) {
            current = InstallManager.instance().getInstallState(product.productid);
        }
        
        Log.d(TAG, "determineProductInstallState state = " + current);
        
        // Refreshed on every call, so the rate and review checks that follow use the current
        // database entry.
        installedProduct = InstalledDb.instance().getProductByPackageName(
                product.package_name);
        // An idle state is upgraded to installed (4) only when the database has the product and
        // the package manager still knows its package. getPackageInfo throws NameNotFoundException
        // for a removed package, which marks it off the device.
        if (current == 0 && installedProduct != null) {

            PackageManager pm = getActivity().getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(
                        installedProduct.package_name, 0);
                Log.d(TAG, "PackageInfo pi = " + pi);
                if (pi != null) {
                    product.onDevice = 1;
                    current = 4;
                } else {
                    product.onDevice = 0;
                }
            } catch (Exception e) {
                Log.e(TAG,
                        "determineProductInstallState Exception getting packagenfo: "
                                + e.toString());
                product.onDevice = 0;
            }
        }
        Log.d(TAG, "determineProductInstallState current state = " + current);
        return current;
    }

    /**
     * Download is the default. The error states switch the button to Retry. An installed version
     * switches it to Update when one is available, and otherwise to Open or Play, or hides the
     * button when the package has no launch intent.
     */
    private void setItemActionAndText(int current) {
        int t = R.string.download;
        String version = InstallManager.instance().getInstalledVersion(product.package_name);
        final Context context = getActivity();
        // The install handler is set first, so each branch below only needs to override it.
        itemAction.setOnClickListener(installHandler);
        // 6 and 7 are the download and transfer error states
        if( current == 6 ||
                current == 7 ) {
            // retry download
            t = R.string.retry;
            itemAction.setOnClickListener(retryHandler);
        } else if (version != null && !version.isEmpty()) {
            // Reached only when InstallManager reports a non-empty installed version for the
            // package.
            boolean hasUpdate = InstallManager.instance().hasUpdate(product);
            // Check for update
            Log.d(TAG, "Update available for : " + product.package_name + " "
                    + hasUpdate);
            if (hasUpdate) {
                t = R.string.update;
            } else {
                // The launch check needs the activity's package manager, so it is skipped while
                // detached, and the button keeps the Download text.
                if (Utils.isAttached(this)) {
                    Intent it = context.getPackageManager()
                        .getLaunchIntentForPackage(product.package_name);
                    rootView.findViewById(R.id.product_detail_size).setVisibility(
                            View.GONE);
                    // A package without a launch intent cannot be opened, so the button is hidden
                    // rather than offering Open.
                    if (it == null) {
                        rootView.findViewById(R.id.product_detail_itemAction)
                                .setVisibility(View.GONE);
                    } else {
                        itemAction.setOnClickListener(launchHandler);
                        // categoryTerm must be non-null for this comparison.
                        if (product.categoryTerm.equalsIgnoreCase(GAMES)) {
                            t = R.string.action_play;
                            
                        } else {
                            t = R.string.open;
                        }
                    }

                }
           }
        }
        Log.d(TAG,
                "setItemActionAndText text: "
                        + getActivity().getResources().getText(t));
        ((Button) rootView.findViewById(R.id.product_detail_itemAction))
                .setText(t);
    }
    
    /**
     * Shows the inline update-phone dialog whose Continue button opens the device info settings,
     * and reports the block through the OM call.
     */
    private void handleUpdatePhone() {

        rootView.findViewById(R.id.dialog_container).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.dialogTitle)).setText(R.string.updatePhone);
        ((TextView) rootView.findViewById(R.id.dialogText)).setText(R.string.updatePhoneDialogText);
        OM.getOM().OMTR030(product.productid,
                "update phone");
    }

    /**
     * Sets a loaded bitmap, but only while attached. Snapshots get sizing by orientation, and the
     * product icon is also given to InstallManager for the notification. Every bound view is
     * recorded in managedViews.
     */
    @Override
    public void bind(final ImageView view, final Bitmap bitmap, BitmapCall call) {

        if (Utils.isAttached(this) && view != null) {
            switch (view.getId()) {
            case R.id.product_large_image:
                // Taller-than-wide images use the portrait params, whose width follows the current
                // mode.
                if (bitmap.getWidth() < bitmap.getHeight()) {
                	
                	view.setLayoutParams(slp_portrait);
                    view.setImageDrawable(new ImageDrawable(
                            getResources(), bitmap, null, call));

                } else {
                	
                	// Wide images use the fixed 400 px landscape width. When expanded they are
                	// rotated 90 degrees, and the original is shown if rotation returns null.
                	view.setLayoutParams(slp_landscape);

                	if (snapshotWidth == SNAPSHOT_LARGE_WIDTH) {
                        Bitmap large = rotateBitmap(bitmap);
                        view.setImageDrawable(new ImageDrawable(
                                getResources(), large != null ? large : bitmap, null, call));
                	} else {
                        view.setImageDrawable(new ImageDrawable(
                                getResources(), bitmap, null, call));
                	}

                }
                break;
            case R.id.product_detail_image:
                view.setImageDrawable(new ImageDrawable(getResources(), bitmap,
                        null, call));
                // The bitmap also becomes the download notification's large icon.
                InstallManager.instance().setNotificationLargeIcon(bitmap, this);
                break;
            default:
                view.setImageDrawable(new ImageDrawable(getResources(), bitmap,
                        null, call));
                break;
            }
            managedViews.addBinded(view, call);
        }
    }

    @Override
    public void unbind(final ImageView view, BitmapCall call) {
        if (view != null && call != null) {
            // For bitmaps served from the cache while attached, only snapshots more than three
            // positions from the active one are released, and all other views keep their images.
            // Bitmaps from other sources, or unbinds after detaching, always fall back to the
            // placeholder.
            if (call.getSource() == BitmapCall.SOURCE.CACHE && Utils.isAttached(this) ) {
                switch (view.getId()) {
                case R.id.product_large_image: {
                    // Keep snapshots near the active one bound
                    int i = snapshotLayout.indexOfChild(view);
                    // A view not found in the strip (index -1) is also kept.
                    if (i < 0 
                            || (i >= snapshotActiveIndex - SNAPSHOT_BIND_RANGE 
                            && i <= snapshotActiveIndex + SNAPSHOT_BIND_RANGE)) {
                        return;
                    }                   
                }
                    break;
                default:
                    return;
                }
            }

            // Replaces the image with the call's placeholder and records the view so onResume can
            // rebind it.
            view.setImageBitmap(call.getPlaceHolder());
            managedViews.addUnbinded(view, call);
        } else {
            Log.d(TAG, "View or Call null!");
        }
    }
    
    private Bitmap rotateBitmap(Bitmap b) {
    	Matrix m = new Matrix();
    	// createBitmap applies the matrix and sizes the result to the rotated bounds, so a 300 x
    	// 200 image becomes 200 x 300.
    	m.preRotate(90, b.getWidth(), b.getHeight());

    	return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

    @Override
    public void onCancel(DialogInterface di) {
    	Log.d(TAG, "ConnectionErrorDialog onCancel");
    	// Closing the connection error dialog without retrying leaves the page empty, so the
    	// activity is finished unless the fragment is detached.
    	if (!isDetached()) {
			getActivity().finish();
		}
    }

    @Override
    public void onClick(DialogInterface di, int which) {
    	Log.d(TAG, "ConnectionErrorDialog onclick");
        // Shows the loading marker again and repeats the details request; its reply goes through
        // requestSuccess as before.
        rootView.findViewById(R.id.marker_progress).setVisibility(View.VISIBLE);	
    	downloadDetails();
    }
}
