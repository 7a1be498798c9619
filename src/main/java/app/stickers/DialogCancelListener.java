/*
 * Cancels the bottom sheet it was built with when the bound view is clicked.
 */
package app.stickers;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DialogCancelListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DialogCancelListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog dialog = this.dialog;
        int defaultIndex = ResourceIds.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        // cancel() dismisses the sheet and also fires its cancel listener, if one is set.
        dialog.cancel();
    }
}
