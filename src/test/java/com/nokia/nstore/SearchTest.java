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
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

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

        StoreHost.tapText(screen, "Tune Shelf");
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), details.getComponent().getClassName());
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
        CursorAdapter suggestions = field.getSuggestionsAdapter();
        field.setQuery("lad", false);
        assertTrue(StoreHost.idleUntil(() -> suggestions.getCount() > 0, 20000));
        View row = suggestions.getView(0, null, null);
        assertEquals("ladder", ((TextView) row.findViewById(R.id.title)).getText().toString());

        row.performClick();
        Intent again = shadowOf(search).getNextStartedActivity();
        assertEquals("ladder", again.getStringExtra(SearchManager.QUERY));
    }

    /** Submits the query in the activity's toolbar field and opens the search screen it starts. */
    private static Activity submit(Activity from, String query) {
        ((SearchView) from.findViewById(R.id.seachView)).setQuery(query, true);
        return StoreHost.next(from);
    }

    /**
     * The host's search service: the searchable an activity declares in the manifest, or that of
     * the activity its default_searchable names.
     */
    @Implements(SearchManager.class)
    public static class HostSearchManager {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName component) throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            ActivityInfo activity = context.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
            SearchableInfo own = SearchableInfo.getActivityMetaData(context, activity, 0);
            String other = activity.metaData == null ? null : activity.metaData.getString("android.app.default_searchable");
            return own != null || other == null ? own : getSearchableInfo(new ComponentName(context, other));
        }
    }
}
