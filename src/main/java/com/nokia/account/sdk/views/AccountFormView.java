package com.nokia.account.sdk.views;

import android.app.AlertDialog;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nokia.account.sdk.R;
import com.nokia.account.sdk.util.TraceLevel;
import com.nokia.account.sdk.util.TraceOperation;
import com.nokia.account.sdk.util.TraceStage;
import com.nokia.account.sdk.strings.StringLocalizer;

/**
 * Base view for the forms asking for a user id and a password
 */
public abstract class AccountFormView extends BaseScreen implements TextWatcher {

    /**
     * Dialog showing an informative message
     */
    AlertDialog dialog = null;

    /**
     * Basic constructor
     *
     * @param rootView the root view containing all the other views
     */
    public AccountFormView(View rootView) {
        super(rootView);
    }

    /**
     * Method called when this view has been inflated the first time
     */
    @Override
    public void initialize() {
        // Trace markers
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startPhase = TraceStage.START;

        ((Button)super.findView(R.id.next_button)).setText(StringLocalizer.localize("S3"));

        // The forgot-password text and the uid field are null-checked, so a layout may omit them.
        // The other views are cast and used directly, so every layout must contain them.
        TextView forgotPassword = (TextView)super.findView(R.id.forgotpassword);
        if(forgotPassword != null)
            forgotPassword.setText(StringLocalizer.localize("Q9"));
        ((TextView)super.findView(R.id.uid_text_view)).setText(StringLocalizer.localize("M1"));
        ((CheckBox)super.findView(R.id.password_checkbox)).setText(StringLocalizer.localize("M2"));

        // The next button stays disabled until both fields are filled
        Button nextButton = (Button)super.findView(R.id.next_button);
        // Starts disabled, and only onTextChanged enables it once both fields hold text.
        nextButton.setEnabled(false);

        EditText emailEditText = (EditText)super.findView(R.id.uid_edit_text);
        EditText passwordView = (EditText)super.findView(R.id.password_edit_text);

        // Without a uid field, only password edits reach onTextChanged.
        if(emailEditText != null) {

            emailEditText.getBackground();
            emailEditText.addTextChangedListener(this);
        }

        passwordView.addTextChangedListener(this);

        // Masks the password by default, and the checkbox listener below toggles this.
        passwordView.setTransformationMethod(new PasswordTransformationMethod());

        TraceLevel listenerLevel = TraceLevel.L3;
        TraceOperation listenerOperation = TraceOperation.UNKNOWN;
        TraceStage listenerPhase = TraceStage.START;
        CheckBox visibilityCheckbox = (CheckBox)super.findView(R.id.password_checkbox);
        visibilityCheckbox.setOnClickListener(new PasswordVisibilityListener(visibilityCheckbox, passwordView));
        TraceLevel listenerEndLevel = TraceLevel.L3;
        TraceOperation listenerEndOperation = TraceOperation.UNKNOWN;
        TraceStage listenerEndPhase = TraceStage.FINISH;

        // Patching the next button listener
        nextButton.setOnClickListener(new CredentialsClickListener(this, emailEditText, passwordView));

        TraceLevel endLevel = TraceLevel.L3;
        TraceOperation endOperation = TraceOperation.UNKNOWN;
        TraceStage endPhase = TraceStage.FINISH;
    }

    /**
     * Hook for a submitted password when the form has no user field, does nothing by default
     *
     * @param password the password field's text
     */
    protected void onPasswordSubmitted(String password) {
        // Override me
    }

    /**
     * Hook for submitted credentials, does nothing by default
     *
     * @param username the user field's text
     * @param password the password field's text
     */
    protected void onCredentialsSubmitted(String username, String password) {
        // Override me
    }

    /**
     * Making the text view a link with the given uri
     *
     * @param textView the view to linkify
     * @param uri the uri of the link
     * @param handle whether the click is handled without the link movement method
     */
    protected final void linkify(TextView textView, Uri uri, boolean handle) {
        // Trace markers
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startPhase = TraceStage.START;

        textView.setOnClickListener(new UriClickListener(this, handle, uri));
        // The view's text must be a plain String. After this call it holds a Spanned, so
        // linkifying the same view a second time fails this cast.
        String content = (String) textView.getText();
        // Wrapping the text in an anchor pointing to the uri
        textView.setText(Html.fromHtml("<a href=\"" + uri.toString() + "\">" + content + "</a>"));
        // With handle true, clicks go only to the UriClickListener. Otherwise LinkMovementMethod
        // makes the anchor itself open the link.
        if (!handle) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TraceLevel endLevel = TraceLevel.L3;
        TraceOperation endOperation = TraceOperation.UNKNOWN;
        TraceStage endPhase = TraceStage.FINISH;
    }

    // TextWatcher implementation

    /**
     * Overriding the original callback to enable the button or not
     *
     * @param charSequence the text that has changed
     * @param start starting boundary for the change
     * @param before number of characters replaced
     * @param count count of characters changed
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Trace markers
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startPhase = TraceStage.START;

        Button nextButton = (Button)super.findView(R.id.next_button);

        // No text in the field, button stay disabled
        if (charSequence.length() == 0) {
            nextButton.setEnabled(false);
            TraceLevel endLevel = TraceLevel.L3;
            TraceOperation endOperation = TraceOperation.UNKNOWN;
            TraceStage endPhase = TraceStage.FINISH;
            return;
        }

        // Text is present and both editbox are not empty
        EditText uidEditText = (EditText)super.findView(R.id.uid_edit_text);
        EditText passwordEditText = (EditText)super.findView(R.id.password_edit_text);
        // Both fields are read again, because the changed text alone doesn't say whether the other
        // field is filled.
        if ((uidEditText.getText().toString().length() != 0) && (passwordEditText.getText().toString().length() != 0)) {
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Show a dialog on the current activity.
     *
     * @param title title of the dialog
     * @param message message shown on the dialog
     * @param closeLabel label to close the dialog
     */
    final void showDialog(String title, String message, String closeLabel) {
        // Trace markers
        TraceLevel startLevel = TraceLevel.L3;
        TraceOperation startOperation = TraceOperation.UNKNOWN;
        TraceStage startPhase = TraceStage.START;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BaseScreen.getCurrentActivity());

        // The dialog is not cancelable, so the back key is handled only by this listener.
        alertDialog.setOnKeyListener(new BackKeyListener(this));

        alertDialog.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setIcon(0)
                .setNeutralButton(closeLabel, new NoOpClickListener());

        dialog = alertDialog.create();
        // show() must come first, because the dialog's message view exists only once it has been
        // shown, and findViewById would return null before that.
        dialog.show();

        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setTextAppearance(BaseScreen.getCurrentActivity(), android.R.style.TextAppearance_Medium);
        // Set after the text appearance so that the fixed 16dip size overrides the size the
        // appearance sets.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        TraceLevel endLevel = TraceLevel.L3;
        TraceOperation endOperation = TraceOperation.UNKNOWN;
        TraceStage endPhase = TraceStage.FINISH;
    }
}
