/*
 * Closes a BottomSheetDialog and then refreshes the MainActivity that showed it, but only when
 * isClickAllowed() returns true; otherwise the click does nothing.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.data.AppConstants;
import com.talrivo.activities.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final MainActivity activity;

    public DialogDismissClickListener(BottomSheetDialog dialog, MainActivity mainActivity) {
        this.dialog = dialog;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BottomSheetDialog dialog = this.dialog;
        MainActivity mainActivity = this.activity;
        int i1 = MainActivity.requestCode;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        if (AppConstants.utils.isClickAllowed()) {
            // The dialog is cancelled before refreshMain runs, so the refresh happens with the
            // sheet already closing.
            dialog.cancel();
            mainActivity.refreshMain();
        }
    }
}
