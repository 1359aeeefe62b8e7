/*
 * Drives the store's rating, review and report screens end to end under Robolectric, against the
 * local store server and the account server reached through StoreHost. Each test opens an app's
 * details from home, usually installs the app there, then opens the rate, reviews or report screen
 * from the intent that details last started. Because screens are separate controllers, the helpers
 * hand each closed screen's result back to details by hand and resume it. Setup and teardown give
 * every test a new process and empty installed and cache databases, so the stars and counts read
 * from details start from the served catalogue.
 */
package com.nokia.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import com.nokia.nstore.models.CompactProduct;
import com.nokia.nstore.models.ContactTopic;
import com.nokia.nstore.services.SSO;
import com.nokia.nstore.storage.CacheDb;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.ui.ConnectionErrorDialog;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import storeserver.StoreServer;

/**
 * Rating and reviewing an app installed through the store, signed in on the account server
 * stand-in's screens, and reporting an app.
 */
@RunWith(RobolectricTestRunner.class)
public class RateReportTest {

    /**
     * Each test starts in a new process that uses the account server, with the installer bound so
     * that installed() can finish an install.
     */
    @Before
    public void start() throws Exception {
        StoreHost.pointAtAccountServer();
        StoreHost.newProcess();
        StoreHost.bindInstaller();
    }

    /**
     * Undoes what a test left behind: the process, the install manager, the installed and cached
     * products, and the server's data.
     */
    @After
    public void leaveClean() throws Exception {
        StoreHost.newProcess();
        StoreHost.forgetInstallManager();
        InstalledDb.instance().clear();
        CacheDb.instance().clear();
        // The server starts over, without this test's reviews and reports.
        StoreHost.pointAtLocalServer();
        // The retry tests stop the server or point it at changed data; stopping it and then
        // pointing at the local server again leaves the next test a reachable server with the
        // shipped data.
        StoreHost.stopServer();
        StoreHost.pointAtLocalServer();
    }

    /**
     * Four stars with a title and comment, sent from details; the checks run after the rate
     * screen's result reaches details.
     */
    @Test
    public void aReviewSentFromDetailsShowsThereWithTheNewRating() throws Exception {
        ActivityController<? extends Activity> details = installed("Tune Shelf", "org.example.tuneshelf", null);
        View page = details.get().getWindow().getDecorView();
        StoreHost.tapText(page, details.get().getString(R.string.ratethisapp));
        ActivityController<? extends Activity> rate = rateScreen(details);
        View screen = rate.get().getWindow().getDecorView();
        assertTrue(StoreHost.visibleText(screen).startsWith("Tune Shelf\n"));

        StoreHost.tap(screen.findViewById(R.id.star4));
        type(screen, R.id.review_title, "Great tunes");
        type(screen, R.id.review_comment, "Sorts my songs well.");
        StoreHost.tapText(screen, rate.get().getString(R.string.send));
        backToDetails(rate, details);

        // The banner shows the review with its four stars, the reviews have it, and the app is
        // rated.
        assertTrue(StoreHost.visibleText(page).contains("Great tunes\nSorts my songs well.\n"));
        // litStars counts only star images made from the active drawable, so four shows that the
        // banner took its rating from the returned result.
        assertEquals(4, litStars(page));
        View reviews = page.findViewById(R.id.product_detail_ratingstarscontainer);
        // The reviews container fills after the banner, so it is polled for up to 20 seconds
        // rather than read once.
        assertTrue(StoreHost.idleUntil(() -> StoreHost.visibleText(reviews).contains("Great tunes"), 20000));
        // Once the app is rated, details stops offering the rate control.
        assertFalse(page.findViewById(R.id.details_rateapp).isShown());
    }

    @Test
    public void theReviewsListsRateHeaderLeadsToARatingShownOnDetails() throws Exception {
        // A third written review: details then offer the list.
        ActivityController<? extends Activity> details = installed("File Pocket", "org.example.filepocket",
                StoreHost.catalogue(c -> {
                    JsonObject review = new JsonObject();
                    review.addProperty("app", "1001");
                    review.addProperty("author", "lee");
                    review.addProperty("rating", 2);
                    review.addProperty("title", "Slow");
                    review.addProperty("comment", "Takes a while to open.");
                    review.addProperty("version", "1.2");
                    review.addProperty("date", "2026-02-12");
                    c.getAsJsonArray("reviews").add(review);
                }));
        View page = details.get().getWindow().getDecorView();
        // The text is looked up inside the ratings container so that the tap lands on that
        // section's see-more link and not on another one on the page.
        StoreHost.tapText(page.findViewById(R.id.product_detail_ratingsContainer), details.get().getString(R.string.seemore));
        // Details is paused before the screen it started is built, as a real switch to another
        // activity would do.
        details.pause();
        ActivityController<? extends Activity> reviews = open(details.get());
        View list = reviews.get().getWindow().getDecorView();
        String rateThisApp = reviews.get().getString(R.string.ratethisapp);
        // The rate header shows only once the list has loaded, so it is polled before being
        // tapped.
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(list, rateThisApp) != null, 20000));
        StoreHost.tapText(list, rateThisApp);
        // The reviews screen finishes, and its result makes details start the rate screen, which
        // rateScreen then picks up from details.
        backToDetails(reviews, details);

        // A rating alone: two stars, no title or text.
        ActivityController<? extends Activity> rate = rateScreen(details);
        View screen = rate.get().getWindow().getDecorView();
        StoreHost.tap(screen.findViewById(R.id.star2));
        StoreHost.tapText(screen, rate.get().getString(R.string.send));
        backToDetails(rate, details);
        // A rating sent without title or text still lights its two stars on details.
        assertEquals(2, litStars(page));
    }

    @Test
    public void anUnreachableServerShowsTheErrorAndRetrySendsAgain() throws Exception {
        ActivityController<? extends Activity> details = installed("Tune Shelf", "org.example.tuneshelf", null);
        View page = details.get().getWindow().getDecorView();
        StoreHost.tapText(page, details.get().getString(R.string.ratethisapp));
        ActivityController<? extends Activity> rate = rateScreen(details);
        View screen = rate.get().getWindow().getDecorView();
        StoreHost.tap(screen.findViewById(R.id.star5));
        // The star is chosen first, and the server is stopped afterwards so that only the send
        // meets the network failure.
        StoreHost.stopServer();
        StoreHost.tapText(screen, rate.get().getString(R.string.send));
        assertTrue(StoreHost.idleUntil(ConnectionErrorDialog::isShowing, 20000));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(StoreHost.visibleText(error.getWindow().getDecorView())
                .contains(rate.get().getString(R.string.networkError)));
        // The rate screen stays open behind the error dialog, so the send can be retried.
        assertFalse(rate.get().isFinishing());

        // Retry reaches a server whose catalogue no longer has the app: its error closes the rate
        // screen without a result, and details still offers the rating.
        StoreHost.pointAtLocalServer(withoutApp("1004"));
        // withoutApp removes id 1004, the id that the report and search tests tie to this same
        // app, so the retry gets a server error rather than a network one.
        error.findViewById(R.id.dialog_button).performClick();
        assertTrue(StoreHost.idleUntil(() -> rate.get().isFinishing(), 20000));
        // RESULT_CANCELED means details receives no rating from the screen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rate.get()).getResultCode());
        // The shipped catalogue is restored before details resumes, so anything details reloads
        // finds the app again.
        StoreHost.pointAtLocalServer();
        backToDetails(rate, details);
        // Zero lit stars and a visible rate control show that nothing was recorded for the failed
        // send.
        assertEquals(0, litStars(page));
        assertTrue(page.findViewById(R.id.details_rateapp).isShown());
    }

    @Test
    public void aRetryThatGetsThroughCountsTheRatingAndTheCommentOnce() throws Exception {
        ActivityController<? extends Activity> details = installed("Tune Shelf", "org.example.tuneshelf", null);
        // The counts are read before rating; after a failed send and a retry, each must rise by
        // exactly one, so the failed attempt must not have counted.
        CompactProduct stored = InstalledDb.instance().getProductByPackageName("org.example.tuneshelf");
        int ratings = stored.statistics_ratingcount;
        int comments = stored.statistics_commentcount;
        StoreHost.tapText(details.get().getWindow().getDecorView(), details.get().getString(R.string.ratethisapp));
        ActivityController<? extends Activity> rate = rateScreen(details);
        View screen = rate.get().getWindow().getDecorView();
        StoreHost.tap(screen.findViewById(R.id.star5));
        type(screen, R.id.review_title, "Great tunes");
        type(screen, R.id.review_comment, "Sorts my songs well.");
        StoreHost.stopServer();
        StoreHost.tapText(screen, rate.get().getString(R.string.send));
        assertTrue(StoreHost.idleUntil(ConnectionErrorDialog::isShowing, 20000));
        // The server is back before Retry is tapped, so the second send goes through.
        StoreHost.pointAtLocalServer();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        backToDetails(rate, details);
        // The product is read again after details has taken the result, rather than reusing the
        // object read before the rating.
        stored = InstalledDb.instance().getProductByPackageName("org.example.tuneshelf");
        assertEquals(ratings + 1, stored.statistics_ratingcount);
        assertEquals(comments + 1, stored.statistics_commentcount);
    }

    @Test
    public void aReportWithTheOtherTopicsMessageIsSentWithDiagnosticsAndThanked() throws Exception {
        Activity report = reportScreen();
        View screen = report.getWindow().getDecorView();
        assertTrue(StoreHost.visibleText(screen).startsWith(report.getString(R.string.action_report_this_app)
                + "\nReport Tune Shelf as inappropriate\n"));
        ListView list = screen.findViewById(android.R.id.list);
        StringBuilder topics = new StringBuilder();
        // Starts at 1 because position 0 is not a topic; reportScreen waits for a count of 1 + 6.
        for (int i = 1; i < list.getCount(); i++) {
            topics.append(((ContactTopic) list.getItemAtPosition(i)).topic_desc).append('\n');
        }
        assertEquals("Offensive content\nHarmful or malicious\nCopyright infringement\nDoes not work\n"
                + report.getString(R.string.paymentIssue) + "\n" + report.getString(R.string.reportOtherObjection) + "\n",
                topics.toString());
        // Send stays disabled until a topic is chosen.
        assertFalse(screen.findViewById(R.id.report_send).isEnabled());

        tapTopic(screen, report.getString(R.string.reportOtherObjection));
        // Choosing the other-objection topic reveals the free-text message field.
        assertTrue(screen.findViewById(R.id.report_message).isShown());
        type(screen, R.id.report_message, "It plays ads at night.");
        StoreHost.tapText(screen, report.getString(R.string.send));
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(screen, report.getString(R.string.thank_you_feedback))
                != null, 20000));
        assertTrue(StoreHost.visibleText(screen).contains("Thank you. Tune Shelf has been flagged for review."));
        // pointAtLocalServer returns the server, and its first abuse report is the one that was
        // just sent.
        JsonObject sent = StoreHost.pointAtLocalServer().abuseReports().get(0);
        assertEquals("1004 " + report.getString(R.string.reportOtherObjection), sent.get("app").getAsString() + " "
                + sent.get("reason").getAsString());
        // The message is followed by a blank line and a diagnostics block; device model and client
        // version may be anything, firmware is empty, and the subproduct version must not be
        // empty.
        assertTrue(sent.get("content").getAsString(), sent.get("content").getAsString().matches(
                "It plays ads at night\\.\n\nDiagnostic Information:\n Device_Model = .*\n Client_Version = .*\n"
                + " Firmware_Version = \n Country = US\n Language = en\n Content_ID = 1004\n"
                + " Content_URL = app/1004\n Content_Title = Tune Shelf\n Content_Subproduct_Version = .+\n"));

        // Continue on the thank-you view finishes the report screen.
        StoreHost.tapText(screen, report.getString(R.string.action_continue));
        assertTrue(report.isFinishing());
    }

    @Test
    public void aReportThatFailsSaysSo() throws Exception {
        Activity report = reportScreen();
        View screen = report.getWindow().getDecorView();
        // Up, the header, goes to the app's details.
        StoreHost.tap(screen.findViewById(R.id.action_category_name));
        assertEquals(ProductDetailActivity.class.getName(), report.getParentActivityIntent().getComponent().getClassName());

        // With the server stopped, the report fails, the screen shows the failure text, and
        // Continue still closes it.
        StoreHost.stopServer();
        tapTopic(screen, "Does not work");
        StoreHost.tapText(screen, report.getString(R.string.send));
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(screen,
                report.getString(R.string.feedback_result_failure_text)) != null, 20000));
        StoreHost.tapText(screen, report.getString(R.string.action_continue));
        assertTrue(report.isFinishing());
    }

    @Test
    public void onlyTheOtherTopicSendsAMessage() throws Exception {
        Activity report = reportScreen();
        View screen = report.getWindow().getDecorView();
        tapTopic(screen, report.getString(R.string.reportOtherObjection));
        type(screen, R.id.report_message, "Not sent");
        // Switching to another topic hides the message field, and the text typed into it is not
        // sent.
        tapTopic(screen, report.getString(R.string.paymentIssue));
        assertFalse(screen.findViewById(R.id.report_message).isShown());
        // Position 5 is the payment topic: position 0 holds no topic, and positions 1 to 4 hold
        // the four topics listed before it.
        assertTrue(((ListView) screen.findViewById(android.R.id.list)).isItemChecked(5));
        StoreHost.tapText(screen, report.getString(R.string.send));
        StoreServer server = StoreHost.pointAtLocalServer();
        // The report reaches the server asynchronously, so the list of abuse reports is polled
        // until one is there.
        assertTrue(StoreHost.idleUntil(() -> !server.abuseReports().isEmpty(), 20000));
        JsonObject sent = server.abuseReports().get(0);
        assertEquals(report.getString(R.string.paymentIssue), sent.get("reason").getAsString());
        // With no message, the content begins with the two newlines that come before the
        // diagnostics.
        assertTrue(sent.get("content").getAsString().startsWith("\n\nDiagnostic Information:\n"));
    }

    @Test
    public void sendWaitsForAStarAndTitleAndTextComeTogetherInTheirLengths() throws Exception {
        ActivityController<? extends Activity> details = installed("Tune Shelf", "org.example.tuneshelf", null);
        View page = details.get().getWindow().getDecorView();
        String rateThisApp = details.get().getString(R.string.ratethisapp);

        // Signing in is asked first: backing out of it closes the rate screen.
        StoreHost.tapText(page, rateThisApp);
        // Details is paused and the rate screen opened while signed out; the rate screen is paused
        // while the SDK form is in front, and backing out of the form and then resuming leaves it
        // with no session, so it finishes.
        details.pause();
        ActivityController<? extends Activity> unsigned = open(details.get());
        unsigned.pause();
        Activity form = StoreHost.sdkSignInForm(unsigned.get());
        form.onBackPressed();
        unsigned.resume();
        assertTrue(StoreHost.idleUntil(() -> unsigned.get().isFinishing(), 20000));
        assertFalse(SSO.isSignedIn());
        backToDetails(unsigned, details);

        StoreHost.tapText(page, rateThisApp);
        ActivityController<? extends Activity> rate = rateScreen(details);
        View screen = rate.get().getWindow().getDecorView();
        View send = screen.findViewById(R.id.rate_review_send);
        // Send is disabled until a star is chosen, and one star is enough to enable it.
        assertFalse(send.isEnabled());
        StoreHost.tap(screen.findViewById(R.id.star3));
        assertTrue(send.isEnabled());
        // title, text, Send enabled
        String[][] pairs = {{"Good", "", "false"}, {"Good", "Fine", "true"}, {"", "Fine", "false"}, {"", "", "true"}};
        // Title and text must be both empty or both filled: one without the other disables Send,
        // as the pairs show.
        for (String[] p : pairs) {
            type(screen, R.id.review_title, p[0]);
            type(screen, R.id.review_comment, p[1]);
            assertEquals(p[0] + "/" + p[1], Boolean.parseBoolean(p[2]), send.isEnabled());
        }

        // A title of 3 to 100 characters, a text of 3 to 1000; one out of range is marked and
        // nothing is sent.
        String[][] wrong = {{"Ok", "Fine"}, {"x".repeat(101), "Fine"}, {"Fun", "No"}, {"Fun", "x".repeat(1001)}};
        for (String[] w : wrong) {
            type(screen, R.id.review_title, w[0]);
            type(screen, R.id.review_comment, w[1]);
            StoreHost.tap(send);
            // Each wrong pair has exactly one bad field; when the title has length 3 the comment
            // is the bad one, otherwise the title is. For example, {"Fun", "No"} has a 3-character
            // title, so the comment must carry review_comment_wrong_size.
            int field = w[0].length() == 3 ? R.id.review_comment : R.id.review_title;
            int message = field == R.id.review_title ? R.string.review_title_wrong_size : R.string.review_comment_wrong_size;
            assertEquals(rate.get().getString(message), String.valueOf(((EditText) screen.findViewById(field)).getError()));
            ((EditText) screen.findViewById(field)).setError(null);
            assertFalse(rate.get().isFinishing());
        }
        type(screen, R.id.review_title, "Fun");
        // A 1000-character text is at the upper bound and is accepted, so the screen finishes with
        // a result.
        type(screen, R.id.review_comment, "x".repeat(1000));
        StoreHost.tap(send);
        assertTrue(StoreHost.idleUntil(() -> rate.get().isFinishing(), 20000));
        Intent result = shadowOf(rate.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(rate.get()).getResultCode());
        // The result carries the title and the rating as extras, here "Fun" and 3.
        assertEquals("Fun 3", result.getStringExtra("reviewtitle") + " " + result.getIntExtra("reviewrating", 0));
    }

    /** The host's handle to the activity that the given one started last, created from its intent. */
    private static ActivityController<? extends Activity> open(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // opened once; the class named in the intent is built with that intent and fully set up.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }

    /** The details of the app of the given title, from home, served the given data or else the shipped. */
    private static ActivityController<? extends Activity> details(String title, Path data) throws Exception {
        Activity home = data == null ? StoreHost.startHome() : StoreHost.startHome(data);
        View screen = home.getWindow().getDecorView();
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(screen, title, false) != null, 20000));
        StoreHost.tapText(screen, title);
        ActivityController<? extends Activity> details = open(home);
        View page = details.get().getWindow().getDecorView();
        // The page counts as loaded only once the you-might-like section shows.
        assertTrue(StoreHost.idleUntil(() -> StoreHost.visibleText(page)
                .contains(details.get().getString(R.string.youmightlike)), 20000));
        return details;
    }

    /** The details of the app of the given title (as details), the app installed there through the store. */
    private static ActivityController<? extends Activity> installed(String title, String pkg, Path data) throws Exception {
        ActivityController<? extends Activity> details = details(title, data);
        // The install goes through details' own install request, so the installed database then
        // holds the product that the rating-count test reads.
        StoreHost.install(StoreHost.askToInstall(details.get()), pkg);
        return details;
    }

    /** "Report app" on Tune Shelf's details: the report screen once it has its topics. */
    private static Activity reportScreen() throws Exception {
        Activity details = details("Tune Shelf", null).get();
        // Report app sits behind Show more, so that is tapped first.
        StoreHost.tapText(details.getWindow().getDecorView(), details.getString(R.string.showMore));
        StoreHost.tapText(details.getWindow().getDecorView(), details.getString(R.string.reportapp));
        Activity report = StoreHost.next(details);
        ListView topics = report.findViewById(android.R.id.list);
        // Waiting for both the adapter and a count of 1 + 6 (one leading row and six topics) keeps
        // callers from reading the list before the topics have loaded.
        assertTrue(StoreHost.idleUntil(() -> topics.getAdapter() != null && topics.getCount() == 1 + 6, 20000));
        return report;
    }

    /**
     * The rate screen that details started, in front of details; signed out, it opens the account
     * SDK's screens, where ann signs in, then comes back to the front.
     */
    private static ActivityController<? extends Activity> rateScreen(ActivityController<? extends Activity> details)
            throws Exception {
        details.pause();
        ActivityController<? extends Activity> rate = open(details.get());
        // Signing in happens only when SSO reports no session; otherwise the rate screen is
        // returned as it opened.
        if (!SSO.isSignedIn()) {
            rate.pause();
            StoreHost.sdkSignIn(StoreHost.sdkSignInForm(rate.get()), "ann", "ann-pass-1");
            // The rate screen resumes only after SSO reports a session, so it comes back signed
            // in.
            assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
            rate.resume();
        }
        return rate;
    }

    /** The screen closed, the host hands its result to details and brings details back. */
    private static void backToDetails(ActivityController<? extends Activity> closed,
            ActivityController<? extends Activity> details) {
        // Details' result handling would otherwise run before the screen has set its result.
        assertTrue(StoreHost.idleUntil(() -> closed.get().isFinishing(), 20000));
        // The result is delivered by hand, keyed by the closed screen's own intent, and details
        // resumes afterwards to act on it.
        shadowOf(details.get()).receiveResult(closed.get().getIntent(), shadowOf(closed.get()).getResultCode(),
                shadowOf(closed.get()).getResultIntent());
        details.resume();
    }

    /** Taps the report's topic that reads the text, scrolled to as a user does. */
    private static void tapTopic(View screen, String text) {
        ListView list = screen.findViewById(android.R.id.list);
        // Selects rows one by one until the row with the text is laid out, waiting up to 50 ms
        // after each; if the row is already visible, the loop does not run.
        for (int i = 0; StoreHost.findText(list, text) == null && i < list.getCount(); i++) {
            list.setSelection(i);
            StoreHost.idleUntil(() -> StoreHost.findText(list, text) != null, 50);
        }
        StoreHost.tapText(list, text);
    }

    private static void type(View screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** The lit stars of the rating banner on details. */
    private static int litStars(View page) {
        View bar = page.findViewById(R.id.product_banner_list).findViewById(R.id.product_rating_bar);
        int lit = 0;
        // A missing bar counts as zero lit stars.
        for (int i = 0; bar != null && i < ((ViewGroup) bar).getChildCount(); i++) {
            ImageView star = (ImageView) ((ViewGroup) bar).getChildAt(i);
            lit += shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.n_special_star_active ? 1 : 0;
        }
        return lit;
    }

    /** The store server's data with the given app gone from its catalogue. */
    private static Path withoutApp(String id) throws Exception {
        // asList is a live view of the catalogue's apps array, so removeIf removes the matching
        // app from the catalogue itself.
        return StoreHost.catalogue(catalogue -> catalogue.getAsJsonArray("apps").asList()
                .removeIf(a -> id.equals(a.getAsJsonObject().get("id").getAsString())));
    }
}
