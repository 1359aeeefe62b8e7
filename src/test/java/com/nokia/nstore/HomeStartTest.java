package com.nokia.nstore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nokia.nstore.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void firstStartShowsTermsAndAcceptShowsTheHomeTabsFilledFromTheServer() throws Exception {
        StoreHost.pointAtLocalServer();
        Activity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
        View screen = home.getWindow().getDecorView();

        assertTrue(StoreHost.idleUntil(() -> home.findViewById(R.id.tac_accept) != null, 20000));
        assertTrue(StoreHost.visibleText(screen).contains(home.getString(R.string.tac_terms_link_title)));
        assertFalse(Utils.termsAccepted());

        home.findViewById(R.id.tac_accept).performClick();
        assertTrue(Utils.termsAccepted());
        ViewPager pager = home.findViewById(R.id.pager);
        // The catalogue's most downloaded game and its most downloaded app.
        assertTrue(StoreHost.idleUntil(() -> StoreHost.visibleText(screen).contains("Block Drop")
                && StoreHost.visibleText(screen).contains("Tune Shelf"), 20000));
        String shown = StoreHost.visibleText(screen);
        for (int tab : new int[] {R.string.tabTopApps, R.string.tabFeatured, R.string.tabTopGames}) {
            assertTrue(shown.contains(home.getString(tab)));
        }
        assertNull(home.findViewById(R.id.tac_accept));
        assertNotNull(pager.getAdapter());

        Activity next = Robolectric.buildActivity(HomeListActivity.class).setup().get();
        assertTrue(StoreHost.idleUntil(() -> ((ViewPager) next.findViewById(R.id.pager)).getAdapter() != null, 20000));
        assertNull(next.findViewById(R.id.tac_accept));
    }
}
