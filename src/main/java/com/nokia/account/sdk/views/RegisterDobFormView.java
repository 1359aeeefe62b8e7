/*
 * Runs the registration step that collects an email address, a second text entry and a birth date,
 * then submits the registration once a captcha is solved. The birth date comes from a date picker
 * and is held as three strings. On submit, onCredentialsSubmitted validates the form, stores the
 * encoded address and password, and then fetches or shows the captcha through the CaptchaScreen
 * held in session. submitRegistration builds the request, and onCompleted routes the result to the
 * caller, to a captcha retry or to handleError. The static captcha fields on CaptchaScreen are
 * cleared at several points, and the hasFieldError and lastError fields carry a field error from
 * handleError to canExit.
 */
package com.nokia.account.sdk.views;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.model.OAuthToken;
import com.nokia.account.sdk.model.RegistrationData;
import com.nokia.account.sdk.model.TokenHolder;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.request.RegistrationRequest;
import com.nokia.account.sdk.signin.CallbackHolder;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.signin.RegistrationHandler;
import com.nokia.account.sdk.storage.SessionManager;
import com.nokia.account.sdk.screens.InputFormScreen;
import com.nokia.account.sdk.ui.widget.MaxYearDatePicker;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.Punycode;
import com.nokia.account.sdk.util.PunycodeException;

import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.regex.Pattern;

public final class RegisterDobFormView extends AccountFormView
        implements CompletionListener, ViewCallback
{
    /**
     * initialize calls fetchTermsStatus on this helper so that the terms state can be used later.
     */
    TermsConsent styler = new TermsConsent();
    /**
     * Constructed with this form as its callback, so captcha results come back through showError
     * and submitRegistration.
     */
    CaptchaScreen session = new CaptchaScreen(this);
    /**
     * Blocks a second submitRegistration call until onCompleted resets it.
     */
    boolean submitting = false;
    /**
     * Set by handleError for password and email errors, then consumed once by canExit, which shows
     * the matching dialog.
     */
    boolean hasFieldError = false;
    NetworkError lastError = NetworkError.ErrorNone;
    boolean initialized = false;

    /**
     * These fields are parsed with Integer.parseInt by showDatePicker and onCredentialsSubmitted,
     * so once a date is set they must hold decimal integers. birthMonth is 1-based, because the
     * code subtracts 1 before handing it to Calendar.
     */
    String birthYear = "";
    String birthDay = "";
    String birthMonth = "";
    String emailAddress = "";
    String password = "";

    @Override
    protected boolean isSkippable()
    {
        // Resets the shared captcha state each time this is asked, and the screen is never
        // reported as skippable.
        CaptchaScreen.captchaImageData = "";
        CaptchaScreen.captchaText = "";
        return false;
    }

    public RegisterDobFormView()
    {
        super(new InputFormScreen(NoaConfig.getContext()));
        initialized = true;
    }

    // Opens the birth date picker, preset to the chosen date or to today
    static void showDatePicker(RegisterDobFormView view)
    {
        DatePickerDialog dialog;
        // An empty birthDay means no date has been chosen yet, so the picker opens on today's
        // date.
        if (view.birthDay.equals(""))
        {
            Calendar now = Calendar.getInstance();
            dialog = new MaxYearDatePicker(getCurrentActivity(), view.dobListener,
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        }
        else
        {
            // The month is reduced by 1 because Calendar months start at 0. For example, a
            // birthMonth of "3" opens the picker on index 2, which is March.
            dialog = new MaxYearDatePicker(getCurrentActivity(), view.dobListener,
                    Integer.parseInt(view.birthYear), Integer.parseInt(view.birthMonth) - 1,
                    Integer.parseInt(view.birthDay));
        }
        dialog.setTitle(StringLocalizer.localize("J7"));
        dialog.show();
    }

    // Ends the flow and reports the disallowed birth date to the caller
    static void rejectDisallowedDob()
    {
        AnalyticsReporter.logError("use_regfdob", null);
        // Clears the screen stacks before the caller's callback receives ErrorDisallowedDOB.
        clearStacks();
        OperationResult result = new OperationResult();
        result.setErrorCode(NetworkError.ErrorDisallowedDOB);
        CallbackHolder.getCallback().onCompleted(result);
    }

    @Override
    public void initialize()
    {
        super.initialize();
        AnalyticsReporter.setCurrentScreenName("CA");

        EditText birthDayEdit = (EditText)findView(R.id.reg_form_dob_container);
        // TYPE_NULL stops typing into the date field, so the date can only come from the picker
        // opened by the focus and click listeners.
        birthDayEdit.setInputType(InputType.TYPE_NULL);

        birthDayEdit.setOnFocusChangeListener(new FocusChangeListener(this));
        birthDayEdit.setOnClickListener(new ActionClickListener(this));

        TextView dob = (TextView)findView(R.id.male_view);
        dob.setText(StringLocalizer.localize("U1"));

        TextView dobStr = (TextView)findView(R.id.female_view);
        TextView dobExplain = (TextView)findView(R.id.tv_consent);
        dobStr.setText(StringLocalizer.localize("U2"));
        dobExplain.setText(StringLocalizer.localize("U3"));
        EditText dobEdit = (EditText)findView(R.id.firstName_input);
        dobEdit.setHint(StringLocalizer.localize("U4"));
        // add input listener

        EditText at = (EditText)findView(R.id.email_input);
        EditText lastName = (EditText)findView(R.id.firstName_input);
        // Each change to these fields reaches onTextChanged, which re-evaluates the submit button.
        at.addTextChangedListener(this);
        lastName.addTextChangedListener(this);
        dobEdit.addTextChangedListener(this);

        TextView birthDetailsDescription = (TextView) findView(R.id.RegisterDOBUtsDescriptionTextView) ;
        birthDetailsDescription.setText(StringLocalizer.localize("V2"));

        // length filter
        dobEdit.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(18)});
        // setup continue button text
        Button regButton = (Button)findView(R.id.RegisterFormSubmitButton);
        regButton.setText(StringLocalizer.localize("U5"));
        styler.fetchTermsStatus();

        TextView declarationTextView = (TextView) findView(R.id.declaration_text);
        declarationTextView.setText(StringLocalizer.localize("V7"));
        declarationTextView.setOnClickListener(new WhyClickListener(this));
        // Wraps the localized text in an anchor with an empty href so it renders as a link, while
        // the click itself is handled by WhyClickListener.
        declarationTextView.setText(Html.fromHtml("<a href=\"\">" + (String) declarationTextView.getText() + "</a>"));

        setStatusText(StringLocalizer.localize("S4"));
    }

    void updateSubmitState()
    {
        EditText at = (EditText)findView(R.id.email_input);
        EditText lastName = (EditText)findView(R.id.firstName_input);

        Button regButton = (Button)findView(R.id.RegisterFormSubmitButton);

        // The button state changes only when both fields and the birth date are non-empty, and
        // otherwise stays as it was. firstName_input then needs at least 6 characters: "abc"
        // disables the button and "abcdef" enables it.
        if (at.getText().toString().length() != 0 &&
            lastName.getText().toString().length() != 0 &&
            birthDay.length() != 0)
        {
            if(lastName.getText().toString().length() >= 6)
            {
                regButton.setEnabled(true);
            }
            else
            {
                regButton.setEnabled(false);
            }
        }
    }

    @Override
    protected void handleError(NetworkError error)
    {
        switch (error)
        {
            case ErrorNokiaMailDisallowed:
            {
                EditText emailEdit = (EditText)findView(R.id.email_input);
                String email = emailEdit.getText().toString();
                // Pushes the reminder screen with the raw typed address rather than the encoded
                // emailAddress.
                BaseScreen.pushScreen(new PasswordReminderView(email));
            }
            break;
            case ErrorEmailAddressAlreadyReserved:
                // Pops the top screen, then opens the reminder screen with the encoded address
                // stored at submit time.
                BaseScreen.popScreen();
                BaseScreen.pushScreen(new PasswordReminderView(emailAddress));
                AnalyticsReporter.logUserActivity("pro_regret", null);
            break;
            case ErrorInvalidPassword:
            {
                // Records the error so that canExit can show the password dialog and focus
                // firstName_input after the pop.
                hasFieldError = true;
                lastError = NetworkError.ErrorInvalidPassword;
                BaseScreen.popScreen();
            }
            break;
            case ErrorInvalidEmailAddress:
            {
                hasFieldError = true;
                lastError = NetworkError.ErrorInvalidEmailAddress;
                BaseScreen.popScreen();
            }
            break;
            case ErrorDisallowedDOB:
            {
                String disallowedDobMessage = StringLocalizer.localize("J6");
                String disallowedDobTitle = StringLocalizer.localize("J5");

                try
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
                    builder.setMessage(disallowedDobMessage)
                            .setTitle(disallowedDobTitle)
                            .setCancelable(true)
                            .setIcon(0)
                            .setPositiveButton(StringLocalizer.localize("N6"),
                                    new DismissClickListener(this));
                    builder.setOnCancelListener(new CancelListener(this));
                    AlertDialog alertToShow = builder.create();
                    alertToShow.show();
                    // The message view is looked up only after show(), because that is when the
                    // dialog's content view exists.
                    TextView alertTextView= (TextView)alertToShow.findViewById(android.R.id.message);

                    alertTextView.setTextAppearance(getCurrentActivity(), android.R.style.TextAppearance_Medium);
                    alertTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                }
                catch (Exception ex)
                {
                    // If building or styling the dialog fails, the caller receives
                    // ErrorUIException and the stacks are cleared.
                    AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(ex)));
                    ex.getStackTrace();
                    OperationResult errorResult = new OperationResult();
                    errorResult.setErrorCode(NetworkError.ErrorUIException);
                    CallbackHolder.getCallback().onCompleted(errorResult);
                    clearStacks();
                }

                // Logged in both cases, whether the dialog was shown or the fallback ran.
                AnalyticsReporter.logError("use_regfdob", null);
            }
            break;
            default:
            {
                super.handleError(error);
            }
            break;
        }
    }

    @Override
    protected void onCredentialsSubmitted(String username, String password)
    {
        EditText email = (EditText)findView(R.id.email_input);
        boolean emailValid = true;
        boolean formValid = true;
        if (!Pattern.compile("^[A-Za-z0-9_!#$%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]+(\\.[A-Za-z0-9_!#$%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]+)*@[A-Za-z0-9\\-\\u002D\\u0030-\\u0039\\u0041-\\u005A\\u0061-\\u007A\\u00A1-\\uFFEF]+(\\.[A-Za-z0-9\\-\\u002D-\\u002E\\u0030-\\u0039\\u0041-\\u005A\\u0061-\\u007A\\u00A1-\\uFFEF]+)*(\\.[A-Za-z0-9\\-]{2,})$")
                .matcher(email.getText().toString()).find())
        {
            showErrorDialog(StringLocalizer.localize("U7"), StringLocalizer.localize("U6"));
            email.requestFocus();
            emailValid = false;
        }
        else if(email.getText().toString().endsWith("@portal.example") || email.getText().toString().endsWith("@webmail.example")){
            String domain="";
            if(email.getText().toString().endsWith("@portal.example")){
                domain="portal";
            }
            else
                domain="webmail";
            AnalyticsReporter.logUserActivity("pro_regret", AnalyticsReporter.buildParameter("pro_regret_email_domain", domain));
            handleError(NetworkError.ErrorNokiaMailDisallowed);
            emailValid=false;
        }

        if (emailValid)
        {
            // Matches text that contains any of * / < > \ ^ ' |, any whitespace, or two or more
            // consecutive dots. For example, "ab cd" matches and is rejected.
            Pattern p = Pattern.compile("^(.*[" + Pattern.quote("*/<>\\^'|") + "].*)|(.*\\s.*)|(.*\\.{2,}.*)$");

            EditText firstName = (EditText)findView(R.id.firstName_input);
            // Despite the variable names, this compares firstName_input against the email field,
            // and identical text in both is rejected.
            EditText lastName = (EditText)findView(R.id.email_input);
            boolean result = true;

            if (p.matcher(firstName.getText().toString()).matches())
            {
                showErrorDialog(StringLocalizer.localize("U9"), StringLocalizer.localize("U8"));
                firstName.requestFocus();
                result = false;
            }
            else if (firstName.getText().toString().equals(lastName.getText().toString()))
            {
                showErrorDialog(StringLocalizer.localize("W9"), StringLocalizer.localize("W8"));
                firstName.requestFocus();
                result = false;
            }
            if (result)
            {
                Calendar c = Calendar.getInstance();
                // Builds midnight of the chosen birth date. A date ahead of the current moment
                // counts as a future birth date and stops the submission.
                c.set(Integer.parseInt(birthYear), Integer.parseInt(birthMonth) - 1, Integer.parseInt(birthDay), 0, 0, 0);
                if (c.after(Calendar.getInstance()))
                {
                    showErrorDialog(StringLocalizer.localize("V9"), StringLocalizer.localize("V8"));
                    AnalyticsReporter.logError("use_regfdob", null);
                    formValid = false;
                }
            }
            else
            {
                formValid = false;
            }
        }
        else
        {
            formValid = false;
        }

        if (formValid)
        {
            try
            {
                // If encoding fails, the error is logged, the invalid email dialog is shown and
                // the submission stops.
                emailAddress = Punycode.encodeDomain(username);
            }
            catch (PunycodeException ex)
            {
                AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(ex)));
                ex.getStackTrace();
                showErrorDialog(StringLocalizer.localize("U7"), StringLocalizer.localize("U6"));
                email.requestFocus();
                return;
            }
            this.password = password;
            // If no captcha image is cached, a fresh one is requested, and showError pushes the
            // captcha screen when it is told ErrorNone. Otherwise the cached captcha is shown
            // again at once.
            if (CaptchaScreen.getCaptchaImageData().length() == 0)
            {
                session.requestCaptcha(false, false);
            }
            else
            {
                BaseScreen.pushScreen(session);
            }
        }
    }

    @Override
    public void submitRegistration(boolean termsAccepted)
    {
        if (submitting)
        {
            return;
        }
        submitting = true;
        showLoading(true, StringLocalizer.localize("J3"));

        // No zero padding is added, so year "1990", month "3" and day "7" give "1990-3-7".
        String birthDate = birthYear + "-" + birthMonth + "-" + birthDay ;
        RegistrationData requestData = new RegistrationData(
                    emailAddress,
                        password,
                    CaptchaScreen.getCaptchaId(),
                    CaptchaScreen.getCaptchaText(),termsAccepted,birthDate);

        RegistrationHandler handler = new RegistrationHandler(requestData, this);
        RegistrationRequest request = null;
        try
        {
            // If the URI cannot be built, the handler's callback receives ErrorGeneralError and
            // request stays null, so nothing is enqueued.
            request = new RegistrationRequest(handler.request);
        }
        catch (URISyntaxException ex)
        {
            AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(ex)));
            ex.getStackTrace();
            OperationResult errorResult = new OperationResult();
            errorResult.setErrorCode(NetworkError.ErrorGeneralError);
            handler.callback.onCompleted(errorResult);
        }
        if (request != null)
        {
            new HttpRequester(handler).enqueueRequest(request);
        }
        // The login id is recorded even when request construction failed.
        SessionManager.getInstance().setLoginId(emailAddress);
    }

    @Override
    protected boolean canExit()
    {
        // Runs once for each recorded field error. It clears the flag and the captcha state before
        // showing the dialog, and exit is allowed in every case.
        if (hasFieldError)
        {
            hasFieldError = false;

            CaptchaScreen.captchaImageData = "";
            CaptchaScreen.captchaText = "";

            switch (lastError)
            {
                case ErrorInvalidPassword:
                {
                    StringBuilder abc = new StringBuilder("The value here ");
                    abc.append(BaseScreen.getTopScreen().toString());

                    String title1 = StringLocalizer.localize("K5");
                    String text1 = StringLocalizer.localize("K4");
                    showErrorDialog(title1, text1);
                    EditText fname = (EditText)findView(R.id.firstName_input);
                    fname.requestFocus();
                }
                break;
                case ErrorInvalidEmailAddress:
                {
                    String title = StringLocalizer.localize("U7");
                    String text = StringLocalizer.localize("U6");
                    showErrorDialog(title, text);
                    EditText fname = (EditText)findView(R.id.email_input);
                    fname.requestFocus();
                }
                break;
                default:
                break;
            }
        }
        return true;
    }

    @Override
    public void showError(NetworkError error)
    {
        // Only ErrorNone has an effect here, which is to show the captcha screen; other values are
        // ignored.
        if (error == NetworkError.ErrorNone)
        {
            BaseScreen.pushScreen(session);
        }
    }

    @Override
    public void onCompleted(OperationResult result)
    {
        // Cleared first so that any outcome allows a new submission.
        submitting = false;

        if (result.getErrorCode() == NetworkError.ErrorNone)
        {
            showLoading(false, StringLocalizer.localize("J3"));
            CaptchaScreen.captchaImageData = "";
            CaptchaScreen.captchaText = "";

            clearStacks();
            // On success, the OAuthToken in the result is replaced by a TokenHolder wrapping it
            // before the caller is notified.
            OAuthToken originalToken = (OAuthToken)result.getData();
            // wrap the OAuthToken
            TokenHolder token = new TokenHolder(originalToken);
            result.setData(token);
            CallbackHolder.getCallback().onCompleted(result);
        }
        else if (result.getErrorCode() == NetworkError.ErrorInvalidCaptcha)
        {
            AnalyticsReporter.logError("use_caperrstpwd", null);
            // A wrong captcha leaves the loading indicator as it is and asks CaptchaScreen for a
            // new captcha instead of reporting an error.
            session.requestCaptcha(true,true);
        }
        else
        {
            // Other failures drop the captcha, hide loading and pass the code to handleError.
            CaptchaScreen.captchaImageData = "";
            CaptchaScreen.captchaText = "";
            showLoading(false, StringLocalizer.localize("J3"));
            handleError(result.getErrorCode());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        Button regButton = (Button)findView(R.id.RegisterFormSubmitButton);

        // Emptying any watched field disables the button at once, while non-empty text re-runs the
        // full check in updateSubmitState.
        if (s.length() != 0)
        {
            updateSubmitState();
        }
        else
        {
            regButton.setEnabled(false);
        }
    }

    /**
     * Created when the form is constructed and passed to every picker that showDatePicker opens.
     */
    DatePickerDialog.OnDateSetListener dobListener = new DateSetListener(this);
}
