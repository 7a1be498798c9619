package app.stickers;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Closes the sheet with cancel(), so its cancel listeners run as well as its dismiss listeners.
 */
public final class DialogCancelListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DialogCancelListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog dialog = this.dialog;
        int defaultIndex = OptionsScreen.DEFAULT_INDEX;
        qd.g_2.m(dialog, "$dialog");
        dialog.cancel();
    }
}
