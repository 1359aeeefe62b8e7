/*
 * Drives the account SDK's screens under Robolectric, starting from My apps' footer Sign in. It
 * covers registration with a captcha, the password reminder, pending terms, re-authentication,
 * partner sign-in and the marketing consent, then checks registration errors, the date limit and
 * provisioning straight through the SDK's request classes. Each test runs against the shared
 * account server that setup points at, or against a server it starts on a data folder;
 * ownAccountServer writes that server's base URL into the current environment. Errors the SDK
 * reports through manager() collect in results. Teardown restores the token lifetime, the process,
 * the shared server and two static SDK fields, so the next test starts from the same state.
 */
package com.nokia.nstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.interfaces.Account;
import com.nokia.account.sdk.interfaces.INoaEventListener;
import com.nokia.account.sdk.interfaces.NoaError;
import com.nokia.account.sdk.interfaces.NoaManager;
import com.nokia.account.sdk.interfaces.NoaServer;
import com.nokia.account.sdk.model.FormFields;
import com.nokia.account.sdk.model.RegistrationData;
import com.nokia.account.sdk.request.CaptchaParser;
import com.nokia.account.sdk.request.CaptchaRequest;
import com.nokia.account.sdk.request.ConsentVariant;
import com.nokia.account.sdk.request.ProvisioningResponse;
import com.nokia.account.sdk.request.RegistrationRequest;
import com.nokia.account.sdk.signin.AccessTokenCallback;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.signin.ProvisioningManager;
import com.nokia.account.sdk.signin.RegistrationHandler;
import com.nokia.account.sdk.util.DeviceInfo;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.views.TermsConsent;
import com.nokia.nstore.services.SSO;
import com.nokia.nstore.util.Environment;
import com.nokia.nstore.util.EnvironmentManager;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import accountserver.AccountServer;

/**
 * The account SDK's other flows, from My apps' footer Sign in: a new account, the forgotten
 * password, pending terms, re-authentication, the sign-in partners and the marketing consent;
 * then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {
    /**
     * Holds the data folder that withPartners writes for one test; JUnit removes it after that
     * test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The shared server that setup points the store at; tests read its accounts, captchas and
     * tokens, and teardown resets its token lifetime.
     */
    private AccountServer accounts;
    /** A stand-in of the test's own, on fresh or changed data, while the test runs. */
    private AccountServer own;
    /**
     * Errors in the order the SDK passes them to onSignIn of the listener built in manager(); only
     * tests that call manager() fill it.
     */
    private final List<NoaError> results = new ArrayList<>();

    /**
     * Every test starts on a new store process pointed at the shared server, with a device id set
     * on the shadow TelephonyManager.
     */
    @Before
    public void pointAtTheAccountServer() throws Exception {
        accounts = StoreHost.pointAtAccountServer();
        StoreHost.newProcess();
        // The phone's IMEI: the partner sign-in sends a keyed hash of it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
    }

    /**
     * The order matters: the new process comes before the own server stops, and only then does the
     * environment point back at the shared server.
     */
    @After
    public void leaveNoSession() throws Exception {
        // Undoes the lifetime of 0 that the refused-refresh test sets on the shared server, which
        // outlives a single test.
        accounts.setTokenLifetime(3600);
        // The test's requests end before its own server stops: a request cut by the stop may get
        // no answer at all.
        StoreHost.newProcess();
        // own is set only by tests that called ownAccountServer, since JUnit makes a new instance
        // per test; pointing back restores the base URL that ownAccountServer overwrote.
        if (own != null) {
            own.stop();
            StoreHost.pointAtAccountServer();
        }
        // My apps is closed after the server change, so no screen of this test stays open into the
        // next.
        StoreHost.closeMyApps();
        set(DeviceInfo.class, "deviceId", null);
        set(TermsConsent.class, "tickState", ConsentVariant.preticked);
    }

    /**
     * The first answer is the real captcha with "x" in front, so the server refuses it; the second
     * answer is the real captcha and signs in.
     */
    @Test
    public void aNewAccountIsMadeWithItsDateOfBirthAndCaptchaAndASecondCaptchaAfterAWrongOne() throws Exception {
        // Born on 1 January 1990, well clear of the age check that theDatePickerKeepsToThisYear
        // relies on.
        Activity captcha = captchaScreen(newAccountForm(signInForm()), "cat@mail.example", "cat-pass-3", 1990);
        // The captcha image came from the server and decoded: the view's drawable holds a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) captcha.findViewById(R.id.captchaImage)).getDrawable()).getBitmap());
        // The consent box starts ticked under the preticked variant that teardown restores.
        assertTrue(((CheckBox) captcha.findViewById(R.id.ekNsSignin_Checkbox_Terms)).isChecked());

        ((EditText) captcha.findViewById(R.id.captchaTxt)).setText("x" + accounts.lastCaptcha());
        StoreHost.tap(captcha.findViewById(R.id.btnNext));
        // idleUntil runs the looper until the condition holds or 20000 ms pass; the refusal shows
        // as a dialog.
        assertTrue(StoreHost.idleUntil(() -> dialogText().contains("do not match the image"), 20000));
        ShadowDialog.getLatestDialog().dismiss();
        // A refused answer empties the field, so the retry is typed from scratch.
        assertEquals("", ((EditText) captcha.findViewById(R.id.captchaTxt)).getText().toString());
        // The refused answer created no session.
        assertFalse(SSO.isSignedIn());

        ((EditText) captcha.findViewById(R.id.captchaTxt)).setText(accounts.lastCaptcha());
        StoreHost.tap(captcha.findViewById(R.id.btnNext));
        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        // The token the store now holds belongs, on the server, to the account just created.
        assertEquals(accounts.account("cat@mail.example").get("accountId").getAsString(), accounts.accountOf(SSO.getToken()));
        // The ticked box went to the server as the account's marketing consent.
        assertTrue(accounts.account("cat@mail.example").get("marketingConsent").getAsBoolean());
        // A successful registration finishes the captcha screen.
        assertTrue(captcha.isFinishing());
    }

    /**
     * The address belongs to an account that already exists, so the server refuses the
     * registration and the SDK offers that account's password instead.
     */
    @Test
    public void aNewAccountWithATakenEmailLeadsToThePasswordReminder() throws Exception {
        Activity captcha = captchaScreen(newAccountForm(signInForm()), "bob@mail.example", "bob-pass-9", 1990);
        ((EditText) captcha.findViewById(R.id.captchaTxt)).setText(accounts.lastCaptcha());
        StoreHost.tap(captcha.findViewById(R.id.btnNext));

        // The reminder screen is the next activity the captcha screen starts once the server has
        // answered.
        Activity reminder = nextScreen(captcha);
        assertTrue(StoreHost.visibleText(reminder.getWindow().getDecorView())
                .contains("It seems you already have a Contoso account associated with bob@mail.example"));
        ((EditText) reminder.findViewById(R.id.passwordTextView)).setText("bob-pass-2");
        // Entering the existing account's password here signs in to that account, not to a new
        // one.
        StoreHost.tap(reminder.findViewById(R.id.resetPasswordButton));
        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        // 1002 is the existing account's id in the stub data.
        assertEquals("1002", SSO.getAccountId());
    }

    /**
     * The forgot link starts no SDK screen: it hands the server's reminder page to a browser as a
     * VIEW intent.
     */
    @Test
    public void iDontKnowMyPasswordOpensTheServersReminderPage() throws Exception {
        Activity form = signInForm();
        StoreHost.tap(form.findViewById(R.id.forgot));
        Intent browser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The page's address is the server's base URL with acct/passwordReminder appended.
        assertEquals(accounts.baseUrl() + "acct/passwordReminder", browser.getDataString());
    }

    /**
     * The test starts its own server on the stub data, so the change to the account's pending
     * terms reaches only that server, which teardown stops.
     */
    @Test
    public void pendingTermsAreAcceptedAndTheirLinksOpenTheServersPages() throws Exception {
        ownAccountServer(Paths.get("stubs/server"));
        // The account's sign-in succeeds on the server but leads to the terms screen instead of a
        // session.
        Activity terms = pendingTerms();
        TextView text = terms.findViewById(R.id.msg3);
        // Link 0 of the wording is the store terms and link 1 the privacy policy; both carry the
        // language and country as query parameters.
        tapLink(text, 0);
        assertEquals(own.baseUrl() + "terms/store?lang=en&country=US", nextScreenIntent(terms).getDataString());
        tapLink(text, 1);
        assertEquals(own.baseUrl() + "privacy?lang=en&country=US", nextScreenIntent(terms).getDataString());

        // Next accepts the terms and completes the sign-in.
        StoreHost.tap(terms.findViewById(R.id.next_button));
        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        assertEquals("1003", own.accountOf(SSO.getToken()));
        // Accepting removes the account's termsPending flag on the server.
        assertFalse(own.account("cyd").has("termsPending"));
    }

    /**
     * Back on the terms screen counts as declining them: the screen closes without a session and
     * the server keeps the terms pending.
     */
    @Test
    public void backOnPendingTermsDeniesThemAndTheStoreIsTold() throws Exception {
        ownAccountServer(Paths.get("stubs/server"));
        Activity terms = pendingTerms();
        // A one-element array, so the listener lambda can count.
        int[] told = {0};
        SSO.instance().addListener(() -> told[0]++);

        // Listeners hear of the declined sign-in exactly once.
        terms.onBackPressed();
        assertEquals(1, told[0]);
        assertFalse(SSO.isSignedIn());
        assertTrue(terms.isFinishing());
        assertTrue(own.account("cyd").has("termsPending"));
    }

    /**
     * With a token lifetime of 0 the session's access token needs a refresh at once, and the
     * restarted server no longer knows the refresh token.
     */
    @Test
    public void aRefusedRefreshAsksTheSameUserForTheirPasswordAgain() throws Exception {
        // The lifetime stays on the shared server; teardown sets it back.
        accounts.setTokenLifetime(0);
        StoreHost.sdkSignIn(signInForm(), "ann", "ann-pass-1");
        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        // The account server restarts: it kept the session's refresh token in memory only.
        ownAccountServer(Paths.get("stubs/server"));

        // The new process reads the stored session, whose refresh the server refuses, so the next
        // sign-in form is a re-authentication.
        StoreHost.newProcess();
        Activity reauth = signInForm();
        EditText user = reauth.findViewById(R.id.uid_edit_text);
        // The form keeps the same user: the name is filled in and locked, and another account can
        // be chosen only through the separate link.
        assertEquals("ann", user.getText().toString());
        assertFalse(user.isEnabled());
        assertTrue(StoreHost.visibleText(reauth.getWindow().getDecorView()).contains("Use another Contoso account"));
        ((EditText) reauth.findViewById(R.id.password_edit_text)).setText("ann-pass-1");
        StoreHost.tap(reauth.findViewById(R.id.next_button));
        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        // The refresh was refused, but the same account, 1001, signs in again with its password.
        assertEquals("1001", own.accountOf(SSO.getToken()));
    }

    /**
     * withPartners starts a server whose provisioning lists the partners, so the sign-in form
     * becomes a provider list.
     */
    @Test
    public void aPartnerIdentityIsLinkedToTheAccountOfItsEmail() throws Exception {
        withPartners("pre-ticked");
        Activity list = signInForm();
        String shown = StoreHost.visibleText(list.getWindow().getDecorView());
        // Passing shown as the message prints the whole screen text if the check fails.
        assertTrue(shown, shown.contains("Sign in to Contoso using:\nFacebook\nPixel Mail\n"));
        ListView providers = list.findViewById(R.id.providerlist);
        // Fully qualified because the file imports the SDK's R, while the row's image id lives in
        // the store's R.
        assertNotNull(((ImageView) providers.getChildAt(0).findViewById(com.nokia.nstore.R.id.provimg)).getDrawable());

        // The partner identity carries the email of an existing account, so the next screen asks
        // for that account's password to link them.
        Activity link = partnerScreen(list, "bob.social", "bob-social-2");
        assertTrue(StoreHost.visibleText(link.getWindow().getDecorView())
                .contains("It seems you already have a Contoso account associated with bob@mail.example"));
        ((EditText) link.findViewById(R.id.dialog_password)).setText("bob-pass-2");
        // Once the password is right, the partner identity is linked and the session is that
        // account's, 1002.
        StoreHost.tap(link.findViewById(R.id.next));
        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        assertEquals("1002", own.accountOf(SSO.getToken()));
    }

    /**
     * The partner identity's email has no account, so the SDK offers a shadow account under that
     * email, greeting the partner's first name.
     */
    @Test
    public void aPartnerIdentityWithoutAnAccountGetsAShadowAccount() throws Exception {
        withPartners("pre-ticked");
        Activity shadow = partnerScreen(signInForm(), "eve.social", "eve-social-5");
        assertTrue(StoreHost.visibleText(shadow.getWindow().getDecorView()).contains("Hello Eve\n"));
        CheckBox consent = shadow.findViewById(R.id.ekNsSignin_Checkbox_Terms);
        assertTrue(consent.isChecked());
        // Unticking the preticked box must reach the server as no consent.
        consent.setChecked(false);

        StoreHost.tap(shadow.findViewById(R.id.signin));
        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        // The shadow account takes the partner identity's email as its user name.
        assertEquals("eve@mail.example", SSO.getUserName());
        assertEquals(own.account("eve@mail.example").get("accountId").getAsString(), own.accountOf(SSO.getToken()));
        // The unticked box reached the server as a refusal of consent.
        assertFalse(own.account("eve@mail.example").get("marketingConsent").getAsBoolean());
    }

    /**
     * The second partner signs in on a web page; the test plays the WebView's part.
     */
    @Test
    public void anotherPartnerSignsInOnItsWebPage() throws Exception {
        withPartners("pre-ticked");
        Activity list = signInForm();
        StoreHost.tapText(list.getWindow().getDecorView(), "Pixel Mail");
        Activity web = StoreHost.next(list);

        // The host's part: the page the view loads, and where the page sends it.
        WebView view = web.findViewById(R.id.webView);
        // The shadow WebView only records the URL it was asked to load, so the test fetches the
        // page itself.
        String page = shadowOf(view).getLastLoadedUrl();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The client first sees the start page, as a real WebView reports it.
        client.onPageStarted(view, page, null);
        HttpURLConnection load = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the response stays the 302 and its Location header can be
        // read.
        load.setInstanceFollowRedirects(false);
        assertEquals(302, load.getResponseCode());
        // The redirect target goes to the client as the next page start, as a WebView would report
        // it; it ends the partner flow and the SDK signs in.
        client.onPageStarted(view, load.getHeaderField("Location"), null);

        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        assertEquals("ann@mail.example", SSO.getUserName());
        assertEquals("1001", own.accountOf(SSO.getToken()));
    }

    /**
     * The un-ticked variant starts the consent box empty; the box's wording carries a link that
     * explains the consent and ticks the box.
     */
    @Test
    public void theMarketingConsentStartsAsTheServerSaysAndItsWordingExplainsAndTogglesIt() throws Exception {
        withPartners("un-ticked");
        Activity list = signInForm();
        // On the provider list, the new-account entry is link 0 inside create_button's text.
        tapLink(list.findViewById(R.id.create_button), 0);
        Activity captcha = captchaScreen(StoreHost.next(list), "dee@mail.example", "dee-pass-4", 1985);
        CheckBox consent = captcha.findViewById(R.id.ekNsSignin_Checkbox_Terms);
        assertFalse(consent.isChecked());

        // Link 0 of the consent wording shows the explanation dialog.
        tapLink(consent, 0);
        assertTrue(dialogText().startsWith("News and offers\n"));
        ShadowDialog.getLatestDialog().dismiss();
        // The same tap that showed the explanation also ticked the box.
        assertTrue(consent.isChecked());
        ((EditText) captcha.findViewById(R.id.captchaTxt)).setText(own.lastCaptcha());
        StoreHost.tap(captcha.findViewById(R.id.btnNext));
        assertTrue(StoreHost.idleUntil(SSO::isSignedIn, 20000));
        assertTrue(own.account("dee@mail.example").get("marketingConsent").getAsBoolean());
    }

    // ---- The rules ----

    @Test
    public void registrationErrorsMapAsTheServersReplies() throws Exception {
        // manager() is called only for its side effect of pointing NoaConfig at the server;
        // register sends requests without any screen.
        manager();
        // A valid registration; its address is taken by the time of the duplicate check below.
        assertEquals(NetworkError.ErrorNone, register("fay@mail.example", "fay-pass-6", "1991-04-05", true));
        // The right captcha with "0" in front is refused.
        assertEquals(NetworkError.ErrorInvalidCaptcha, register("gus@mail.example", "gus-pass-7", "1991-04-05", false));
        // The same address in other letter case counts as taken.
        assertEquals(NetworkError.ErrorEmailAddressAlreadyReserved, register("FAY@mail.example", "gus-pass-7", "1991-04-05", true));
        assertEquals(NetworkError.ErrorInvalidEmailAddress, register("gus.mail.example", "gus-pass-7", "1991-04-05", true));
        // A four-letter password is refused.
        assertEquals(NetworkError.ErrorInvalidPassword, register("gus@mail.example", "gus", "1991-04-05", true));
        // Month 14 does not exist, and the server refuses the date as a date of birth.
        assertEquals(NetworkError.ErrorDisallowedDOB, register("gus@mail.example", "gus-pass-7", "1991-14-05", true));
        // A user who turns 12 this year: if the year is Y, the date sent is "Y-12" followed by
        // "-01-01", which the server refuses as too young.
        assertEquals(NetworkError.ErrorDisallowedDOB, register("gus@mail.example", "gus-pass-7",
                Calendar.getInstance().get(Calendar.YEAR) - 12 + "-01-01", true));
    }

    @Test
    public void theDatePickerKeepsToThisYearAndAMinorsRegistrationEndsTheFlow() throws Exception {
        // A bare activity hosts the SDK sign-in, started through the manager rather than through
        // My apps.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // This manager's listener feeds results.
        manager().signIn(true, false);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A year to come is taken as this year: a date the form lets through, which the server refuses.
        Activity captcha = captchaScreen(newAccountForm(StoreHost.sdkSignInForm(host)), "hal@mail.example", "hal-pass-8", year + 3);
        ((EditText) captcha.findViewById(R.id.captchaTxt)).setText(accounts.lastCaptcha());
        StoreHost.tap(captcha.findViewById(R.id.btnNext));
        // The server refuses the minor's registration, and the SDK says so in a dialog.
        assertTrue(StoreHost.idleUntil(() -> dialogText().startsWith("Sorry\n"), 20000));
        // Nothing is reported while the dialog is showing.
        assertTrue(results.isEmpty());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the dialog's button posted to the main looper, including the report to the
        // listener.
        shadowOf(Looper.getMainLooper()).idle();
        // OK reports a single MinorRegistrationNotAllowed and closes the flow.
        assertEquals(Arrays.asList(NoaError.MinorRegistrationNotAllowed), results);
        assertTrue(captcha.isFinishing());
        // The refusal created no account on the server.
        assertNull(accounts.account("hal@mail.example"));
    }

    @Test
    public void theProvisioningListsThePartnersAndKeepsThemForItsNextVersion() throws Exception {
        // manager() points NoaConfig at the shared server.
        manager();
        // Filled by the download's callback; the test polls it.
        OperationResult[] result = {null};
        ProvisioningManager.getInstance(r -> result[0] = r).startDownload();
        assertTrue(StoreHost.idleUntil(() -> result[0] != null, 20000));
        // The shared server's provisioning lists no partners, and the download reports that as
        // ErrorNonFedRegion.
        assertEquals(NetworkError.ErrorNonFedRegion, result[0].getErrorCode());

        withPartners("pre-ticked");
        // The SDK is built again in a new process, now against the server whose provisioning lists
        // the partners.
        StoreHost.newProcess();
        manager();
        // Two downloads in a row must give the same version and partners.
        for (int download = 0; download < 2; download++) {
            result[0] = null;
            ProvisioningManager.getInstance(r -> result[0] = r).startDownload();
            assertTrue(StoreHost.idleUntil(() -> result[0] != null, 20000));
            assertEquals(NetworkError.ErrorNone, result[0].getErrorCode());
            ProvisioningResponse provisioning = (ProvisioningResponse) result[0].getData();
            assertEquals("2", provisioning.version);
            assertEquals(2, provisioning.brandings.size());
            // Entry 1 is the web partner, whose sign-in runs from its start URL to its end URL.
            FormFields web = (FormFields) provisioning.brandings.get(1);
            assertEquals("Pixel Mail", web.name);
            // The start URL is on the server that sent the provisioning and carries the store's
            // client key and service.
            assertEquals(own.baseUrl() + "partners/pixelmail/authorize?client_id=store-client-key&service=store", web.startUrl);
            assertEquals(own.baseUrl() + "partners/pixelmail/done", web.endUrl);
            // The icon arrives as Base64 (flag 0 is Base64.DEFAULT) and must decode to bytes.
            assertTrue(android.util.Base64.decode(web.icon, 0).length > 0);
        }
    }

    // ---- Helpers ----

    /** The SDK's first screen after its provider screen, started by My apps' footer Sign in. */
    private static Activity signInForm() throws Exception {
        // The home screen starts, then My apps opens from it.
        Activity myApps = StoreHost.openMyApps(StoreHost.startHome()).get();
        View signIn = StoreHost.myAppsFooter(myApps, com.nokia.nstore.R.id.signin);
        // The silent sign-in of the start ends first (a tap while it runs is turned down).
        Field executor = HttpRequester.class.getDeclaredField("executor");
        // HttpRequester's executor is a private static field, reached by reflection.
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(() -> { }).get();
        // Runs on the main thread whatever the finished requests posted, so the silent sign-in's
        // outcome is in place before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        StoreHost.tap(signIn);
        // My apps starts the SDK asynchronously, so the test waits until an activity is pending
        // before building it.
        assertTrue(StoreHost.idleUntil(() -> shadowOf(myApps).peekNextStartedActivity() != null, 20000));
        return StoreHost.sdkSignInForm(myApps);
    }

    /** The new account form, from "I don't have an account" on the sign-in form. */
    private static Activity newAccountForm(Activity signInForm) {
        StoreHost.tap(signInForm.findViewById(R.id.help));
        return StoreHost.next(signInForm);
    }

    /**
     * The new account form filled in, its date of birth (1 January) picked as a user does,
     * Continue: the captcha screen.
     */
    private static Activity captchaScreen(Activity form, String email, String password, int bornIn) {
        ((EditText) form.findViewById(R.id.email_input)).setText(email);
        ((EditText) form.findViewById(R.id.firstName_input)).setText(password);
        // Tapping the birth date opens a DatePickerDialog; the test sets it and presses OK, as a
        // user would.
        StoreHost.tap(form.findViewById(R.id.BirthDate));
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the date is 1 January of bornIn.
        dob.updateDate(bornIn, 0, 1);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback the button posted, so the form holds the date before
        // Continue.
        shadowOf(Looper.getMainLooper()).idle();
        StoreHost.tap(form.findViewById(R.id.next_button));
        // The captcha screen starts only after the server has answered, for example with the
        // captcha.
        return nextScreen(form);
    }

    /** cyd signs in: her terms view, as new terms wait for her. */
    private static Activity pendingTerms() throws Exception {
        Activity form = signInForm();
        // This account has terms waiting on the server, so sign-in leads to the terms screen
        // instead of a session.
        StoreHost.sdkSignIn(form, "cyd", "cyd-pass-3");
        Activity terms = nextScreen(form);
        assertTrue(StoreHost.visibleText(terms.getWindow().getDecorView()).contains("Terms and policy update"));
        return terms;
    }

    /** On the provider list: the Facebook-named partner, its sign-in, and the screen that follows. */
    private static Activity partnerScreen(Activity list, String loginId, String password) {
        // Tapping the first partner's name on the list opens that partner's own sign-in form.
        StoreHost.tapText(list.getWindow().getDecorView(), "Facebook");
        Activity partner = StoreHost.next(list);
        // The partner's form asks for that partner's ID.
        assertTrue(StoreHost.visibleText(partner.getWindow().getDecorView()).contains("Facebook ID\n"));
        StoreHost.sdkSignIn(partner, loginId, password);
        return nextScreen(partner);
    }

    /** The activity that the given one starts once the server answered. */
    private static Activity nextScreen(Activity from) {
        // peek leaves the intent in place, so StoreHost.next can still start the activity from it.
        assertTrue(StoreHost.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 20000));
        return StoreHost.next(from);
    }

    /**
     * Unlike nextScreen, it takes the intent without building an activity, for links handed to a
     * browser.
     */
    private static Intent nextScreenIntent(Activity from) {
        assertTrue(StoreHost.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 20000));
        return shadowOf(from).getNextStartedActivity();
    }

    /** A tap on the text's link of that index: the host hands it to the link's span. */
    private static void tapLink(TextView text, int index) {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[index].onClick(text);
    }

    /**
     * Reads the latest dialog's text, or an empty string when no dialog exists or it is hidden.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The empty string lets idleUntil conditions call contains or startsWith before a dialog
        // appears.
        return dialog == null || !dialog.isShowing() ? "" : StoreHost.visibleText(dialog.getWindow().getDecorView());
    }

    /** The stand-in of the test's own on the data of the given folder; the environment points at it. */
    private void ownAccountServer(Path dir) throws Exception {
        // Teardown stops this server because own is now set.
        own = AccountServer.start(0, dir);
        // The store and manager() read the base URL from the current environment, so later
        // requests go to this server.
        EnvironmentManager.getCurrentEnvironment().SSO.baseUrl = own.baseUrl();
    }

    /** The stand-in's data with its provisioning's next version listing the partners, and the given consent variant. */
    private void withPartners(String consentVariant) throws Exception {
        // The data goes under data/ in the temporary folder, the same layout as stubs/server.
        Path dir = temp.getRoot().toPath();
        Files.createDirectories(dir.resolve("data"));
        // The replacements match the stub's text exactly, spaces included: provisioning version 1
        // without partners becomes version 2 with them, and the "pre-ticked" variant becomes the
        // one given.
        Files.writeString(dir.resolve("data/accounts.json"), Files.readString(Paths.get("stubs/server/data/accounts.json"))
                .replace("\"version\": \"1\", \"listPartners\": false", "\"version\": \"2\", \"listPartners\": true")
                .replace("\"pre-ticked\"", "\"" + consentVariant + "\""));
        ownAccountServer(dir);
    }

    /** The SDK as SSOLegacy makes it for the environment; what it reports goes to results. */
    private NoaManager manager() {
        // The same environment values that the store's sign-in uses.
        Environment.SingleSignOn sso = EnvironmentManager.getCurrentEnvironment().SSO;
        NoaConfig.setServerUrl(sso.baseUrl.replaceAll("/+$", ""));
        return new NoaManager(sso.consumerKey, sso.secret, sso.serviceId, NoaServer.Production,
                RuntimeEnvironment.getApplication(), new INoaEventListener() {
                    @Override
                    public void onSignIn(NoaError error, Account account) {
                        // Each sign-in outcome is appended, so a test can check both the order and
                        // the count of reports.
                        results.add(error);
                    }

                    // Sign-out reports are not recorded.
                    @Override
                    public void onSignOut(NoaError error) {
                    }
                }, "NStore");
    }

    /**
     * A registration as the SDK sends it, with a new captcha answered rightly or not; the error
     * its handler makes of the server's reply.
     */
    private NetworkError register(String email, String password, String dateOfBirth, boolean rightCaptcha) throws Exception {
        // A fresh captcha for each registration, requested as the SDK does; its id ties the answer
        // to it.
        OperationResult[] captcha = {null};
        new HttpRequester(new AccessTokenCallback(r -> captcha[0] = r)).enqueueRequest(new CaptchaRequest());
        assertTrue(StoreHost.idleUntil(() -> captcha[0] != null, 20000));
        String id = ((CaptchaParser) captcha[0].getData()).captchaId;
        RegistrationData data = new RegistrationData(email, password, id,
                rightCaptcha ? accounts.lastCaptcha() : "0" + accounts.lastCaptcha(), false, dateOfBirth);
        OperationResult[] result = {null};
        // RegistrationHandler turns the server's reply into the NetworkError that register
        // returns.
        new HttpRequester(new RegistrationHandler(data, r -> result[0] = r)).enqueueRequest(new RegistrationRequest(data));
        assertTrue(StoreHost.idleUntil(() -> result[0] != null, 20000));
        return result[0].getErrorCode();
    }

    /**
     * Writes a static field by reflection, hence the null target; teardown uses it to reset the
     * SDK's static state.
     */
    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
