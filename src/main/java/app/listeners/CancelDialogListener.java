/*
 * A shared dialog button handler that cancels the dialog it belongs to, whichever button was
 * pressed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.talrivo.activities.FeedbackActivity;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int ZERO_INT = FeedbackActivity.ZERO_INT;
        dialog.cancel();
    }
}
