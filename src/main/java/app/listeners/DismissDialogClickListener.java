/*
 * Click listener whose only job is to dismiss the alert dialog it was built with, for any button
 * that should just close that dialog.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.talrivo.activities.FeatureDetailActivity;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissDialogClickListener(AlertDialog dialog) {
            this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AppCompatDialog alertDialog = this.dialog;
        int defaultZero = FeatureDetailActivity.DEFAULT_ZERO;
        alertDialog.dismiss();
    }
}
