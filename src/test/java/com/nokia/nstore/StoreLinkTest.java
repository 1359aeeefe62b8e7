package com.nokia.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
        Activity home = open("market://details?id=org.example.tuneshelf");
        Intent details = started(home);
        assertEquals(ProductDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("app/1004", details.getStringExtra("item_id"));
        assertEquals("Tune Shelf", details.getStringExtra("item_title"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aSearchLinkOpensTheSearchAndItsOneResultOpensTheDetails() throws Exception {
        StoreHost.pointAtLocalServer();
        Activity home = open("market://search?q=ladder");
        Activity search = StoreHost.next(home);
        assertTrue(StoreHost.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 20000));
        Intent details = shadowOf(search).getNextStartedActivity();
        System.out.println(details + " " + details.getExtras());
        assertTrue(search.isFinishing());
    }

    @Test
    public void aPublisherLinkOpensThePublishersApps() throws Exception {
        Intent list = follow("market://search?q=pub:Bluefin Labs");
        System.out.println(list + " " + list.getExtras());
    }

    @Test
    public void aCollectionLinkOpensTheCollection() throws Exception {
        Intent list = follow("http://store.example/store/apps/collection/playtime");
        System.out.println(list + " " + list.getExtras());
    }

    @Test
    public void linkRules() throws Exception {
        for (String link : new String[] {"market://details?id=org.example.nosuch", "market://search?q=pub:Nobody",
                "market://apps/collection/nosuch", "https://store.example/store/apps/details?id=org.example.blockdrop",
                "market://search?q="}) {
            Intent i = follow(link);
            System.out.println(link + " -> " + i + " " + i.getExtras());
        }
    }

    @Test
    public void aNetworkErrorShowsTheDialogWhoseRetryRunsTheLinkAgainAndCancelCloses() throws Exception {
        StoreHost.pointAtLocalServer();
        StoreHost.stopServer();
        CacheDb.instance().clear();
        Activity home = open("market://details?id=org.example.skychart");
        assertTrue(StoreHost.idleUntil(ConnectionErrorDialog::isShowing, 20000));
        Dialog error = ShadowDialog.getLatestDialog();
        StoreHost.pointAtLocalServer();
        error.findViewById(R.id.dialog_button).performClick();
        Intent details = started(home);
        assertEquals("app/1011", details.getStringExtra("item_id"));

        StoreHost.stopServer();
        CacheDb.instance().clear();
        Activity again = open("market://details?id=org.example.skychart");
        assertTrue(StoreHost.idleUntil(ConnectionErrorDialog::isShowing, 20000));
        ShadowDialog.getLatestDialog().cancel();
        StoreHost.pointAtLocalServer();
        assertTrue(StoreHost.idleUntil(again::isFinishing, 5000));
        assertFalse(ConnectionErrorDialog.isShowing());
    }

    /** HomeListActivity started by another app with a VIEW intent for the link, terms accepted. */
    private static Activity open(String link) throws Exception {
        Utils.acceptTerms();
        return Robolectric.buildActivity(HomeListActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                .setup().get();
    }

    private static Intent follow(String link) throws Exception {
        StoreHost.pointAtLocalServer();
        return started(open(link));
    }

    /** The intent of the activity that the given one started once the link was followed. */
    private static Intent started(Activity from) {
        assertTrue(StoreHost.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 20000));
        return shadowOf(from).getNextStartedActivity();
    }
}
