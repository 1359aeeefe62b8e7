/*
 * Shows up to five products side by side in a CarouselScrollView and scrolls it by one item width
 * every five seconds, with one dot per item. An ObjectAnimator moves scrollX, and its end callback
 * queues the next step, so only one scroll is ever pending. An extra copy of the first item after
 * the last one lets the scroll move forward and then jump back to zero without a visible break.
 * Large images come from BitmapCache only for the visible item and the next one. This class is the
 * BitmapCall listener, and ManagedViews records bound views so onPause and onResume can unbind and
 * rebind them.
 */
package com.nokia.nstore.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nokia.nstore.NStoreApplication;
import com.nokia.nstore.R;
import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.storage.bitmap.BitmapCache;
import com.nokia.nstore.storage.bitmap.BitmapCall;
import com.nokia.nstore.storage.bitmap.ImageDrawable;
import com.nokia.nstore.storage.bitmap.ManagedViews;

import java.util.Vector;

public class Carousel implements BitmapCall.Listener, Animator.AnimatorListener {
    private static final String TAG = "NStore:Carousel";
    
    /**
     * Caps both the number of items created and the number of dots; extra products are ignored.
     */
    public static final int MAX_ITEMS = 5;
    
    private static final int AUTO_SCROLL_INTERVAL = 5000;
    private static final int AUTO_SCROLL_ANIMATION_DURATION = 500;
    
    /**
     * Decoded once when the class loads and shared by every carousel, so the application context
     * must already exist by then.
     */
    static Bitmap mPlaceHolderBitmapLarge = BitmapFactory.decodeResource(NStoreApplication.getContext().getResources(), R.drawable.blank_image_large);
    
    CompactProduct[] products = null;
    View rootView = null;
    CarouselScrollView carouselScrollView = null;
    LinearLayout carouselLayout = null;
    LinearLayout carouselDotsLayout = null;
    LayoutInflater inflater = null;
    /**
     * Must be set before bindToView, because bindToView copies it into the scroll view only once.
     */
    public ViewPager pager = null;
    ManagedViews managedViews = new ManagedViews();
    
    Resources resources = NStoreApplication.getContext().getResources();
    
    int numItems = 0;
    int itemWidth = 0;
    int itemHeight = 0;
    /**
     * Index of the product now shown, from 0 to numItems - 1; doAutoScroll wraps it back to 0.
     */
    int activeIndex = 0;
    boolean isPaused = false;
    Vector<View> items = new Vector<View>();
    Handler uiHandler = new Handler();
    ObjectAnimator animator = null;
    /**
     * True while a scroll step is queued or running, so startAutoScroll never queues a second one;
     * onAnimationEnd and onPause clear it.
     */
    boolean animationStarted = false;
    
    public Carousel(Activity activity, CompactProduct[] products) {
        this.inflater = activity.getLayoutInflater();
        this.products = products;
    }
    
    /**
     * Only the first call has any effect; later calls with another view are ignored.
     */
    public void bindToView(View view) {
        if (rootView == null) {
            rootView = view;
            carouselLayout = (LinearLayout) view.findViewById(R.id.carousel_list);
            carouselDotsLayout = (LinearLayout) view.findViewById(R.id.carousel_dots);
            carouselScrollView = (CarouselScrollView) view.findViewById(R.id.carousel_container);
            carouselScrollView.pager = pager;
            // Sizes every item to the measured size of carousel_layout so that one item fills one
            // page. itemWidth is also the step used for all scroll offsets.
            view.findViewById(R.id.carousel_layout).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (itemWidth != v.getMeasuredWidth() || itemHeight != v.getMeasuredHeight()) {
                        itemWidth = v.getMeasuredWidth();
                        itemHeight = v.getMeasuredHeight();
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                        for (int i = 0; i < carouselLayout.getChildCount(); i++) {
                            carouselLayout.getChildAt(i).setLayoutParams(lp);
                        }
                    }
                }
            });
            loadCarousel();
        }
    }
    
    private void setDotsToMatchItems() {
        // numItems is the product count capped at MAX_ITEMS: 8 products give 5, 3 give 3. No dots
        // are added for a single product.
        numItems = (products == null ? 0 : (products.length > MAX_ITEMS ? MAX_ITEMS : products.length));
        carouselDotsLayout.removeAllViews();
        for (int imageId = 0; numItems > 1 && imageId < numItems; imageId++) {
            ImageView imageViewDot = new ImageView(carouselDotsLayout.getContext());
            imageViewDot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            imageViewDot.setImageResource((imageId == activeIndex ? R.drawable.dot_active : R.drawable.dot_inactive));
            imageViewDot.setPadding(5, 0, 5, 0);
            carouselDotsLayout.addView(imageViewDot);
        }
    }
    
    private void updateDots() {
        for (int i = 0; i < carouselDotsLayout.getChildCount(); i++) {
            int index = (i < MAX_ITEMS ? i : 0);
            View dot = carouselDotsLayout.getChildAt(index);
            if (dot instanceof ImageView) {
                ((ImageView) dot).setImageResource(index == activeIndex ? R.drawable.dot_active : R.drawable.dot_inactive);
            }
        }
    }
    
    /**
     * Skipped while paused. Only items with an image tag are handled; the tag is the cache key set
     * in createItem.
     */
    private void bindImages() {
        if (!isPaused) {
            for (int i = 0; i < carouselLayout.getChildCount(); i++) {
                View imageView = null;
                View v = carouselLayout.getChildAt(i);
                if (v != null) {
                    imageView = v.findViewById(R.id.carousel_item_image);
                }
                if (imageView != null && imageView.getId() == R.id.carousel_item_image && imageView.getTag() != null) {
                    // Binds the active item and the one after it, and unbinds all others. For
                    // example, activeIndex 2 binds children 2 and 3. When the active item is the
                    // fifth, child 0 is also bound because the carousel jumps back to it next.
                    if (i == activeIndex ||
                            i == activeIndex + 1 ||
                            (i == 0 && activeIndex == MAX_ITEMS - 1)) {
                        BitmapCache.instance().bind(imageView.getTag().toString(), mPlaceHolderBitmapLarge, (ImageView) imageView, this);
                    } else {
                        BitmapCache.instance().unbind(imageView.getTag().toString(), mPlaceHolderBitmapLarge, (ImageView) imageView, this);
                    }
                }
            }
        }        
    }
    
    /**
     * Does nothing while an animation is still running. The scroll target is computed before
     * activeIndex wraps. With 3 items and activeIndex 2, it scrolls to 3 * itemWidth, which is the
     * copy of item 0, and activeIndex becomes 0. onAnimationEnd then jumps to scrollX 0, which
     * looks the same.
     */
    private void doAutoScroll() {
        if (animator == null || !animator.isStarted()) {
            View dot = carouselDotsLayout.getChildAt(activeIndex);
            if (dot != null && dot instanceof ImageView) {
                ((ImageView) dot).setImageResource(R.drawable.dot_inactive);
            }
            activeIndex++;
            int scrollTo = activeIndex * itemWidth;
            if (activeIndex >= numItems) {
                activeIndex = 0;
            }
            if (animator == null) {
                // Created on first use and reused after that. This class is registered as the
                // animation listener so onAnimationEnd can schedule the next step.
                animator = ObjectAnimator.ofInt(carouselScrollView, "scrollX", scrollTo);
                animator.setDuration(AUTO_SCROLL_ANIMATION_DURATION);
                animator.addListener(this);
            } else {
                animator.setIntValues(scrollTo);
            }
            animator.start();
            // Keeps the scroll view's tag equal to the URL of the product that is now active.
            carouselScrollView.setTag(products[activeIndex].url);        
        }
    }
    
    /**
     * Restores the scroll position for activeIndex, because onPause may have cancelled a scroll
     * partway. It also refreshes the dots and restarts the timer. None of this happens before
     * bindToView has run.
     */
    public void onResume() {
        isPaused = false;
        managedViews.rebind(this);
        if (carouselScrollView != null) {
            carouselScrollView.scrollTo(activeIndex * itemWidth, 0);
            updateDots();
            startAutoScroll();
        }
    }
    
    /**
     * isPaused is set before cancel because Animator.cancel also calls onAnimationEnd, which would
     * otherwise queue the next step. animationStarted is cleared so that onResume can schedule
     * again.
     */
    public void onPause() {
        isPaused = true;
        if (animator != null) {
            animator.cancel();
        }
        uiHandler.removeCallbacksAndMessages(null);
        animationStarted = false;
        managedViews.unbind(this);
    }
    
    /**
     * products must not be null here. With one product there are no dots, no wrap copy and no
     * auto-scroll.
     */
    public void loadCarousel () {
        for (int i = 0; i < products.length && i < MAX_ITEMS; i++) {
            createItem(i);
        }
        if (activeIndex < products.length) {
            carouselScrollView.setTag(products[activeIndex].url);
        }
        if (products.length > 1) {
            setDotsToMatchItems();
            // extra copy of the first item so the scroll can wrap around
            createItem(0);
            startAutoScroll();
        }
        bindImages();
    }

    /**
     * Every item is added to both items and carouselLayout, so an index in items matches a child
     * index in the layout.
     */
    private void createItem(int i) {
        View v = inflater.inflate(R.layout.carousel_item, null);
        CompactProduct p = products[i];
        ((ImageView) v.findViewById(R.id.carousel_item_image)).setTag(p.icon_large);
        ((TextView) v.findViewById(R.id.carousel_item_title)).setText(p.title);
        RatingStars.addToView((LinearLayout) v.findViewById(R.id.carousel_item_rating), p.statistics_rating, true);
        items.add(v);
        carouselLayout.addView(v);
    }

    /**
     * Queues a single delayed step, and only when there is more than one product.
     */
    private void startAutoScroll() {
        if (!animationStarted && products != null && products.length > 1) {
            animationStarted = true;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (items != null && !items.isEmpty()) {
                        doAutoScroll();
                    }
                }
            }, AUTO_SCROLL_INTERVAL);
        }
    }
    
    /**
     * Ignored while paused. The view is recorded in managedViews so that onPause and onResume can
     * unbind and rebind it.
     */
    @Override
    public void bind(ImageView view, Bitmap bitmap, BitmapCall call) {
        if (!isPaused && view != null) {
            view.setImageDrawable(new ImageDrawable(resources, bitmap, null, call));
            managedViews.addBinded(view, call);
        }
    }
    
    @Override
    public void unbind(ImageView view, BitmapCall call) {
        if (view == null || call == null) {
            Log.d(TAG, "View or Call null!");
        } else {
            // While not paused, a cache-sourced unbind is skipped when the view shows the same
            // image tag as the active item, so the visible image is not replaced by the
            // placeholder.
            if (call.getSource() == BitmapCall.SOURCE.CACHE && !isPaused) {
                View activeView = null;
                try {
                    activeView = items.get(activeIndex).findViewById(R.id.carousel_item_image);
                } catch (ArrayIndexOutOfBoundsException e) {}
                if (view != null && activeView != null) {
                    if ((view.getTag() != null && activeView.getTag() != null) &&
                            view.getTag().toString().equalsIgnoreCase(activeView.getTag().toString())) {
                        return;
                    }
                }
            }
            view.setImageBitmap(call.getPlaceHolder());
            managedViews.addUnbinded(view, call);
        }
    }
    
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    /**
     * Work is posted to the UI handler and skipped while paused. It rebinds images for the new
     * activeIndex, marks its dot as active and queues the next step.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        animationStarted = false;
        if (!isPaused) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    bindImages();
                    // After a wrap the view rests on the copy of item 0, so it jumps straight back
                    // to the real first item.
                    if (activeIndex == 0) {
                        carouselScrollView.scrollTo(0, 0);
                    }
                    View dot = carouselDotsLayout.getChildAt(activeIndex);
                    if (dot != null && dot instanceof ImageView) {
                        ((ImageView) dot).setImageResource(R.drawable.dot_active);
                    }
                    startAutoScroll();
                }
            });
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
