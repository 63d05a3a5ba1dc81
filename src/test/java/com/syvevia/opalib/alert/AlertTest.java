/*
 * Checks that Alert.showMessage, called from a thread other than the main one, shows a dialog on
 * the main looper with the given title, message and positive button text, and that pressing the
 * button dismisses the dialog.
 */
package com.syvevia.opalib.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
    @Test
    public void messageFromAnotherThreadShowsADialogThatItsButtonDismisses() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();

        Thread gameThread = new Thread(() -> Alert.showMessage("Oops", "No connection", "OK"));
        gameThread.start();
        // Joining the thread and then draining the main looper runs whatever the call posted to
        // the UI thread before the dialog is inspected.
        gameThread.join();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Oops", shadowOf(dialog).getTitle().toString());
        assertEquals("No connection", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
