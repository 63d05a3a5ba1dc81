/*
 * Shows a one-button message dialog over the app's main activity. The work is posted to the main
 * thread's handler, so any thread can call this, and the dialog appears after the call returns.
 */
package com.syvevia.opalib.alert;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.syvevia.opalib.activity.OpalibActivity;

public class Alert {
    public static void showMessage(final String title, final String message, final String buttonText) {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // OpalibActivity.mainActivity must be set by the time the posted task runs,
                // because the builder is tied to that activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(OpalibActivity.mainActivity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });
    }
}
