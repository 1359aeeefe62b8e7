/*
 * Drives the store's launcher under Robolectric with the "launchstore_code_required" system
 * setting on or off, and plays the PIN-check program's part by handing results back through the
 * launcher's shadow. The first test accepts the PIN at start, then sends a restriction broadcast
 * that asks for the code, which starts ParentalControlActivity with a task-clearing intent. The
 * second test checks which PIN-check answers let the home pager appear, and that a broadcast not
 * asking for the code starts nothing. start() and homeShown() serve both tests, and requireCode()
 * must run before start() because the launcher reads the setting as it starts.
 */
package com.nokia.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;

import com.nokia.nstore.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Parental control: the device's setting that asks for the PIN at the store's start, the PIN
 * check (another program, whose answer the test gives as the host does), and the restrictions
 * change while the store runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlTest {

    /**
     * The action of the launcher's PIN request. Installing an activity for it is what makes the
     * PIN-check program exist for the launcher.
     */
    private static final String PINCHECK = "com.nokia.parentalcontrolpincode.PINCHECK";

    /**
     * Runs after each test so that a required code set by one test does not carry over into the
     * next test's launcher.
     */
    @After
    public void noCodeRequired() {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "launchstore_code_required", 0);
    }

    @Test
    public void thePinIsAskedAtTheStartAndARestrictionWhileRunningClosesTheStore() throws Exception {
        requireCode(1);
        // Without this activity the launcher skips the check, as the second test shows, so it must
        // be installed before start().
        MenuSettingsTest.installActivity("com.nokia.parentalcontrolpincode", PINCHECK, null);
        Activity home = start();
        // start() has already waited for this request. The request was started for a result, so
        // the answer goes back through receiveResult on the same intent.
        ShadowActivity.IntentForResult pinCheck = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PINCHECK, pinCheck.intent.getAction());
        // Until the PIN answer comes back, the pager has no adapter.
        assertFalse(homeShown(home));

        // RESULT_OK with no data is an accepted PIN.
        shadowOf(home).receiveResult(pinCheck.intent, Activity.RESULT_OK, null);
        assertTrue(StoreHost.idleUntil(() -> homeShown(home), 20000));
        assertFalse(home.isFinishing());

        // The device's restrictions change while the store runs.
        home.sendBroadcast(new Intent(HomeListActivity.ACTION_RESTRICTION_CHANGE).putExtra("launchstore_code_required", 1));
        // The condition never holds, so this only runs the looper for 100 ms to let the
        // broadcast's receiver act; the false it returns is ignored.
        StoreHost.idleUntil(() -> false, 100);
        Intent close = shadowOf(home).peekNextStartedActivity();
        // The clear-task flag means the started activity replaces the store's whole task rather
        // than stacking on it.
        assertTrue((close.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity closing = StoreHost.next(home);
        // The closing screen finishes itself as soon as it is created.
        assertTrue(closing instanceof ParentalControlActivity);
        assertTrue(closing.isFinishing());
    }

    @Test
    public void onlyOkOrNoPinLetTheStoreGoOn() throws Exception {
        // The code is required, but no PIN-check program is installed yet.
        requireCode(1);
        // Without the PIN-check program the store goes on unchecked.
        assertTrue(homeShown(start()));

        MenuSettingsTest.installActivity("com.nokia.parentalcontrolpincode", PINCHECK, null);
        Activity noPin = start();
        // A cancel whose reason is "nopin" counts as no PIN being set, so the store goes on.
        shadowOf(noPin).receiveResult(shadowOf(noPin).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("reason", "nopin"));
        assertTrue(StoreHost.idleUntil(() -> homeShown(noPin), 20000));

        // Two refusals, each on a fresh launcher: a cancel with no data, and a cancel with reason
        // "wrongpin".
        for (Intent answer : new Intent[] {null, new Intent().putExtra("reason", "wrongpin")}) {
            Activity refused = start();
            shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent,
                    Activity.RESULT_CANCELED, answer);
            assertTrue(refused.isFinishing());
            assertFalse(homeShown(refused));
        }

        // A change that does not ask for the code closes nothing.
        requireCode(0);
        Activity home = start();
        assertTrue(StoreHost.idleUntil(() -> homeShown(home), 20000));
        home.sendBroadcast(new Intent(HomeListActivity.ACTION_RESTRICTION_CHANGE).putExtra("launchstore_code_required", 0));
        StoreHost.idleUntil(() -> false, 100);
        // getNextStartedActivity removes what it returns, so null means no close intent was
        // started after the home screen appeared.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Writes the system setting the launcher reads: 1 asks for the PIN, 0 does not.
     */
    private static void requireCode(int value) {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "launchstore_code_required", value);
    }

    /** The launcher started after the terms were accepted, once it has asked for the PIN or gone on. */
    private static Activity start() throws Exception {
        // The server and the accepted terms are set before the launcher is built, so it goes
        // straight to the PIN check or to home.
        StoreHost.pointAtLocalServer();
        Utils.acceptTerms();
        // Clears the application-wide queue of started intents so that an earlier launcher's
        // requests cannot be taken for this one's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity home = Robolectric.buildActivity(HomeListActivity.class).setup().get();
        // Waits up to 20 s for either outcome, so one helper serves both the code-required and the
        // code-off cases. The test fails if neither happens.
        assertTrue(StoreHost.idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null || homeShown(home), 20000));
        return home;
    }

    private static boolean homeShown(Activity home) {
        // The pager gets an adapter only once the home content is set up. A missing pager or a
        // missing adapter both count as the home screen not shown, as for a refused launcher.
        ViewPager pager = home.findViewById(R.id.pager);
        return pager != null && pager.getAdapter() != null;
    }
}
