/*
 * Runs the store's browsing screens under Robolectric against the local server, serving a larger
 * catalogue that is built once and shared by every test in the class. Each test opens the home
 * screen, moves through its pager tabs, category and collection screens or incoming market links,
 * and checks the intents and list contents that follow. Lists are reached as a user reaches them:
 * scrollTo selects rows until the text is laid out, and row climbs from that text to the list's
 * row. Setup and teardown clear the cache database around every test, so no lists from earlier
 * tests are shown, and teardown points the server back at the given catalogue.
 */
package com.nokia.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.nokia.nstore.storage.CacheDb;
import com.nokia.nstore.util.Utils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Browsing the catalogue from the start: the home tabs, categories, collections and product
 * lists, against the local server serving the given catalogue plus 100 made-up apps ("More 1" to
 * "More 100", the first 40 in Tools / Files and notes, all in Top apps) and a "News" category
 * without subcategories, so that lists run to several pages.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    /**
     * Static and built only while null, so the larger catalogue is written once and reused by the
     * later tests of the class.
     */
    private static Path catalogue;

    /**
     * Points the local server at the larger catalogue and empties the cache before each test, so
     * lists come from the server.
     */
    @Before
    public void pointAtTheLargerCatalogue() throws Exception {
        if (catalogue == null) {
            catalogue = largerCatalogue();
        }
        StoreHost.pointAtLocalServer(catalogue);
        // Without the clear, lists cached by an earlier test could show instead of the server's.
        CacheDb.instance().clear();
        // A phone is in touch mode once tapped; lists then keep no selection that scrolls them.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    /**
     * Later tests in other classes expect the given catalogue and no cached lists.
     */
    @After
    public void pointBackAtTheGivenCatalogue() throws Exception {
        CacheDb.instance().clear();
        StoreHost.pointAtLocalServer();
    }

    /**
     * The featured page holds the carousel, category rows with a more button and collection rows;
     * each kind opens its own screen.
     */
    @Test
    public void featuredShowsCarouselCategoryRowsAndCollections() throws Exception {
        Activity home = start();
        // Page 2 of the pager is Featured.
        ListView featured = page(home, 2);
        // The featured rows arrive in parts, so the test waits for at least 10 before looking for
        // any.
        assertTrue(StoreHost.idleUntil(() -> featured.getCount() >= 10, 20000));
        // The carousel shows the most downloaded featured app.
        assertNotNull(StoreHost.findText(featured, "Block Drop"));

        StoreHost.tap(scrollTo(featured, "Clip Keeper"));
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), details.getComponent().getClassName());
        // Items are identified as "app/" followed by the catalogue id.
        assertEquals("app/1003", details.getStringExtra("item_id"));

        // The Tools row's more button opens the category's subcategories with its id, tools.
        StoreHost.tap(row(featured, "Tools").findViewById(R.id.category_grid_button));
        Activity tools = StoreHost.next(home);
        assertTrue(tools instanceof SubcategoryListActivity);
        assertEquals("tools", tools.getIntent().getStringExtra("list_id"));

        StoreHost.tap(scrollTo(featured, "Play time"));
        Intent collection = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadAllProductListActivity.class.getName(), collection.getComponent().getClassName());
        // A collection's list id is its channel path.
        assertEquals("/channels/playtime/", collection.getStringExtra("list_id"));
        assertNotNull(scrollTo(featured, "Starter kit"));
        assertNotNull(scrollTo(featured, home.getString(R.string.seeAllCollections)));
    }

    /**
     * Tabs switch the pager when pressed, and a swipe moves the selected tab; Top apps pages in
     * more apps as the list reaches its end.
     */
    @Test
    public void topAppsPageOnScrollAndTabsFollowPressesAndSwipes() throws Exception {
        Activity home = start();
        ViewPager pager = home.findViewById(R.id.pager);
        // The tabs sit on the action bar's custom view, not on the pager.
        View bar = home.getActionBar().getCustomView();

        StoreHost.tap(tab(bar, "Top Apps"));
        assertTrue(StoreHost.idleUntil(() -> pager.getCurrentItem() == 1, 5000));
        ListView topApps = page(home, 1);
        // The banner, the most downloaded app with its summary, then 20 rows of three: 61 apps.
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(topApps, "A music player that sorts your songs by mood.") != null, 20000));
        // getCount includes the loading footer: one top row, 20 grid rows and the footer make 22.
        assertEquals(1 + 20 + 1, topApps.getCount());
        // Selecting the last row reaches the footer, which asks for the next page.
        topApps.setSelection(topApps.getCount() - 1);
        // The next page's 16 rows pass 34 rows: the list stops loading and drops its footer.
        assertTrue(StoreHost.idleUntil(() -> topApps.getCount() == 1 + 20 + 16, 20000));
        assertEquals(0, topApps.getFooterViewsCount());
        StoreHost.tap(scrollTo(topApps, "More 100"));
        // More 100 has catalogue id 2100.
        assertEquals("app/2100", shadowOf(home).getNextStartedActivity().getStringExtra("item_id"));

        // A right-to-left swipe moves from page 1 to page 2, and the Featured tab becomes
        // selected.
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tab(bar, "Featured").findViewById(R.id.tab_title).isSelected());

        StoreHost.tap(tab(bar, "Top Games"));
        assertTrue(StoreHost.idleUntil(() -> pager.getCurrentItem() == 3, 5000));
        ListView topGames = page(home, 3);
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(topGames, "Drop the blocks and clear the lines.") != null, 20000));
        // Fewer games than a page: the next page comes empty, and the list drops its footer.
        topGames.setSelection(topGames.getCount() - 1);
        // The last row asks for a next page that comes back empty, so the footer goes without the
        // count changing.
        assertTrue(StoreHost.idleUntil(() -> topGames.getFooterViewsCount() == 0, 20000));
    }

    /**
     * Categories lead to subcategories, and a subcategory leads to a category list that pages like
     * Top apps.
     */
    @Test
    public void allCategoriesOpenSubcategoriesAndAPagedCategoryList() throws Exception {
        Activity home = start();
        Activity all = allCategories(home);
        ListView categories = all.findViewById(android.R.id.list);
        // The list holds more than the home categories: Home, the category index, Featured and the
        // added News all appear.
        for (String row : new String[] {"Home", "Categories", "Featured", "Staff picks", "Top apps", "Arcade", "News"}) {
            assertNotNull(scrollTo(categories, row));
        }
        StoreHost.tap(scrollTo(categories, "Tools"));
        Activity tools = StoreHost.next(all);
        assertTrue(tools instanceof SubcategoryListActivity);
        ListView subcategories = tools.findViewById(android.R.id.list);
        // Tools has three subcategory rows.
        assertTrue(StoreHost.idleUntil(() -> subcategories.getCount() == 3, 20000));
        assertNotNull(scrollTo(subcategories, "System"));
        StoreHost.tap(scrollTo(subcategories, "Files and notes"));

        Activity files = StoreHost.next(tools);
        assertTrue(files instanceof CategoryListActivity);
        ListView list = files.findViewById(android.R.id.list);
        // Two grid rows of three, then a row an app; the second page of 15 comes at once.
        assertTrue(StoreHost.idleUntil(() -> list.getCount() == 2 + 9 + 15 + 1, 20000));
        assertEquals("Files and notes", ((TextView) files.findViewById(R.id.action_category_name)).getText().toString());
        list.setSelection(list.getCount() - 1);
        // The third page reaches the server's 42 and ends the list.
        assertTrue(StoreHost.idleUntil(() -> list.getCount() == 2 + 36, 20000));
        StoreHost.tap(scrollTo(list, "More 40"));
        // More 40 is the last made-up app in Files and notes, id 2040.
        assertEquals("app/2040", shadowOf(files).getNextStartedActivity().getStringExtra("item_id"));
    }

    /**
     * See all collections lists four collections; one opens its apps with its name, description
     * and Download all.
     */
    @Test
    public void allCollectionsOpenACollectionsApps() throws Exception {
        Activity home = start();
        ListView featured = page(home, 2);
        assertTrue(StoreHost.idleUntil(() -> featured.getCount() >= 10, 20000));
        StoreHost.tap(scrollTo(featured, home.getString(R.string.seeAllCollections)));
        Activity all = StoreHost.next(home);
        ListView collections = all.findViewById(android.R.id.list);
        // The four rows are the three named below plus Work day.
        assertTrue(StoreHost.idleUntil(() -> collections.getCount() == 4, 20000));
        for (String name : new String[] {"Starter kit", "Play time", "Listen and look"}) {
            assertNotNull(scrollTo(collections, name));
        }
        // Each row shows its collection's icons.
        assertTrue(StoreHost.idleUntil(() -> ((ViewGroup) row(collections, "Work day").findViewById(R.id.collection_images))
                .getChildCount() == 3, 20000));
        StoreHost.tap(row(collections, "Work day"));

        Activity apps = StoreHost.next(all);
        assertTrue(apps instanceof DownloadAllProductListActivity);
        View screen = apps.getWindow().getDecorView();
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(screen, "Clip Keeper") != null, 20000));
        String shown = StoreHost.visibleText(screen);
        for (String text : new String[] {"Work day", "Notes, files and the clipboard at hand.", "File Pocket", "Note Ribbon",
                apps.getString(R.string.downloadAll)}) {
            assertTrue(shown, shown.contains(text));
        }
        // The app's row opens its details like any other list.
        StoreHost.tapText(apps.findViewById(android.R.id.list), "Clip Keeper");
        assertEquals("app/1003", shadowOf(apps).getNextStartedActivity().getStringExtra("item_id"));
    }

    /**
     * market links open screens directly: a publisher search and a collection.
     */
    @Test
    public void linksOpenAPublishersPagedAppsAndACollection() throws Exception {
        // Terms accepted first, so the launcher can hand the link on at once.
        Utils.acceptTerms();
        Activity home = open("market://search?q=pub:Bluefin%20Labs");
        Activity publisher = StoreHost.next(home);
        assertTrue(publisher instanceof ProductListActivity);
        // The launcher closes once it has passed the link on.
        assertTrue(home.isFinishing());
        ListView list = publisher.findViewById(android.R.id.list);
        // One page of 15 plus the footer; the second page brings 30 plus the footer.
        assertTrue(StoreHost.idleUntil(() -> list.getCount() == 15 + 1, 20000));
        assertEquals(publisher.getString(R.string.morebypublisher, "Bluefin Labs"),
                ((TextView) publisher.findViewById(R.id.action_collection_name)).getText().toString());
        assertNotNull(StoreHost.findText(list, "File Pocket"));
        list.setSelection(list.getCount() - 1);
        assertTrue(StoreHost.idleUntil(() -> list.getCount() == 30 + 1, 20000));
        // The made-up apps are copies of the first catalogue app and keep its other fields, the
        // publisher among them, so they belong to this publisher's list.
        StoreHost.tap(scrollTo(list, "More 1"));
        assertEquals("app/2001", shadowOf(publisher).getNextStartedActivity().getStringExtra("item_id"));

        // A collection link opens the collection's apps under the collection's name.
        Activity link = open("market://apps/collection/listen");
        Activity collection = StoreHost.next(link);
        assertTrue(collection instanceof ProductListActivity);
        ListView apps = collection.findViewById(android.R.id.list);
        // Three apps plus one more row make the four counted.
        assertTrue(StoreHost.idleUntil(() -> apps.getCount() == 4, 20000));
        assertEquals("Listen and look", ((TextView) collection.findViewById(R.id.action_collection_name)).getText().toString());
        assertNotNull(scrollTo(apps, "Sky Chart"));
    }

    /**
     * Up and Back differ: Up follows the screen's parent, Back returns to the screen before.
     */
    @Test
    public void backAndUpReturnWhereTheUserCameFrom() throws Exception {
        Activity home = start();
        Activity all = allCategories(home);
        ListView categories = all.findViewById(android.R.id.list);
        // Files and notes is reached straight from the category list, skipping the Tools screen.
        StoreHost.tap(scrollTo(categories, "Files and notes"));
        // The categories overlay closes behind the screen it opened.
        assertTrue(all.isFinishing());
        Activity files = StoreHost.next(all);
        assertTrue(files instanceof CategoryListActivity);

        // Up goes to the subcategories of the list's category; Back to the screen before.
        StoreHost.tap(files.findViewById(R.id.action_backstep_layout));
        // The category list's parent is the subcategory screen, not the categories overlay it came
        // from.
        assertEquals(SubcategoryListActivity.class.getName(), files.getParentActivityIntent().getComponent().getClassName());
        files.onBackPressed();
        // Back closes the list.
        assertTrue(files.isFinishing());

        ListView featured = page(home, 2);
        assertTrue(StoreHost.idleUntil(() -> featured.getCount() >= 10, 20000));
        StoreHost.tap(scrollTo(featured, home.getString(R.string.seeAllCollections)));
        Activity collections = StoreHost.next(home);
        ListView list = collections.findViewById(android.R.id.list);
        assertTrue(StoreHost.idleUntil(() -> list.getCount() == 4, 20000));
        StoreHost.tap(scrollTo(list, "Play time"));
        Activity playTime = StoreHost.next(collections);
        // A collection's Up goes back to where it was opened from.
        StoreHost.tap(playTime.findViewById(R.id.action_backstep_layout));
        // The collection's Up closes it, returning to the collections list.
        assertTrue(playTime.isFinishing());
        StoreHost.tap(collections.findViewById(R.id.action_backstep_layout));
        // The collections list's parent is home.
        assertEquals(HomeListActivity.class.getName(), collections.getParentActivityIntent().getComponent().getClassName());
    }

    /**
     * The more buttons show only when there is more to see, and a short list ends after one page.
     */
    @Test
    public void moreShowsOnlyForLongListsAndShortListsFitOnePage() throws Exception {
        Activity home = start();
        ListView featured = page(home, 2);
        assertTrue(StoreHost.idleUntil(() -> featured.getCount() >= 10, 20000));
        // A home row offers more beyond 15 apps: Tools has 45, Games 4.
        assertTrue(row(featured, "Tools").findViewById(R.id.category_grid_button).isShown());
        assertFalse(row(featured, "Games").findViewById(R.id.category_grid_button).isShown());

        StoreHost.tap(row(featured, "Tools").findViewById(R.id.categoryName));
        Activity tools = StoreHost.next(home);
        ListView subcategories = tools.findViewById(android.R.id.list);
        assertTrue(StoreHost.idleUntil(() -> subcategories.getCount() == 3, 20000));
        // A subcategory opens beyond six apps: System has 2, Files and notes 42.
        assertFalse(row(subcategories, "System").findViewById(R.id.action_seemore).isShown());
        StoreHost.tap(scrollTo(subcategories, "System"));
        // Tapping System's row starts nothing.
        assertNull(shadowOf(tools).getNextStartedActivity());
        assertTrue(row(subcategories, "Files and notes").findViewById(R.id.action_seemore).isShown());

        Activity all = allCategories(home);
        ListView categories = all.findViewById(android.R.id.list);
        // System is chosen from the all-categories list, which opens its app list directly.
        StoreHost.tap(scrollTo(categories, "System"));
        Activity system = StoreHost.next(all);
        ListView list = system.findViewById(android.R.id.list);
        // Fewer than five apps take no grid rows, and one page has no "loading more" footer.
        assertTrue(StoreHost.idleUntil(() -> list.getCount() == 2, 20000));
        assertEquals(0, list.getFooterViewsCount());
        assertNotNull(StoreHost.findText(list, "Battery Glance"));
        assertNotNull(StoreHost.findText(list, "Clip Keeper"));
    }

    /**
     * The default category's list goes up to home, and a category without subcategories skips its
     * subcategory screen.
     */
    @Test
    public void theDefaultCategoryLeadsHomeAndALoneCategoryGoesStraightToItsList() throws Exception {
        Activity home = start();
        ListView featured = page(home, 2);
        assertTrue(StoreHost.idleUntil(() -> featured.getCount() >= 10, 20000));
        // The Featured category row opens its subcategories, one of which is also named Featured.
        StoreHost.tap(row(featured, "Featured").findViewById(R.id.categoryName));
        Activity featuredCategory = StoreHost.next(home);
        ListView subcategories = featuredCategory.findViewById(android.R.id.list);
        assertTrue(StoreHost.idleUntil(() -> subcategories.getCount() == 3, 20000));
        StoreHost.tap(row(subcategories, "Featured").findViewById(R.id.action_seemore));
        Activity list = StoreHost.next(featuredCategory);
        // That subcategory's list id is "default".
        assertEquals("default", list.getIntent().getStringExtra("list_id"));
        StoreHost.tap(list.findViewById(R.id.action_backstep_layout));
        Intent up = shadowOf(list).getNextStartedActivity();
        assertEquals(HomeListActivity.class.getName(), up.getComponent().getClassName());
        // Up to home clears the screens above it instead of stacking a new home.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(list.isFinishing());

        Activity all = allCategories(home);
        ListView categories = all.findViewById(android.R.id.list);
        StoreHost.tap(scrollTo(categories, "News"));
        Activity news = StoreHost.next(all);
        // A category without subcategories opens its list in place of its subcategories.
        assertTrue(StoreHost.idleUntil(news::isFinishing, 20000));
        Activity newsList = StoreHost.next(news);
        assertTrue(newsList instanceof CategoryListActivity);
        assertEquals("news", newsList.getIntent().getStringExtra("list_id"));
        ListView newsApps = newsList.findViewById(android.R.id.list);
        // The four News apps and no footer make four rows.
        assertTrue(StoreHost.idleUntil(() -> newsApps.getCount() == 4, 20000));
        assertNotNull(scrollTo(newsApps, "News 4"));

        // The categories menu item opens the list with Home checked; Home goes home.
        shadowOf(home).clickMenuItem(R.id.action_categories);
        Activity fromMenu = StoreHost.next(home);
        ListView menuList = fromMenu.findViewById(android.R.id.list);
        assertTrue(StoreHost.idleUntil(() -> menuList.getCount() > 10, 20000));
        // Position 0, Home, is checked.
        assertEquals(0, menuList.getCheckedItemPosition());
        StoreHost.tapText(menuList, "Home");
        // Home restarts the home screen and closes the list.
        assertEquals(HomeListActivity.class.getName(), shadowOf(fromMenu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fromMenu.isFinishing());
    }

    /** As StoreHost.startHome(), against the larger catalogue. */
    private static Activity start() {
        Utils.acceptTerms();
        Activity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
        // The pager and its adapter come after the home screen's start-up work, so the test waits
        // for both.
        assertTrue(StoreHost.idleUntil(() -> home.findViewById(R.id.pager) != null
                && ((ViewPager) home.findViewById(R.id.pager)).getAdapter() != null, 20000));
        return home;
    }

    /** The launcher opened with a link, as another app sends it, once it has started the screen. */
    private static Activity open(String link) {
        // The link arrives as a VIEW intent on the launcher activity.
        Activity home = Robolectric.buildActivity(HomeListActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                .setup().get();
        // Returns once the launcher has started the screen for the link; the caller builds it with
        // StoreHost.next.
        assertTrue(StoreHost.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 20000));
        return home;
    }

    /** The list of the home pager's page: 1 Top Apps, 2 Featured, 3 Top Games. */
    private static ListView page(Activity home, int index) {
        // The adapter's item is cast to a ListFragment and its list is returned.
        ViewPager pager = home.findViewById(R.id.pager);
        return ((android.support.v4.app.ListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index)).getListView();
    }

    /** The tab of that label that shows on the toolbar's strip (it holds three copies of the tabs). */
    private static View tab(View bar, String label) {
        // Of the three copies, the one chosen overlaps the strip's visible window: with scrollX
        // 1000 and width 480, a tab spanning 1200 to 1400 qualifies and one spanning 200 to 400
        // does not.
        ViewGroup tabs = bar.findViewById(R.id.toolbar_tabs);
        HorizontalScrollView strip = bar.findViewById(R.id.toolbar_tab_scroll_container);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (label.contentEquals(((TextView) tab.findViewById(R.id.tab_title)).getText())
                    && tab.getRight() > strip.getScrollX() && tab.getLeft() < strip.getScrollX() + strip.getWidth()) {
                return tab;
            }
        }
        // Fails the test when no visible tab has that label.
        throw new AssertionError("no shown tab " + label);
    }

    /** A finger's swipe from right to left across the pager, with the frames that settle it. */
    private static void swipeLeft(ViewPager pager) {
        // All events share the start time t, so the pager sees one gesture.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Down at 80% of the width, then ten moves of 6% each: the tenth is at 0.8 - 0.6 = 20%.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.8f, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.8f - 0.06f * i), y, 0));
        }
        // Up at 20%, 110 ms after down, fast enough for the pager to take it as a fling to the
        // next page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, pager.getWidth() * 0.2f, y, 0));
        // Sixty frames of 16 ms, about a second, let the settle animation finish.
        for (int i = 0; i < 60; i++) {
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Scrolls the list, as a user does, until a row shows the text; that text's view. */
    private static TextView scrollTo(ListView list, String text) {
        // findText sees only the rows laid out, so the loop selects rows 0, 1, 2 and on, waiting
        // up to 50 ms each for the text.
        for (int i = 0; StoreHost.findText(list, text) == null; i++) {
            // Fails once every row has been selected without the text showing.
            if (i >= list.getCount()) {
                throw new AssertionError("no row reads \"" + text + "\"");
            }
            list.setSelection(i);
            StoreHost.idleUntil(() -> StoreHost.findText(list, text) != null, 50);
        }
        return StoreHost.findText(list, text);
    }

    /** The list's row that shows the text. */
    private static View row(ListView list, String text) {
        View view = scrollTo(list, text);
        // Climbs from the text view to the list's direct child, the row itself.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** All categories, opened from the home toolbar's categories button, once its rows have come. */
    private static Activity allCategories(Activity home) {
        // The categories button sits on the action bar's custom view.
        StoreHost.tap(home.getActionBar().getCustomView().findViewById(R.id.action_categories));
        Activity all = StoreHost.next(home);
        ListView categories = all.findViewById(android.R.id.list);
        // More than 10 rows means the categories have arrived from the server.
        assertTrue(StoreHost.idleUntil(() -> categories.getCount() > 10, 20000));
        return all;
    }

    /** The given catalogue with the made-up apps and the News category added. */
    private static Path largerCatalogue() throws Exception {
        // Adds 104 copies of the first app: 1 to 100 are More apps, 101 to 104 are News 1 to 4.
        return StoreHost.catalogue(data -> {
            JsonArray apps = data.getAsJsonArray("apps");
            JsonObject model = apps.get(0).getAsJsonObject();
            // For example, i = 40 gives id 2040, package org.example.more40, title "More 40" and
            // 160 downloads, in both Files and notes and Top apps.
            for (int i = 1; i <= 104; i++) {
                JsonObject app = model.deepCopy();
                // The last four copies are News apps.
                boolean news = i > 100;
                app.addProperty("id", String.valueOf(2000 + i));
                app.addProperty("package", "org.example.more" + i);
                app.addProperty("title", news ? "News " + (i - 100) : "More " + i);
                // Downloads fall with i, from 199 for More 1, so More 1 ranks highest of them.
                app.addProperty("downloads", 200 - i);
                JsonArray categories = new JsonArray();
                // News apps go in news only; More 1 to 40 also go in Files and notes.
                if (news || i <= 40) {
                    categories.add(news ? "news" : "tools/tools_files");
                }
                // Every More app is in Top apps.
                if (!news) {
                    categories.add("aol_applications/aol_applications_tools");
                }
                app.add("categories", categories);
                apps.add(app);
            }
            // News has an empty subcategory list, so opening it goes straight to its list.
            JsonObject category = new JsonObject();
            category.addProperty("term", "news");
            category.addProperty("label", "News");
            category.add("subcategories", new JsonArray());
            data.getAsJsonArray("categories").add(category);
        });
    }
}
