/*
 * Dialog listener that finishes the given activity alike on cancel and on any button click.
 */
package com.oblato.vehicle.scanner;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the activity when its dialog is clicked or cancelled.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private final Activity activityToFinish;

    public FinishListener(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    public void onCancel(DialogInterface dialogInterface) {
        activityToFinish.finish();
    }

    /**
     * The clicked button's index i is not read, so every button ends the activity.
     */
    public void onClick(DialogInterface dialogInterface, int i) {
        activityToFinish.finish();
    }
}
