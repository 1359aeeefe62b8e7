/*
 * Builds a custom action bar view for the host activity with action icons, a restyled SearchView
 * using CustomSearchCursorAdapter, and optional sliding tabs. Icon clicks clear the search and go
 * first to the activity, if it implements CustomToolbarInterface, and otherwise to MenuHelper. The
 * tab labels are laid out three times in a horizontal scroll view, and selectedTab indexes that
 * strip. A tap or swipe animates the scroll to the new tab; when the animation ends, updateTabs
 * moves the selection back by one copy's length if it has drifted into an outer copy, giving
 * wrap-around. animationRunning is shared by the touch, layout and animator callbacks to block
 * swipes and re-centering while a scroll is animating.
 */
package com.nokia.nstore.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.nokia.nstore.MenuHelper;
import com.nokia.nstore.R;

public class CustomToolbar implements Animator.AnimatorListener {
    private static final String TAG = "NStore:CustomToolbar";

    public static CustomToolbar create(Activity activity) {
        return new CustomToolbar(activity);
    }

    /**
     * Both stay null when the activity has no action bar.
     */
    public SearchView searchView = null;
    public View toolbarView = null;
    
    View.OnLayoutChangeListener scrollLayoutChangeListener = null;
    HorizontalScrollView tabScrollView = null;
    
    Activity activity = null;
    ViewGroup toolbarContainer = null;
    View tabContainer = null;
    LinearLayout tabs = null;
    /**
     * Set when an animation starts or a swipe begins, and cleared after the animation ends or
     * after updateTabs' posted re-scroll.
     */
    boolean animationRunning = false;
    public int animationDuration = 0;
    /**
     * This is a position in the tripled strip, not an index into tabTags; getCurrentTabIndex
     * reduces it modulo the tab count.
     */
    int selectedTab = 1;
    /**
     * Screen width divided by the tab count, so the whole screen holds exactly that many tabs.
     */
    int tabWidth = 0;
    String[] tabTags = null;
    String[] tabLabels = null;
    
    /**
     * Tab title text color for the selected and the unselected state, applied to every tab by
     * createTab.
     */
    ColorStateList colorStateList = new ColorStateList(new int[][] {{ android.R.attr.state_selected }, {-android.R.attr.state_selected }}, 
                                                       new int[] {-15685682, -13158601});

    public CustomToolbar(Activity host) {
        activity = host;
        animationDuration = host.getResources().getInteger(R.integer.config_mediumAnimTime) - 500;

        // Window features can only be requested before the activity's content is set, so this
        // constructor has to run before setContentView.
        host.requestWindowFeature(30);
        host.requestWindowFeature(11);

        ActionBar actionBar = host.getActionBar();
        // All view lookups, listeners and the custom view itself depend on the action bar; without
        // one, only the activity and animation duration are set.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);

            toolbarView = host.getLayoutInflater().inflate(R.layout.custom_toolbar, null);
            toolbarContainer = (ViewGroup)toolbarView.findViewById(R.id.toolbar_container);
            tabContainer = toolbarView.findViewById(R.id.toolbar_tab_container);
            tabScrollView = (HorizontalScrollView)toolbarView.findViewById(R.id.toolbar_tab_scroll_container);
            tabs = (LinearLayout)toolbarView.findViewById(R.id.toolbar_tabs);

            // This must come after toolbarView is inflated, because it looks up buttons inside it.
            updateToolbarActions();

            SearchManager searchManager = (SearchManager) host.getSystemService(Context.SEARCH_SERVICE);
            searchView = (SearchView)toolbarView.findViewById(R.id.seachView);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(host.getComponentName()));
            searchView.setIconifiedByDefault(false);
            searchView.setFocusable(false);
            searchView.setSuggestionsAdapter(new CustomSearchCursorAdapter(host, searchView, 
                    searchManager.getSearchableInfo(host.getComponentName())));

            // Make the drop-down full screen height and change alignment on focus
            int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            if (id != 0) {
                final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView)searchView.findViewById(id);                       
                DisplayMetrics metrics = host.getResources().getDisplayMetrics();
                // The suggestions drop-down is made as tall as the whole screen, in pixels.
                autoCompleteTextView.setDropDownHeight(metrics.heightPixels);
                autoCompleteTextView.setDropDownBackgroundResource(R.color.background);
                autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)searchView.getLayoutParams();
                        // With focus, the search view is anchored to the parent's right edge and
                        // the LEFT_OF rule is removed by passing 0; without focus it goes back to
                        // the left of action_home.
                        if (hasFocus) {
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            params.addRule(RelativeLayout.LEFT_OF, 0);
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                            params.addRule(RelativeLayout.LEFT_OF, R.id.action_home);
                        }
                        searchView.setLayoutParams(params);
                        searchView.requestLayout();
                    }
                });
                
                // Consume long presses while the input box is empty
                autoCompleteTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press only while the field is empty;
                        // otherwise the default long-press handling runs.
                        return autoCompleteTextView.getText() == null 
                            || autoCompleteTextView.getText().length() == 0; 
                    }
                    
                });
            }
            
            // Move the search text to the bottom by walking the search view's child layouts
            LinearLayout searchFrame = (LinearLayout)searchView.getChildAt(0);
            // The child indices and casts assume the platform SearchView's internal child order:
            // frame, then its third child as the row, then the row's second child as the text
            // layout.
            LinearLayout searchRow = (LinearLayout)searchFrame.getChildAt(2); 
            LinearLayout searchTextLayout = (LinearLayout)searchRow.getChildAt(1);
            AutoCompleteTextView autoComplete = (AutoCompleteTextView)searchTextLayout.getChildAt(0);
            // The size is in raw pixels, so it is not scaled by screen density.
            autoComplete.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
            autoComplete.setHintTextColor(searchView.getContext().getResources().getColor(R.color.search_gray));
            
            LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams)searchTextLayout.getLayoutParams();
            textLayoutParams.gravity = Gravity.BOTTOM;
            autoComplete.getLayoutParams().height = 58;
            // The text layout gets the same 58-pixel height as the text field, and both are
            // bottom-aligned.
            textLayoutParams.height = autoComplete.getLayoutParams().height;
            autoComplete.setGravity(Gravity.BOTTOM);
            autoComplete.setLayoutParams(textLayoutParams);
            
            LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams)searchRow.getLayoutParams();
            rowParams.leftMargin = 0;
            rowParams.rightMargin = 0;
            searchRow.setLayoutParams(rowParams);
            
            // Collapse the row's first icon to zero width
            ((ImageView)searchRow.getChildAt(0)).getLayoutParams().width = 0;
            
            // Resize the close button
            final int closeButtonId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
            // The close button is sized in raw pixels, like the text field.
            ImageView closeButtonImage = (ImageView)searchView.findViewById(closeButtonId);
            closeButtonImage.getLayoutParams().width = 52;
            closeButtonImage.getLayoutParams().height = 52;
            
            // Every ImageView child plus action_myapps is routed to menuHandler; other children
            // keep their own behavior.
            for (int i = 0; i < toolbarContainer.getChildCount(); i++) {
                View child = toolbarContainer.getChildAt(i);
                if (child instanceof ImageView || child.getId() == R.id.action_myapps) {
                    child.setOnClickListener(menuHandler);
                }
            }

            // Center tab items when laid out
            scrollLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // After any relayout, such as a rotation, the strip snaps back to the selected
                    // tab without animation, unless an animated scroll is already running.
                    if (!animationRunning) {
                        scrollTo(false);
                    }
                }
            };
            toolbarView.addOnLayoutChangeListener(scrollLayoutChangeListener);
            tabScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch (View v, MotionEvent event) {
                    // A swipe is a move with more than one historical sample whose oldest and
                    // newest x differ by more than 10 pixels. For example, x going from 100 to 130
                    // is a rightward drag, giving dir -1 (the previous tab); a leftward drag gives
                    // +1.
                    if (!animationRunning && event.getAction() == MotionEvent.ACTION_MOVE 
                        && event.getHistorySize() > 1
                        && Math.abs(event.getHistoricalX(event.getHistorySize() - 1) 
                                    - event.getHistoricalX(0)) > 10) {
                        
                        onSwipe(event.getHistoricalX(event.getHistorySize() - 1) > event.getHistoricalX(0) ? -1 : 1);
                    }
                    
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Because every touch is consumed, the scroll view never scrolls by
                        // dragging itself; lifting the finger is turned into a click on the scroll
                        // view.
                        v.callOnClick();
                    }
                    
                    return true;
                }
            });

            actionBar.setCustomView(toolbarView);
            // Adds the custom-view flag while keeping the display options already set.
            actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * The three named activities get the home button, and every other activity gets the my-apps
     * button instead; this matches on the activity's local class name.
     */
    private void updateToolbarActions() {
        Log.d(TAG, "activity " + activity.getLocalClassName());
        String activityName = activity.getLocalClassName();
        if (activityName.equals("InstalledListActivity")
                || activityName.equals("UpdateAllActivity")
                || activityName.equals("MyAppsActivity")) {
            toolbarView.findViewById(R.id.action_home).setVisibility(View.VISIBLE);
        } else {
            toolbarView.findViewById(R.id.action_myapps).setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener menuHandler = new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
            boolean consumed = false;
            
            // Clear search on action
            onClearSearch();

            // The activity gets the first chance; MenuHelper handles the id only when the activity
            // is not a CustomToolbarInterface or returns false.
            if (activity instanceof CustomToolbarInterface) {
                consumed = ((CustomToolbarInterface)activity).onToolbarItemSelected(clickedView.getId());
            }
            
            if (!consumed) {
                MenuHelper.onOptionsItemSelected(activity, clickedView.getId());
            }
        }
    };

    View.OnClickListener tabHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps on the tab that is already selected are ignored. The loop selects only the
            // tapped view and finds its position in the strip, which runs from 0 to three times
            // the tab count minus 1.
            if (!view.findViewById(R.id.tab_title).isSelected()) {
                // slide!
                int newSelectedTab = selectedTab;
                for (int i = 0; i < tabs.getChildCount(); i++) {
                    View v = tabs.getChildAt(i);

                    v.findViewById(R.id.tab_title).setSelected(v.equals(view));
                    
                    if (v.equals(view)) {
                        newSelectedTab = i;
                    }
                }

                selectTab(view, newSelectedTab);
            }
        }
    };

    /**
     * The activity is told the change in strip position, for example +1 when going from 4 to 5,
     * then the strip scrolls to the new tab with animation.
     */
    private void selectTab(View view, int newSelectedTab) {
        // This has to calculated before selectedTab is changed, or then positiveChange is always 0 case.
        final int positiveChange = newSelectedTab - selectedTab;
        selectedTab = newSelectedTab;

        if (activity instanceof CustomToolbarTabListener) {
            ((CustomToolbarTabListener)activity).onToolbarTabPressed(view, positiveChange);
        }

        scrollTo(true);
    }

    public void onClearSearch() {
        if (searchView != null) {
            searchView.setQuery(null, false);
            searchView.clearFocus();
        }
    }

    /**
     * Only steps of +1 or -1 are accepted. animationRunning is set before the tab changes, so
     * further swipes are ignored until the animation and any wrap-around finish.
     */
    public void onSwipe(int dir) {
        if (!animationRunning && (dir == 1 || dir == -1)) {
            int newSelectedTab = selectedTab + dir;
            animationRunning = true;
            selectTab(tabs.getChildAt(newSelectedTab), newSelectedTab);
        }
    }

    public void addTabs(String[] tags, int[] labels, int selectedTabIndex) {
        // Resolves each string resource id to its text, then uses the string overload.
        String[] l = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            l[i] = activity.getString(labels[i]);
        }
        addTabs(tags, l, selectedTabIndex);
    }

    public void addTabs(String[] tags, String[] labels, int selectedTabIndex) {
        // Needs matching tag and label arrays with at least two entries; otherwise nothing is set
        // up and the tab container stays as it was.
        if (tags != null 
           && labels != null 
           && tags.length == labels.length
           && tags.length > 1) {

            // sliding tabs supports at least two tabs
            tabTags = tags.clone();
            // The arrays are copied, so later changes by the caller do not affect the tabs. The
            // start position is then placed in the middle copy: with 3 tabs and selectedTabIndex
            // 0, selectedTab becomes 3.
            tabLabels = labels.clone();

            // set initial tab to the center
            selectedTab = tabTags.length + selectedTabIndex;

            // calculate the width of a tab
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // Integer division: for example, 480 pixels and 3 tabs give 160 pixels per tab, and
            // any remainder is dropped.
            tabWidth = width / tabTags.length;

            tabContainer.setVisibility(View.VISIBLE);

            createTabs();
        }
    }

    public String getTab(int tag) {  
        // Returns the tag of the strip child at this position, or "" when there are no tabs, when
        // the position is 0 or less or past the last child, or when the tag is not a String.
        return tabs == null || tag <= 0 || tag >= tabs.getChildCount() || ((View)tabs.getChildAt(tag)).getTag() instanceof String == false ? "" : ((View)tabs.getChildAt(tag)).getTag().toString();              
    }
    
    public int getCurrentTabIndex() {
        // Maps a strip position back to a tag index; with 3 tabs, position 4 gives 1. addTabs must
        // have run first, because tabTags is null until then.
        return selectedTab % tabTags.length;
    }
    
    private void createTabs() {
        // add tabs to container
        tabs.removeAllViewsInLayout();

        // The outer loop makes three copies; j is the tag index within a copy, and position keeps
        // counting across copies for justification.
        for (int i = 0, position = 0; i < 3; i ++) {
            for (int j = 0; j < tabTags.length; j ++, position ++) {
                tabs.addView(createTab(j, position));
            }
        }
    }

    /**
     * @return boolean swapped
     */
    private boolean updateTabs() {
        // reuse old tabs to avoid adding/removing new views.
        Handler handler = null;

        // <= first real tag
        if (selectedTab <= 1) {
            // With 3 tabs, position 1 (in the first copy) becomes 4, and position 7 (in the third
            // copy) becomes 4 in the next branch; the same tab is now selected in the middle copy.
            selectedTab += tabTags.length;
            handler = new Handler();

        // > last real tag
        } else if (selectedTab > tabTags.length * 2) {
            selectedTab -= tabTags.length;
            handler = new Handler();
        }

        
        if (handler != null) {
            // The moved selection lands in the middle copy, so only those tabs need their selected
            // state and gravity refreshed.
            justifyTabs(true);

            // scroll to the moved selection without animation
            handler.post(new Runnable() {
                // The jump is posted to run after the current callback finishes; only then is
                // animationRunning cleared, so swipes stay blocked until the strip has moved.
                @Override public void run() {
                    scrollTo(false);
                    animationRunning = false;
                }
            });
            
            // onAnimationEnd stores this result, so true keeps animationRunning set until the
            // posted runnable clears it.
            return true;
        
        } else {
            // No wrap was needed, so the animation is simply over.
            return false;
        }
    }

    /**
     * tag indexes tabTags and tabLabels, while view is the position in the strip, used to decide
     * selection and gravity.
     */
    private View createTab(int tag, int view) {
        LinearLayout layout = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.custom_toolbar_tab, null);
        // Every tab is exactly tabWidth wide, which the scroll offset in scrollTo relies on.
        layout.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setTag(tabTags[tag]);

        TextView title = (TextView)layout.findViewById(R.id.tab_title);
        title.setTextColor(colorStateList);
        title.setText(tabLabels[tag]);

        justifyTab(layout, view);

        layout.setOnClickListener(tabHandler);

        return layout;
    }

    private void justifyTabs(boolean newTabsOnly) {
        // newTabsOnly covers only the middle copy, from n up to 2n; otherwise every child in the
        // strip is covered.
        int from = newTabsOnly ? tabTags.length : 0;
        int to = newTabsOnly ? tabTags.length * 2 : tabs.getChildCount();

        for (int i = from; i < to; i ++) {
            justifyTab(tabs.getChildAt(i), i);
        }
    }

    /**
     * The selected tab's title is centered; titles before it are left-aligned and titles after it
     * are right-aligned.
     */
    private void justifyTab(View view, int position) {
        // gravity magic
        TextView title = (TextView)view.findViewById(R.id.tab_title);
        title.setSelected(position == selectedTab);

        if (position < selectedTab) {
            title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (position > selectedTab) {
            title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            title.setGravity(Gravity.CENTER);
        }
    }

    private void scrollTo(final boolean animated) {
        // Scrolls so that one tab stays visible to the left of the selected one; for example,
        // selectedTab 4 with 160-pixel tabs scrolls to 480.
        final int scrollTo = (selectedTab - 1) * tabWidth;
        final int duration = animationDuration;
        Handler handler = new Handler();
        
        // The scroll is posted so that it runs after the current layout or click handling has
        // finished.
        handler.post(new Runnable() {
            @Override public void run() {
                if (animated) {
                    ObjectAnimator animator = ObjectAnimator.ofInt(tabScrollView, "scrollX", scrollTo);  
                    animator.setDuration(duration);
                    // Registering this class makes onAnimationEnd run updateTabs for wrap-around.
                    animator.addListener(CustomToolbar.this);
                    animator.start();
                    
                    // Selection and gravity are updated across all three copies as soon as the
                    // animation starts.
                    justifyTabs(false);
                
                } else {
                    tabScrollView.scrollTo(scrollTo, 0);
                }
            }
        });
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
        animationRunning = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // False when no wrap-around happened; true when the posted re-scroll in updateTabs still
        // has to clear the flag.
        animationRunning = updateTabs();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
    
}
