/*
 * Exercises the product details screen and the screens it opens against a local catalogue server.
 * Each test can edit the catalogue's JSON through StoreHost.catalogue, using app() and
 * addReviews(), before the home screen starts. The reviews() and moreDetails() helpers open a
 * screen and wait up to 20 seconds for its content before the test uses it. Tests that install go
 * through the device's installer bound in @Before. @After drops the install manager, clears the
 * installed and cache databases and points at the local server again, so no test sees another's
 * installs, cache or server state. The age-rating and minimum-SDK mappings are checked directly
 * from tables of inputs and expected results.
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
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.nokia.nstore.models.Product;
import com.nokia.nstore.services.InstallManager;
import com.nokia.nstore.storage.CacheDb;
import com.nokia.nstore.storage.InstalledDb;
import com.nokia.nstore.storage.bitmap.ImageDrawable;
import com.nokia.nstore.ui.ConnectionErrorDialog;
import com.nokia.nstore.util.Utils;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Before
    public void bindTheDevicesInstaller() {
        // The host's part: the device's installer service, bound when the store's install
        // manager starts (it starts anew in each test).
        StoreHost.bindInstaller();
    }

    @After
    public void leaveClean() throws Exception {
        // Without these steps, installed and cached records from one test would show in the next
        // test's details.
        StoreHost.forgetInstallManager();
        InstalledDb.instance().clear();
        CacheDb.instance().clear();
        StoreHost.pointAtLocalServer();
    }

    @Test
    public void detailsShowTheAppAndOpenItsScreenshotsSummaryAndLinks() throws Exception {
        // Tune Shelf with three related apps, by a publisher of five apps.
        Activity details = StoreHost.details(StoreHost.startHome(StoreHost.catalogue(c -> {
            // The "You might also like" row lists the related apps in the order of this array, as
            // the expected text further down shows.
            JsonArray related = new JsonArray();
            related.add("1006");
            related.add("1005");
            related.add("1001");
            app(c, "1004").add("related", related);
            for (String id : new String[] {"1001", "1002", "1003"}) {
                // These apps get the same author id, which the publisher's "See more" later passes
                // on as list_id.
                app(c, id).addProperty("author", "au-orchard");
            }
        })), "Tune Shelf");
        View page = details.getWindow().getDecorView();
        // The publisher's other apps come in a reply of their own.
        assertTrue(StoreHost.idleUntil(() -> StoreHost.visibleText(page).contains("More by Pixel Orchard"), 20000));
        String shown = StoreHost.visibleText(page);
        // The expected size is the served APK file's size on disk, formatted by the same
        // Utils.toSizeString the page uses, so the check follows whatever file the server hands
        // out.
        long size = Files.size(Paths.get("stubs/server/files/apk/org.example.tuneshelf.apk"));
        // Each entry is several lines of visible text joined by newlines, so it also checks that
        // neighbouring views appear in that order.
        for (String text : new String[] {"Tune Shelf\nPixel Orchard\n1\n" + Utils.toSizeString(size, true),
                "A music player that sorts your songs by mood.", "Music and audio",
                "Nice moods\nlee", "The mood lists are fun.",
                "More by Pixel Orchard\nSee more\nFile Pocket\nBattery Glance\nPhoto Frame Lite",
                "You might also like\nSee more\nPodcast Nook\nPhoto Frame Lite\nFile Pocket",
                "http://orchard.example/", "hello@orchard.example"}) {
            assertTrue(text + " in:\n" + shown, shown.contains(text));
        }
        // Drawables are compared by the resource id they were created from.
        assertEquals(R.drawable.agerating_0, shadowOf(((ImageView) details.findViewById(R.id.product_detail_agerating))
                .getDrawable()).getCreatedFromResId());
        // The app's image loads in the background and is an ImageDrawable only once loaded, hence
        // the wait.
        assertTrue(StoreHost.idleUntil(() -> ((ImageView) details.findViewById(R.id.product_detail_image))
                .getDrawable() instanceof ImageDrawable, 20000));

        // The screenshots expand when tapped, with a dot each; Back collapses them.
        ProductDetailFragment fragment = ((ProductDetailActivity) details).productDetailFragment;
        ViewGroup shots = details.findViewById(R.id.product_snapshot_list);
        assertEquals(3, shots.getChildCount());
        assertFalse(fragment.snapshotsExpanded);
        // Tapping any screenshot, here the second, expands the list and shows one dot per
        // screenshot: 3 shots give 3 dots.
        StoreHost.tap(shots.getChildAt(1));
        assertTrue(fragment.snapshotsExpanded);
        assertTrue(details.findViewById(R.id.product_detail_snapshot_dots_container).isShown());
        assertEquals(3, ((ViewGroup) details.findViewById(R.id.product_detail_snapshot_dots)).getChildCount());
        // While the screenshots are expanded, Back collapses them instead of finishing the
        // activity.
        details.onBackPressed();
        assertFalse(fragment.snapshotsExpanded);
        assertFalse(details.isFinishing());
        assertFalse(details.findViewById(R.id.product_detail_snapshot_dots_container).isShown());

        // "More" shows the whole summary with the version and the "More details" row.
        StoreHost.tapText(page, details.getString(R.string.showMore));
        shown = StoreHost.visibleText(page);
        assertTrue(shown, shown.contains("Version\n3.0") && shown.contains(details.getString(R.string.moredetails)));
        // Once the summary is expanded, the "More" link is gone.
        assertNull(StoreHost.findText(page, details.getString(R.string.showMore)));

        // The links: the subcategory, the publisher's and the related apps' lists, the website
        // and the e-mail.
        StoreHost.tapText(page, "Music and audio");
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), intent.getComponent().getClassName());
        // The category id and the subcategory are joined with "/" only to compare both extras in
        // one assertion.
        assertEquals("media/media_music", intent.getStringExtra("list_id") + "/" + intent.getStringExtra("list_sub"));
        StoreHost.tap(details.findViewById(R.id.morebypublisher_showmore));
        intent = shadowOf(details).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("publisher au-orchard Pixel Orchard", intent.getStringExtra("list_type") + " "
                + intent.getStringExtra("list_id") + " " + intent.getStringExtra("list_title"));
        StoreHost.tap(details.findViewById(R.id.youmightlike_showmore));
        intent = shadowOf(details).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), intent.getComponent().getClassName());
        // The related list's id is "related/" followed by the app's id, 1004.
        assertEquals("youmightlike related/1004", intent.getStringExtra("list_type") + " " + intent.getStringExtra("list_id"));
        StoreHost.tapText(page, "http://orchard.example/");
        intent = shadowOf(details).getNextStartedActivity();
        // The website opens as an ACTION_VIEW intent with the address as its data.
        assertEquals(Intent.ACTION_VIEW + " http://orchard.example/", intent.getAction() + " " + intent.getData());
        StoreHost.tapText(page, "hello@orchard.example");
        intent = shadowOf(details).getNextStartedActivity();
        // The e-mail address becomes a mailto: URI on an ACTION_SENDTO intent.
        assertEquals(Intent.ACTION_SENDTO + " mailto:hello@orchard.example", intent.getAction() + " " + intent.getData());

        // A related app opens its own details.
        StoreHost.tapText(page, "Podcast Nook");
        Activity related = StoreHost.next(details);
        // The related app's details load from the server, so the wait ends only when its name and
        // publisher lead the page.
        assertTrue(StoreHost.idleUntil(() -> StoreHost.visibleText(related.getWindow().getDecorView())
                .startsWith("Podcast Nook\nBluefin Labs\n"), 20000));
    }

    @Test
    public void moreDetailsListsTheAppsInfoAndOpensEachPage() throws Exception {
        // Tune Shelf offering try-and-buy and in-app purchases.
        Activity details = StoreHost.details(StoreHost.startHome(StoreHost.catalogue(c -> {
            // These two flags are what add the try-and-buy and in-app purchase rows that the loop
            // below taps.
            app(c, "1004").addProperty("tnb", true);
            app(c, "1004").addProperty("iap", true);
        })), "Tune Shelf");
        String permissions = details.getString(R.string.product_details_info_app_permissions);
        // The returned consent screen stays open so that the store keeps waiting; the info page is
        // read before the install completes.
        Activity consent = StoreHost.askToInstall(details);
        StoreHost.tapText(details.getWindow().getDecorView(), details.getString(R.string.showMore));
        // While the store waits for the install consent, the info has the downloaded APK's
        // permissions; once the app is installed, the installed package's.
        assertNotNull(StoreHost.findText(moreDetails(details).getWindow().getDecorView(), permissions));
        StoreHost.install(consent, "org.example.tuneshelf");
        Activity info = moreDetails(details);
        View screen = info.getWindow().getDecorView();
        // Each row's page; the host's package manager names no platform permission, so the
        // permissions page has none it can show.
        int[][] pages = {
                {R.string.product_details_info_app_permissions, R.string.product_details_info_app_permissions_empty},
                {R.string.product_details_info_try_and_buy, R.string.product_details_info_try_and_buy_desc},
                {R.string.product_details_info_inapp_purchase, R.string.product_details_info_inapp_purchase_desc},
                {R.string.product_details_info_personal_data, R.string.product_details_info_personal_data_desc},
                {R.string.product_details_info_age_rating, R.string.evoAgeRatingAllHeader},
                {R.string.product_details_info_privacy_policy, 0}};
        for (int[] row : pages) {
            String title = info.getString(row[0]);
            StoreHost.tapText(screen, title);
            String text = row[1] != 0 ? info.getString(row[1]) : "Tune Shelf\n\nPixel Orchard apps read your music";
            assertTrue(title, StoreHost.idleUntil(() -> StoreHost.visibleText(screen).contains(text), 20000));
            // Each row's page sets the activity title to the row's own title.
            assertEquals(title, info.getTitle().toString());
            // The device's Back, which pops the page (the host's onBackPressed only finishes).
            assertTrue(info.getFragmentManager().popBackStackImmediate());
        }
    }

    @Test
    public void theAgeRatingIconOpensTheRatingExplained() throws Exception {
        Activity details = StoreHost.details(StoreHost.startHome(), "Podcast Nook");
        StoreHost.tap(details.findViewById(R.id.product_detail_agerating));
        Activity rating = StoreHost.next(details);
        // Podcast Nook's rating maps to the 12-and-over header, and the rating screen shows the
        // same rating as a header image and text.
        assertEquals(R.drawable.header_agerating_12, shadowOf(((ImageView) rating.findViewById(R.id.age_rating_image))
                .getDrawable()).getCreatedFromResId());
        assertTrue(StoreHost.visibleText(rating.getWindow().getDecorView())
                .contains(rating.getString(R.string.evoAgeRating12AndOverHeader)));
    }

    @Test
    public void theInAppRowOpensTheInAppInformation() throws Exception {
        Activity details = StoreHost.details(StoreHost.startHome(), "Podcast Nook");
        StoreHost.tapText(details.getWindow().getDecorView(), details.getString(R.string.inapp_purchase));
        Activity inApp = StoreHost.next(details);
        // An exact match: the title line, then the description, each ending in a newline in
        // visibleText's output.
        assertEquals(inApp.getString(R.string.inapp_purchase) + "\n"
                + inApp.getString(R.string.product_details_info_inapp_purchase_desc) + "\n",
                StoreHost.visibleText(inApp.findViewById(android.R.id.content)));
    }

    @Test
    public void theReviewsListPagesAndItsRateHeaderGoesBackToDetailsWhichOpensTheRateScreen() throws Exception {
        // Tune Shelf with 17 reviews, installed through the store, so that its user may rate it.
        Activity details = StoreHost.details(StoreHost.startHome(StoreHost.catalogue(c -> addReviews(c, "1004", 16))), "Tune Shelf");
        StoreHost.install(StoreHost.askToInstall(details), "org.example.tuneshelf");
        ListView list = reviews(details);
        Activity reviews = (Activity) list.getContext();
        View screen = reviews.getWindow().getDecorView();
        // The one header is the rate row, present because the app was installed through the store.
        assertEquals(1, list.getHeaderViewsCount());

        // Scrolled to its last review, the list loads the last page and drops its "loading" footer.
        list.setSelection(15);
        // The adapter counts header views too: 1 header plus all 17 reviews, with no "loading"
        // footer left.
        assertTrue(StoreHost.idleUntil(() -> list.getAdapter().getCount() == 1 + 17, 20000));
        assertEquals(0, list.getFooterViewsCount());
        list.setSelection(0);
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(screen, reviews.getString(R.string.ratethisapp)) != null,
                20000));
        StoreHost.tapText(screen, reviews.getString(R.string.ratethisapp));
        // Tapping the rate header finishes the reviews screen with a result instead of opening the
        // rate screen itself.
        assertTrue(reviews.isFinishing());

        // The host hands the list's result back to details, which opens the rate screen.
        shadowOf(details).receiveResult(reviews.getIntent(), shadowOf(reviews).getResultCode(),
                shadowOf(reviews).getResultIntent());
        Intent rate = shadowOf(details).getNextStartedActivity();
        assertEquals(RateReviewActivity.class.getName(), rate.getComponent().getClassName());
        // The rate screen gets the installed app's record as a string extra that names its
        // package.
        assertTrue(rate.getStringExtra("installeddata").contains("org.example.tuneshelf"));
    }

    @Test
    public void ageRatingsMapToTheHighestAgeReached() {
        // Both arrays run from no rating (index 0) through ages 0, 9, 10, 12, 13, 14, 16, 17 and
        // 18 (index 9), so expected[] picks the same position in each.
        int[] icons = {R.drawable.agerating_nr, R.drawable.agerating_0, R.drawable.agerating_9, R.drawable.agerating_10,
                R.drawable.agerating_12, R.drawable.agerating_13, R.drawable.agerating_14, R.drawable.agerating_16,
                R.drawable.agerating_17, R.drawable.agerating_18};
        int[] headers = {R.drawable.header_agerating_nr, R.drawable.header_agerating_0, R.drawable.header_agerating_9,
                R.drawable.header_agerating_10, R.drawable.header_agerating_12, R.drawable.header_agerating_13,
                R.drawable.header_agerating_14, R.drawable.header_agerating_16, R.drawable.header_agerating_17,
                R.drawable.header_agerating_18};
        // Each rating maps to the highest age in the table not above it: "11" gives 10 (index 3)
        // and "15" gives 14 (index 6). null, "" and "-1" give no rating, "all" gives 0, and "21"
        // stays at 18.
        String[] ratings = {null, "", "-1", "all", "0", "5", "9", "11", "12", "13", "15", "16", "17", "18", "21"};
        int[] expected = {0, 0, 0, 1, 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9};
        for (int i = 0; i < ratings.length; i++) {
            assertEquals(ratings[i], icons[expected[i]], Utils.ageRatingResource(ratings[i]));
            assertEquals(ratings[i], headers[expected[i]], Utils.ageRatingResourceForHeader(ratings[i]));
        }
    }

    @Test
    public void anAppForANewerAndroidOffersThePhoneUpdateInsteadOfTheDownload() throws Exception {
        // The emulated SDK level depends on the Robolectric configuration, so the boundary cases
        // are built around it.
        int sdk = Build.VERSION.SDK_INT;
        // The version is compared as a decimal number. An empty value means no minimum, sdk and
        // sdk.0 pass, and sdk.1 already fails.
        String[][] cases = {{"", "true"}, {"19", "true"}, {"9.9", "true"}, {"" + sdk, "true"}, {sdk + ".0", "true"},
                {sdk + ".1", "false"}, {"" + (sdk + 1), "false"}, {"99", "false"}};
        for (String[] c : cases) {
            // A Product built from JSON holding only the minimum-SDK key.
            Product product = new Product(new JSONObject().put("aolminimumsdkversion", c[0]));
            assertEquals(c[0], Boolean.parseBoolean(c[1]), Utils.isProductOsVersionCompatible(product));
        }

        // Sky Chart, here the most downloaded app, needs API level 99: the page says so, Download
        // and "Update phone" show the panel, which Cancel and Back close and Continue leaves for
        // the phone's settings.
        Activity details = StoreHost.details(StoreHost.startHome(StoreHost.catalogue(c -> app(c, "1011").addProperty("downloads", 9000))), "Sky Chart");
        View page = details.getWindow().getDecorView();
        View panel = details.findViewById(R.id.dialog_container);
        assertTrue(StoreHost.visibleText(page).contains(details.getString(R.string.updatePhoneText)));
        assertFalse(panel.isShown());
        StoreHost.tapText(page, details.getString(R.string.download));
        assertTrue(panel.isShown());
        assertTrue(StoreHost.visibleText(panel).contains(details.getString(R.string.updatePhoneDialogText)));
        StoreHost.tapText(panel, details.getString(R.string.cancel));
        assertFalse(panel.isShown());
        StoreHost.tapText(page, details.getString(R.string.updatePhone));
        assertTrue(panel.isShown());
        // While the panel is shown, Back closes it instead of finishing the details screen.
        details.onBackPressed();
        assertFalse(panel.isShown());
        assertFalse(details.isFinishing());
        StoreHost.tapText(page, details.getString(R.string.updatePhone));
        StoreHost.tapText(panel, details.getString(R.string.action_continue));
        assertFalse(panel.isShown());
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, shadowOf(details).getNextStartedActivity().getAction());
        // Continue starts exactly one intent, the phone's device-info settings.
        assertNull(shadowOf(details).getNextStartedActivity());
        // The install manager still reports state 0 for 1011, since Download only opened the
        // panel.
        assertEquals(0, InstallManager.instance().getInstallState("1011"));
    }

    @Test
    public void reviewPagingGoesOnAfterAFullPageAndEndsOnAnEmptyPageOrAFailure() throws Exception {
        // Tune Shelf with 15 reviews, one full page; File Pocket with 17.
        Activity home = StoreHost.startHome(StoreHost.catalogue(c -> {
            // Tune Shelf ends with exactly 15 reviews, one full page; File Pocket ends with 17.
            addReviews(c, "1004", 14);
            addReviews(c, "1001", 15);
        }));
        ListView list = reviews(StoreHost.details(home, "Tune Shelf"));
        list.setSelection(14);
        // The full page asks for a next one, which is empty: the list ends with its 15 reviews.
        assertTrue(StoreHost.idleUntil(() -> list.getFooterViewsCount() == 0, 20000));
        // No header here because the app is not installed, so the count of 15 is the reviews
        // alone.
        assertEquals(15, list.getAdapter().getCount());

        ListView other = reviews(StoreHost.details(home, "File Pocket"));
        // The first page is already loaded, so only the request for the second page meets the
        // stopped server.
        StoreHost.stopServer();
        other.setSelection(14);
        // The next page fails: the list ends with the reviews it has and shows no error.
        assertTrue(StoreHost.idleUntil(() -> other.getFooterViewsCount() == 0, 20000));
        // The list keeps the 15 reviews of the first page.
        assertEquals(15, other.getAdapter().getCount());
        assertFalse(ConnectionErrorDialog.isShowing());
    }

    /** The reviews list that "See more" of the details' reviews opens, with its first page. */
    private static ListView reviews(Activity details) {
        // The search is limited to the ratings container because other "See more" links share the
        // page.
        StoreHost.tapText(details.findViewById(R.id.product_detail_ratingsContainer), details.getString(R.string.seemore));
        Activity reviews = StoreHost.next(details);
        ListView list = reviews.findViewById(android.R.id.list);
        // The first page is complete when the adapter holds the headers, 15 reviews and any
        // "loading" footer.
        assertTrue(StoreHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount()
                == list.getHeaderViewsCount() + 15 + list.getFooterViewsCount(), 20000));
        return list;
    }

    /** The info page that "More details" opens, once it has the app. */
    private static Activity moreDetails(Activity details) {
        StoreHost.tapText(details.getWindow().getDecorView(), details.getString(R.string.moredetails));
        Activity info = StoreHost.next(details);
        // The wait ends when the privacy policy row appears, once the page has the app.
        assertTrue(StoreHost.idleUntil(() -> StoreHost.findText(info.getWindow().getDecorView(),
                info.getString(R.string.product_details_info_privacy_policy)) != null, 20000));
        return info;
    }

    private static void addReviews(JsonObject catalogue, String app, int count) {
        // Authors and titles are unique per review. Ratings cycle 2, 3, 4, 5, 1, and each review's
        // day of the month is i, zero-padded.
        for (int i = 1; i <= count; i++) {
            JsonObject review = new JsonObject();
            review.addProperty("app", app);
            review.addProperty("author", "fan" + i);
            review.addProperty("rating", 1 + i % 5);
            review.addProperty("title", "Review " + i);
            review.addProperty("comment", "Comment " + i);
            review.addProperty("version", "1.0");
            review.addProperty("date", String.format("2026-03-%02d", i));
            // The reviews are appended to the catalogue's existing "reviews" array in order.
            catalogue.getAsJsonArray("reviews").add(review);
        }
    }

    /**
     * Returns the app's object inside the catalogue itself, so properties added to it change the
     * served catalogue. The search compares the "id" strings in order.
     */
    private static JsonObject app(JsonObject catalogue, String id) {
        for (JsonElement a : catalogue.getAsJsonArray("apps")) {
            if (id.equals(a.getAsJsonObject().get("id").getAsString())) {
                return a.getAsJsonObject();
            }
        }
        // An unknown id fails the test rather than returning null.
        throw new AssertionError("no app " + id);
    }
}
