/*
 * Shows a network-error alert with a single retry button, and does not open a second one while one
 * is still showing for an activity that has not been destroyed. show() checks isShowing(), sets
 * the static flag and builds an instance, and the constructor creates and displays the dialog. The
 * retry view clears the flag, reports BUTTON_POSITIVE to the caller's listener and dismisses the
 * dialog. onDismiss clears the flag only while its instance is still the current one.
 */
package com.nokia.nstore.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.nokia.nstore.R;

public class ConnectionErrorDialog implements DialogInterface.OnDismissListener {
    /**
     * Shared by every caller: set by show() before the dialog is built, and cleared on retry or
     * when the current dialog is dismissed.
     */
    private static boolean showing = false;
    /**
     * isShowing() dereferences this only when showing is true, and showing is only set by show()
     * just before the constructor assigns this field.
     */
    private static ConnectionErrorDialog current;
    private final Activity ownerActivity;

    public static boolean isShowing() {
        // A dialog whose activity was destroyed is gone without a dismiss, so it no longer counts.
        return showing && !current.ownerActivity.isDestroyed();
    }

    public static void show(Activity ownerActivity,
                            final DialogInterface.OnClickListener listener) {
        show(ownerActivity, listener, null);
    }

    public static void show(Activity ownerActivity,
                            final DialogInterface.OnClickListener listener,
                            DialogInterface.OnCancelListener cancelListener) {
        if (!isShowing()) {
            showing = true;
            new ConnectionErrorDialog(ownerActivity, listener, cancelListener);
        }
    }

    private ConnectionErrorDialog(Activity ownerActivity,
                                  final DialogInterface.OnClickListener listener,
                                  DialogInterface.OnCancelListener cancelListener) {
        current = this;
        this.ownerActivity = ownerActivity;
        // Get theme.
        TypedValue themeType = new TypedValue();
        ownerActivity.getTheme().resolveAttribute(R.attr.themeType, themeType, true);
        // The themeType attribute picks the dialog theme: the exact string "dark" gives the holo
        // dark theme; any other value, or an unresolved attribute, gives the light one.
        int theme = "dark".equals(themeType.string) ? AlertDialog.THEME_HOLO_DARK :
            AlertDialog.THEME_HOLO_LIGHT;
        
        final AlertDialog alertDialog =
            new AlertDialog.Builder(ownerActivity, theme)
                .setTitle(R.string.errorTitle)
                .setMessage(R.string.networkError)
                .setOnCancelListener(cancelListener)
                .create();

        // Create retry button
        View view = ownerActivity.getLayoutInflater().inflate(R.layout.dialog_button, null);
        ((Button)view.findViewById(R.id.dialog_button)).setText(R.string.retry);
            
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the listener runs, so the listener can call show()
                // and get a fresh dialog.
                showing = false;
                if (listener != null) {
                    // The listener gets a null dialog and BUTTON_POSITIVE, as if the standard
                    // positive button had been pressed.
                    listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
                }
                alertDialog.dismiss();
            }
        });
        
        // Replace buttons
        alertDialog.setView(view);
        // Dismissals other than retry, such as back or cancel, also reach onDismiss and clear the
        // flag.
        alertDialog.setOnDismissListener(this);
        alertDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // If the retry listener opened a new dialog, current already points to it when this old
        // dialog's dismiss arrives, so the new dialog's flag stays set.
        if (current == this) {
            showing = false;
        }
    }

}
