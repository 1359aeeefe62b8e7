/*
 * Shows a captcha image with a text field and a terms checkbox, and fetches replacement captchas
 * over the network. The captcha id, typed text and Base64 image data live in static fields, so
 * they outlive any one CaptchaScreen instance, and other classes read them through the package
 * getters; initialize redraws from them. requestCaptcha enqueues a CaptchaRequest whose result
 * comes back through onCompleted. inProgress blocks overlapping requests, and refreshOnly and
 * hasError steer how the result is shown. The text watcher enables the next button only while the
 * field holds text, and CaptchaSubmitListener and CaptchaRefreshListener handle the button and
 * image clicks.
 */
package com.nokia.account.sdk.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.NetworkError;
import com.nokia.account.sdk.util.NoaConfig;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.account.sdk.strings.StringLocalizer;
import com.nokia.account.sdk.http.HttpRequester;
import com.nokia.account.sdk.signin.AccessTokenCallback;
import com.nokia.account.sdk.signin.CompletionListener;
import com.nokia.account.sdk.signin.OperationResult;
import com.nokia.account.sdk.request.CaptchaParser;
import com.nokia.account.sdk.request.CaptchaRequest;
import com.nokia.account.sdk.screens.LoginFormScreen;
import com.nokia.account.sdk.ui.widget.KeyboardEditText;

import java.net.URISyntaxException;

/*
 * Submission of captcha
 */
public final class CaptchaScreen extends BaseScreen implements TextWatcher, CompletionListener {

    /**
     * Static so the id of the current captcha outlives this screen. It is replaced in onCompleted
     * after each successful fetch.
     */
    static String captchaId = "";
    /**
     * Last text read from the captcha field, saved by isSkippable and by CaptchaSubmitListener.
     * initialize writes it back into the field, so typed text is restored when the screen is
     * rebuilt.
     */
    static String captchaText = "";
    /**
     * Base64-encoded image of the current captcha, decoded by showCaptchaImage. It is set together
     * with captchaId in onCompleted.
     */
    static String captchaImageData = "";
    /**
     * Receives showError after a full, non-refresh fetch, and receives submitRegistration from
     * CaptchaSubmitListener.
     */
    ViewCallback callback = null;
    /**
     * Holds terms state for this screen. initialize calls setupTermsView, isSkippable calls
     * setTickState, and the submit listener reads isTermsAccepted.
     */
    TermsConsent captchaHelper = new TermsConsent();

    static String getCaptchaId() {
        return captchaId;
    }

    static String getCaptchaText() {
        return captchaText;
    }

    static String getCaptchaImageData() {
        return captchaImageData;
    }

    /**
     * Set while a captcha request is outstanding. requestCaptcha ignores calls while it is true,
     * and onCompleted clears it.
     */
    boolean inProgress = false;
    /**
     * Copied from requestCaptcha's refresh argument, so onCompleted knows whether to redraw the
     * image here or hand control to the callback.
     */
    boolean refreshOnly = false;
    /**
     * Copied from requestCaptcha's error argument. When true, no loading indicator is shown and
     * the keyboard is not raised, and a successful fetch ends with the field emptied and an error
     * dialog.
     */
    boolean hasError = false;

    /**
     * The layout comes from a LoginFormScreen built on the configured context. The callback is
     * stored for onCompleted and the submit listener.
     */
    public CaptchaScreen(ViewCallback callback) {
        super(new LoginFormScreen(NoaConfig.getContext()));
        this.callback = callback;
    }

    /**
     * Decodes captchaImageData from Base64 into a Bitmap and puts it in the captcha ImageView. It
     * can be static because it reads only the static image data and the static findView lookup.
     */
    private static void showCaptchaImage() {
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;
        ImageView imgView = (ImageView) findView(com.nokia.account.sdk.R.id.captchaImage);
        byte[] decodedString = Base64.decode(captchaImageData, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        imgView.setImageBitmap(decodedByte);
        TraceLevel exitLevel = TraceLevel.L3;
        TraceOperation exitOperation = TraceOperation.UNKNOWN;
        TraceStage exitStage = TraceStage.FINISH;
    }

    /**
     * Populates the views with localized strings and activates buttons
     */
    @Override
    public void initialize() {
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;
        AnalyticsReporter.setCurrentScreenName("SC");
        AnalyticsReporter.logUserActivity("use_regfcap", null);
        ((TextView) findView(com.nokia.account.sdk.R.id.captchaMsg)).setText(StringLocalizer.localize("U1"));
        ((TextView) findView(com.nokia.account.sdk.R.id.captchaMsg1)).setText(StringLocalizer.localize("K6"));
        ((TextView) findView(com.nokia.account.sdk.R.id.captchaInstrB)).setText(StringLocalizer.localize("K7"));
        ((TextView) findView(com.nokia.account.sdk.R.id.captchaInstr)).setText(StringLocalizer.localize("K8"));

        // Uses whatever image data the last successful fetch stored; no request is made here.
        showCaptchaImage();

        Button nextBut = ((Button) findView(com.nokia.account.sdk.R.id.btnNext));
        nextBut.setText(StringLocalizer.localize("J2"));
        captchaHelper.setupTermsView();
        TermsLinkHelper.showTermsText();
        EditText captchaEditor = ((EditText) findView(com.nokia.account.sdk.R.id.captchaTxt));
        // Restores the text saved by isSkippable or the submit listener.
        captchaEditor.setText(captchaText);
        captchaEditor.setSelection(captchaText.length()); // Move cursor to the last entered character
        // The listener is added after setText, so restoring the saved text does not run
        // onTextChanged. The button state is set explicitly just below instead.
        captchaEditor.addTextChangedListener(this);

        ((ImageView) findView(com.nokia.account.sdk.R.id.captchaImage)).setOnClickListener(new CaptchaRefreshListener(this));

        nextBut = (Button) findView(com.nokia.account.sdk.R.id.btnNext);
        if (captchaEditor.getText().toString().length() == 0) { // Field is empty on initial display
            nextBut.setEnabled(false);
        }

        nextBut.setOnClickListener(new CaptchaSubmitListener(this));
        setStatusText(StringLocalizer.localize("S4"));
        TraceLevel exitLevel = TraceLevel.L3;
        TraceOperation exitOperation = TraceOperation.UNKNOWN;
        TraceStage exitStage = TraceStage.FINISH;
    }

    /**
     * requestCaptcha sends a request for a new captcha
     *
     * @param refresh indicates whether only the captcha image is refreshed
     * @param error indicates whether the request follows a failed attempt
     */
    void requestCaptcha(boolean refresh, boolean error) {
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;
        // Only one request runs at a time. A call while inProgress is true is dropped, including
        // its refresh and error flags.
        if (inProgress == false) {
            inProgress = true;
            refreshOnly = refresh;
            hasError = error;

            // After a failed attempt the loading indicator is not shown; onCompleted still hides
            // it.
            if (!error) {
                showLoading(true, StringLocalizer.localize("L8"));
            }

            // AccessTokenCallback wraps this screen, so the HTTP result is routed back to it.
            AccessTokenCallback callback = new AccessTokenCallback(this);
            TraceLevel requestLevel = TraceLevel.L3;
            TraceOperation requestOperation = TraceOperation.UNKNOWN;
            TraceStage requestStage = TraceStage.START;
            OperationResult result = new OperationResult();

            try {
                CaptchaRequest request = new CaptchaRequest();
                // enqueueRequest only queues the request; the result arrives later through the
                // callback, not on return.
                new HttpRequester(callback).enqueueRequest(request);
            } catch (URISyntaxException use) {
                AnalyticsReporter.logError("int_errgen",
                        AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(use)));
                use.getStackTrace();
                // If the request URI cannot be built, a general-error result is passed to the
                // AccessTokenCallback's callback field instead of being thrown.
                result.setErrorCode(NetworkError.ErrorGeneralError);
                callback.callback.onCompleted(result);
            }
            TraceLevel requestExitLevel = TraceLevel.L3;
            TraceOperation requestExitOperation = TraceOperation.UNKNOWN;
            TraceStage requestExitStage = TraceStage.FINISH;
        }
        TraceLevel exitLevel = TraceLevel.L3;
        TraceOperation exitOperation = TraceOperation.UNKNOWN;
        TraceStage exitStage = TraceStage.FINISH;
    }

    /*
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * Saves the field text into captchaText and the checkbox state into captchaHelper before the
     * screen is left. It always returns false, so this screen is never skipped.
     */
    @Override
    protected boolean isSkippable() {
        EditText captchaEditor = ((EditText) findView(com.nokia.account.sdk.R.id.captchaTxt));
        CheckBox tosTick = ((CheckBox) findView(com.nokia.account.sdk.R.id.checkBoxTermsOfService));
        captchaText = captchaEditor.getText().toString();
        captchaHelper.setTickState(tosTick.isChecked());

        return false;
    }

    /*
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * onCompleted is called when the network operation to fetch a new captcha has completed
     *
     * @param result the result of the network operation
     */
    @Override
    public void onCompleted(OperationResult result) {
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;
        // Cleared first so the screen accepts another request whatever the outcome below.
        inProgress = false;
        showLoading(false, StringLocalizer.localize("L8"));
        Log.i("CaptchaScreen", "Checking for errors");

        // On failure the stored id and image stay as they were, and handleError reports the code.
        if (result.getErrorCode() != NetworkError.ErrorNone) {
            handleError(result.getErrorCode());
            TraceLevel exitLevel = TraceLevel.L3;
            TraceOperation exitOperation = TraceOperation.UNKNOWN;
            TraceStage exitStage = TraceStage.FINISH;
        } else {
            // On success the result data is a CaptchaParser. Both static fields are replaced
            // before deciding how to show them.
            captchaId = ((CaptchaParser) result.getData()).captchaId;
            captchaImageData = ((CaptchaParser) result.getData()).imageData;
            // A full fetch hands control back to the view callback through showError, with the
            // result's code, which is ErrorNone on this branch. A refresh redraws the image in
            // place instead.
            if (refreshOnly == false) {
                callback.showError(result.getErrorCode());
            } else {
                showCaptchaImage();
                KeyboardEditText captchaEdit = (KeyboardEditText) findView(com.nokia.account.sdk.R.id.captchaTxt);
                if (!hasError) {
                    captchaEdit.requestKeyboard();
                }
                // Clears the old answer, since it belonged to the image just replaced.
                captchaEdit.setText("");
            }
            // Applies after either branch: following a failed attempt the field is emptied and an
            // error dialog is shown.
            if (hasError) {
                ((EditText) findView(com.nokia.account.sdk.R.id.captchaTxt)).setText("");
                showErrorDialog(StringLocalizer.localize("J4"), StringLocalizer.localize("O9"));
            }
            TraceLevel exitLevel = TraceLevel.L3;
            TraceOperation exitOperation = TraceOperation.UNKNOWN;
            TraceStage exitStage = TraceStage.FINISH;
        }
    }

    /*
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TraceLevel level = TraceLevel.L3;
        TraceOperation operation = TraceOperation.UNKNOWN;
        TraceStage stage = TraceStage.START;
        Button nextBut = (Button) findView(com.nokia.account.sdk.R.id.btnNext);

        // Next is enabled only while the field holds at least one character. For example, typing
        // "a" enables it and deleting that "a" disables it again.
        if (s.length() != 0) {
            nextBut.setEnabled(true);
        } else {
            nextBut.setEnabled(false);
            TraceLevel exitLevel = TraceLevel.L3;
            TraceOperation exitOperation = TraceOperation.UNKNOWN;
            TraceStage exitStage = TraceStage.FINISH;
        }
    }
}
