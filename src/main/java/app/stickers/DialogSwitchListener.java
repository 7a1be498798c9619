/*
 * Swaps one bottom sheet for another on click: the first is cancelled and the second is shown.
 */
package app.stickers;

import kotlin.jvm.internal.Intrinsics;
import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DialogSwitchListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;

    public final BottomSheetDialog nextDialog;

    public DialogSwitchListener(BottomSheetDialog dialog, BottomSheetDialog nextDialog) {
        this.dialog = dialog;
        this.nextDialog = nextDialog;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog dialog = this.dialog;
        Dialog nextDialog = this.nextDialog;
        int defaultIndex = ResourceIds.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(nextDialog, "$dialog1");
        // The first sheet is cancelled before the second is shown, so the two are never on screen
        // together. A null second sheet makes the check above throw.
        dialog.cancel();
        nextDialog.show();
    }
}
