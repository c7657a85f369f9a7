/*
 * Shows a non-cancelable progress dialog while the shared ProgressIndicator publishes true, and
 * dismisses it on false. enable ties the observation to a lifecycle owner. disable hides the
 * dialog before unregistering, so it is not left on screen.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.lifecycle.LifecycleOwner;

import resources.Layout;
import resources.Style;

public class ProgressObserver implements IProgressObserver
{
    private final AlertDialog dialog;

    public ProgressObserver(Activity activity)
    {
        this.dialog = new AlertDialog.Builder(activity, Style.progress_dialog_theme)
            .setView(activity.getLayoutInflater().inflate(Layout.progress_dialog, null))
            .setCancelable(false)
            .create();
    }

    @Override
    public void disable()
    {
        onChanged(false);

        ProgressIndicator.getInstance().getLiveData().removeObserver(this);
    }

    @Override
    public void enable(LifecycleOwner lifecycleOwner)
    {
        ProgressIndicator.getInstance().getLiveData().observe(lifecycleOwner, this);
    }

    @Override
    public void onChanged(Boolean visible)
    {
        // Null carries no visibility and is ignored; the isShowing checks stop repeated values
        // from showing or dismissing the dialog twice.
        if (visible == null) {
            return;
        } else if (visible) {
            if (!this.dialog.isShowing()) {
                this.dialog.show();
            }
        } else if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
