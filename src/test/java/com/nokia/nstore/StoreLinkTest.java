/*
 * Drives the store's link handling under Robolectric: each test opens HomeListActivity with a VIEW
 * intent carrying a market, http or https link, lets the looper run until some activity starts
 * another, and checks that started intent's target class and extras. The helpers chain: open
 * accepts the terms and sets up the activity, started polls that activity's shadow for its next
 * started intent, and follow does both after pointing the store at the local server. The expected
 * item ids, list ids and titles match the local server's catalogue, so each test points the store
 * there before a link is opened.
 */
package com.nokia.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;

import com.nokia.nstore.storage.CacheDb;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {

    @Test
    public void aDetailsLinkOpensTheDetailsOfTheAppFoundByPackageName() throws Exception {
        StoreHost.pointAtLocalServer();
        // Home looks the package name up, hands off to the details screen and then finishes
        // itself, which the last assertion checks.
        Activity home = open("market://details?id=org.example.tuneshelf");
        Intent details = started(home);
        assertEquals(ProductDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("app/1004", details.getStringExtra("item_id"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aSearchLinkOpensTheSearchWhoseOneResultOpensItsDetails() throws Exception {
        StoreHost.pointAtLocalServer();
        // Here home starts the search screen, and the search, having a single result, starts the
        // details itself, so the started intent is read from the search activity rather than from
        // home.
        Activity search = StoreHost.next(open("market://search?q=ladder"));
        Intent details = started(search);
        assertEquals(ProductDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("app/1008", details.getStringExtra("item_id"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void aPublisherLinkOpensThePublishersApps() throws Exception {
        // The pub: prefix turns the query into a publisher lookup: the list id is the publisher's
        // catalogue id, while the title keeps the name as written, space included.
        Intent list = follow("market://search?q=pub:Bluefin Labs");
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("publisher", list.getStringExtra("list_type"));
        assertEquals("au-bluefin", list.getStringExtra("list_id"));
        assertEquals("Bluefin Labs", list.getStringExtra("list_title"));
    }

    @Test
    public void aCollectionLinkOpensTheCollection() throws Exception {
        // The collection name in the path maps to a channel path as the list id and to its display
        // title.
        Intent list = follow("http://store.example/store/apps/collection/playtime");
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("collection", list.getStringExtra("list_type"));
        assertEquals("/channels/playtime/", list.getStringExtra("list_id"));
        assertEquals("Play time", list.getStringExtra("list_title"));
    }

    @Test
    public void linksTheStoreCannotResolveOpenTheSearchAndHttpsLinksParseAsMarketOnes() throws Exception {
        // An unknown package is searched for without showing it in the search field.
        Intent search = follow("market://details?id=org.example.nosuch");
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("org.example.nosuch", search.getStringExtra(SearchManager.QUERY));
        // The default of true makes this fail when the extra is absent, so it proves the flag was
        // set to false.
        assertFalse(search.getBooleanExtra(SearchFragment.INTENT_SHOW_QUERY, true));
        // An unknown publisher or collection is searched for by its name; an empty query stays empty.
        assertEquals("Nobody", follow("market://search?q=pub:Nobody").getStringExtra(SearchManager.QUERY));
        assertEquals("nosuch", follow("market://apps/collection/nosuch").getStringExtra(SearchManager.QUERY));
        // An empty q still yields a search, with an empty string as the query rather than null.
        assertEquals("", follow("market://search?q=").getStringExtra(SearchManager.QUERY));
        // A web link names its job by the last path segment.
        assertEquals("app/1007", follow("https://store.example/store/apps/details?id=org.example.blockdrop")
                .getStringExtra("item_id"));
    }

    @Test
    public void aNetworkErrorShowsTheDialogWhoseRetryRunsTheLinkAgainAndCancelCloses() throws Exception {
        StoreHost.pointAtLocalServer();
        // With the server stopped and the cache cleared, the lookup cannot be answered from
        // either, so the error dialog has to appear.
        StoreHost.stopServer();
        CacheDb.instance().clear();
        Activity home = open("market://details?id=org.example.skychart");
        assertTrue(StoreHost.idleUntil(ConnectionErrorDialog::isShowing, 20000));
        // The server comes back before Retry, so the repeated lookup succeeds and starts the
        // details for the same link.
        StoreHost.pointAtLocalServer();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        assertEquals("app/1011", started(home).getStringExtra("item_id"));

        StoreHost.stopServer();
        CacheDb.instance().clear();
        // A fresh activity is needed for the second half because the first has already handed off.
        Activity again = open("market://details?id=org.example.skychart");
        assertTrue(StoreHost.idleUntil(ConnectionErrorDialog::isShowing, 20000));
        StoreHost.pointAtLocalServer();
        // Cancel, even with the server back up, must finish the activity instead of retrying, and
        // leave no dialog showing.
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(StoreHost.idleUntil(again::isFinishing, 5000));
        assertFalse(ConnectionErrorDialog.isShowing());
    }

    /** HomeListActivity as another app starts it with a VIEW intent for the link, terms accepted. */
    private static Activity open(String link) {
        Utils.acceptTerms();
        return Robolectric.buildActivity(HomeListActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                .setup().get();
    }

    /** The intent of the activity that the link, opened against the local server, started. */
    private static Intent follow(String link) throws Exception {
        StoreHost.pointAtLocalServer();
        return started(open(link));
    }

    /** The intent of the activity that the given one started, once it did. */
    private static Intent started(Activity from) {
        // The start can come after background work, so this polls for up to 20 seconds using peek,
        // which leaves the intent queued, then takes it with get, which removes it; a second call
        // on the same activity therefore waits for the next start.
        assertTrue(StoreHost.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 20000));
        return shadowOf(from).getNextStartedActivity();
    }
}
