/*
 * Drives the home screen under Robolectric against the local store server through three kinds of
 * start. A first start shows the terms and, once they are accepted, fills the tabs. A start with
 * the server down shows the network error dialog until Retry succeeds. A start whose catalogue
 * names a newer store version offers that version before the terms. Acceptance set through Utils
 * outlasts a single activity, which the second activity of the first test relies on.
 */
package com.nokia.nstore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;

import com.nokia.nstore.storage.CacheDb;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.util.Utils;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void firstStartShowsTermsAndAcceptShowsTheHomeTabsFilledFromTheServer() throws Exception {
        StoreHost.pointAtLocalServer();
        Activity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();

        // The Accept button appears only after the screen has loaded, so the test idles up to 20 s
        // for it before it reads any text.
        assertTrue(StoreHost.idleUntil(() -> home.findViewById(R.id.tac_accept) != null, 20000));
        assertTrue(StoreHost.visibleText(screen).contains(home.getString(R.string.tac_terms_link_title)));
        assertFalse(Utils.termsAccepted());

        // The click records the acceptance at once, before any tab has loaded.
        home.findViewById(R.id.tac_accept).performClick();
        assertTrue(Utils.termsAccepted());
        ViewPager pager = home.findViewById(R.id.pager);
        // The catalogue's most downloaded game and its most downloaded app.
        assertTrue(StoreHost.idleUntil(() -> StoreHost.visibleText(screen).contains("Block Drop")
                && StoreHost.visibleText(screen).contains("Tune Shelf"), 20000));
        // The text is captured once, after both catalogue entries have appeared, and each tab
        // title is checked against that snapshot.
        String shown = StoreHost.visibleText(screen);
        for (int tab : new int[] {R.string.tabTopApps, R.string.tabFeatured, R.string.tabTopGames}) {
            assertTrue(shown.contains(home.getString(tab)));
        }
        // Once the terms are accepted, their view is removed and the pager has an adapter.
        assertNull(home.findViewById(R.id.tac_accept));
        assertNotNull(pager.getAdapter());

        // A second start in the same test reads the stored acceptance and goes straight to the
        // tabs, never adding the Accept button.
        Activity next = Robolectric.buildActivity(HomeListActivity.class).setup().get();
        assertTrue(StoreHost.idleUntil(() -> ((ViewPager) next.findViewById(R.id.pager)).getAdapter() != null, 20000));
        assertNull(next.findViewById(R.id.tac_accept));
    }

    @Test
    public void anUnreachableServerShowsTheNetworkErrorAndRetryLoadsTheHome() throws Exception {
        StoreHost.pointAtLocalServer();
        // Stopping the server right after pointing at it makes every request of this start fail.
        StoreHost.stopServer();
        // A start after the terms were accepted, with nothing cached from earlier tests.
        Utils.acceptTerms();
        // Clearing the cache keeps a catalogue cached by an earlier test from filling the tabs,
        // which would suppress the dialog.
        CacheDb.instance().clear();
        ActivityController<HomeListActivity> start = Robolectric.buildActivity(HomeListActivity.class).setup();

        assertTrue(StoreHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 20000));
        // Turning the screen destroys the activity under the dialog, and its reload fails again.
        Dialog first = ShadowDialog.getLatestDialog();
        // The recreated activity reloads and fails again, so waiting for a dialog other than the
        // first shows that the new activity raised its own.
        start.recreate();
        Activity home = start.get();
        assertTrue(StoreHost.idleUntil(() -> ShadowDialog.getLatestDialog() != first, 20000));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(ConnectionErrorDialog.isShowing());
        assertTrue(StoreHost.visibleText(error.getWindow().getDecorView()).contains(home.getString(R.string.networkError)));

        // The first tab whose load failed owns the one dialog, and Retry reloads it: Top Apps
        // heads with the most downloaded app, Featured's carousel with the most downloaded game.
        StoreHost.pointAtLocalServer();
        // Retry is clicked only after the host has pointed at the local server again.
        error.findViewById(R.id.dialog_button).performClick();
        View screen = home.getWindow().getDecorView();
        // Either title is accepted, since the tab that owned the dialog decides which one is shown
        // first.
        assertTrue(StoreHost.idleUntil(() -> StoreHost.visibleText(screen).contains("Tune Shelf")
                || StoreHost.visibleText(screen).contains("Block Drop"), 20000));
        assertFalse(error.isShowing());
    }

    @Test
    public void aNewerStoreIsOfferedBeforeTheTermsAndLaterGoesOn() throws Exception {
        // The local server's catalogue, naming a store version newer than this one.
        StoreHost.pointAtLocalServer(StoreHost.catalogue(catalogue -> {
            // The object goes under storeupdate in the served catalogue, and its versionName must
            // stay above the app's own version for the offer to appear.
            JsonObject update = new JsonObject();
            update.addProperty("versionName", "9.0");
            update.addProperty("file", "org.example.filepocket.apk");
            update.addProperty("message", "A faster store");
            catalogue.add("storeupdate", update);
        }));
        try {
            Activity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
            // While the offer with its Later button is shown, the terms screen is not yet present.
            assertTrue(StoreHost.idleUntil(() -> home.findViewById(R.id.button_later) != null, 20000));
            assertNull(home.findViewById(R.id.tac_accept));

            // Later dismisses the offer, and the terms screen follows it.
            home.findViewById(R.id.button_later).performClick();
            assertTrue(StoreHost.idleUntil(() -> home.findViewById(R.id.tac_accept) != null, 20000));
            assertNull(home.findViewById(R.id.button_later));
        } finally {
            // Restores the plain catalogue even when an assertion fails, so later tests don't meet
            // the update offer.
            StoreHost.pointAtLocalServer();
        }
    }
}
