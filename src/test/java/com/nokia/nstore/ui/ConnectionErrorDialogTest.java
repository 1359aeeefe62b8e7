package com.nokia.nstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.nokia.nstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectionErrorDialogTest {

    @Test
    public void showsOneErrorDialogWhoseRetryCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] retries = {0};
        ConnectionErrorDialog.show(activity, (dialog, which) -> retries[0]++);
        ConnectionErrorDialog.show(activity, (dialog, which) -> retries[0] += 100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(activity.getString(R.string.networkError),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        Button retry = dialog.findViewById(R.id.dialog_button);
        assertEquals(activity.getString(R.string.retry), retry.getText().toString());
        retry.performClick();
        assertEquals(1, retries[0]);
        assertFalse(dialog.isShowing());
        assertFalse(ConnectionErrorDialog.isShowing());
        ConnectionErrorDialog.show(activity, null);
        assertTrue(ConnectionErrorDialog.isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConnectionErrorDialog.isShowing());
    }
}
