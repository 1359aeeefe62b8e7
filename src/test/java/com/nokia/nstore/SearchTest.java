/*
 * Exercises the store's search screen under Robolectric: queries typed into the toolbar's
 * SearchView, the results and the details they open, recent-query suggestions, the misspelling and
 * popular-app fallbacks, and paging. submit() sends a query from any activity and opens the search
 * screen, or reuses that screen through onNewIntent when the query comes from it.
 * HostSearchManager shadows SearchManager so that SearchView can find the searchable configuration
 * declared in the manifest.
 */
package com.nokia.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.HostSearchManager.class)
public class SearchTest {

    @Test
    public void aQueryTypedInTheToolbarShowsTheResultsAndAResultOpensItsDetails() throws Exception {
        Activity search = submit(StoreHost.startHome(), "tune");
        View screen = search.getWindow().getDecorView();
        assertTrue(StoreHost.idleUntil(() -> StoreHost.visibleText(screen).contains("Tune Shelf"), 20000));
        assertFalse(StoreHost.visibleText(screen).contains(search.getString(R.string.appSearchNotFound)));

        StoreHost.tapText(screen, "Tune Shelf");
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), details.getComponent().getClassName());
        // The result opens details with the item id "app/1004".
        assertEquals("app/1004", details.getStringExtra("item_id"));
    }

    @Test
    public void aRecentQueryIsOfferedAsASuggestionAndTappingItSearchesAgain() throws Exception {
        Activity search = submit(StoreHost.startHome(), "ladder");
        assertTrue(StoreHost.idleUntil(() -> StoreHost.visibleText(search.getWindow().getDecorView()).contains("Word Ladder"), 20000));
        SearchView field = search.findViewById(R.id.seachView);
        // The window manager's part: the window of the activity in front is shown.
        search.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter is read only after the window has been marked visible and the looper has
        // run.
        CursorAdapter suggestions = field.getSuggestionsAdapter();
        // Passing false only fills the field, so the adapter looks up recent queries that start
        // with the prefix.
        field.setQuery("lad", false);
        assertTrue(StoreHost.idleUntil(() -> suggestions.getCount() > 0, 20000));
        View row = suggestions.getView(0, null, null);
        assertEquals("ladder", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // Tapping the suggestion starts the search screen again with the stored query.
        row.performClick();
        Intent again = shadowOf(search).getNextStartedActivity();
        assertEquals("ladder", again.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void aMisspelledQueryOffersTheSuggestionAndAQueryWithNoMatchOffersThePopularApps() throws Exception {
        Activity search = submit(StoreHost.startHome(), "tune shelv");
        View screen = search.getWindow().getDecorView();
        assertTrue(StoreHost.idleUntil(() -> StoreHost.visibleText(screen).contains("Did you mean Tune Shelf?"), 20000));
        assertTrue(StoreHost.visibleText(screen).contains(search.getString(R.string.appSearchNotFound) + "\n"
                + search.getString(R.string.appSearchNotFoundDesc) + "\nDid you mean Tune Shelf?\nTune Shelf\n"));

        // A second search comes from the search screen itself, so submit returns that same
        // activity.
        Activity popular = submit(search, "zzqx");
        View shown = popular.getWindow().getDecorView();
        assertTrue(StoreHost.idleUntil(() -> StoreHost.visibleText(shown).contains(popular.getString(R.string.youmightlike)), 20000));
        // The most downloaded app heads the list, and the popular apps are one page.
        assertTrue(StoreHost.visibleText(shown).contains(popular.getString(R.string.appSearchNotFound) + "\n"
                + popular.getString(R.string.appSearchNotFoundDesc) + "\n" + popular.getString(R.string.youmightlike)
                + "\nBlock Drop\n"));
        // No footer means no further page will load.
        assertEquals(0, ((ListView) popular.findViewById(android.R.id.list)).getFooterViewsCount());
    }

    @Test
    public void resultsComeFifteenToAPageAndTheNextLoadsAtTheEndOfTheList() throws Exception {
        Activity home = StoreHost.startHome();
        // The try/finally restores the shipped data even if an assertion fails.
        StoreHost.pointAtLocalServer(withMoreApps());
        try {
            Activity search = submit(home, "org.example");
            ListView list = search.findViewById(android.R.id.list);
            // A first page of 15 results, plus one footer because more results remain.
            assertTrue(StoreHost.idleUntil(() -> results(list) == 15, 20000));
            assertEquals(1, list.getFooterViewsCount());
            // The user scrolls to the end of the list.
            list.setSelection(list.getCount() - 1);
            assertTrue(StoreHost.idleUntil(() -> results(list) == 20, 20000));
            // After all 20 results have loaded, the footer is gone.
            assertEquals(0, list.getFooterViewsCount());
        } finally {
            StoreHost.pointAtLocalServer();
        }
    }

    private static int results(ListView list) {
        // Header and footer rows are not results.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The local server's catalogue with eight copies of its first app: 20 apps match "org.example". */
    private static Path withMoreApps() throws Exception {
        return StoreHost.catalogue(catalogue -> {
            JsonArray apps = catalogue.getAsJsonArray("apps");
            // Each copy gets its own id (2001 to 2008), package and title, so all eight are
            // distinct apps that match the query.
            for (int i = 1; i <= 8; i++) {
                JsonObject copy = apps.get(0).getAsJsonObject().deepCopy();
                copy.addProperty("id", String.valueOf(2000 + i));
                copy.addProperty("package", "org.example.pocket" + i);
                copy.addProperty("title", "Pocket " + i);
                apps.add(copy);
            }
        });
    }

    /**
     * Submits the query in the activity's toolbar field and opens the search screen it starts; the
     * search screen, single on top, takes a search of its own field as a new intent.
     */
    private static Activity submit(Activity from, String query) {
        ((SearchView) from.findViewById(R.id.seachView)).setQuery(query, true);
        // The search screen is single top, so its own query arrives as the intent it started,
        // which is passed to onNewIntent by hand.
        if (from instanceof SearchActivity) {
            ((SearchActivity) from).onNewIntent(shadowOf(from).getNextStartedActivity());
            return from;
        }
        return StoreHost.next(from);
    }

    /**
     * The host's search service, as a device's answers (Robolectric's knows no searchable): the
     * searchable an activity declares in the manifest, or that of the activity its
     * default_searchable names.
     */
    @Implements(SearchManager.class)
    public static class HostSearchManager {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName component) throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            ActivityInfo activity = context.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
            SearchableInfo own = SearchableInfo.getActivityMetaData(context, activity, 0);
            String other = activity.metaData == null ? null : activity.metaData.getString("android.app.default_searchable");
            // The activity's own searchable takes precedence; otherwise the activity named by
            // default_searchable is looked up the same way, recursively, and with neither the
            // result is null.
            return own != null || other == null ? own : getSearchableInfo(new ComponentName(context, other));
        }
    }
}
