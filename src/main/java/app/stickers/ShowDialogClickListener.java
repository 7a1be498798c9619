/*
 * Click handler that closes one bottom sheet and opens another; FileItemClickListener uses it to
 * move from the single-item sheet to the manage sheet.
 */
package app.stickers;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.fragments.SavedFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ShowDialogClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;

    public final BottomSheetDialog otherDialog;

    public ShowDialogClickListener(BottomSheetDialog bottomSheetDialog, BottomSheetDialog bottomSheetDialog2) {
        dialog = bottomSheetDialog;
        otherDialog = bottomSheetDialog2;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog bottomSheetDialog = dialog;
        Dialog bottomSheetDialog2 = otherDialog;
        int i = SavedFragment.defaultPosition;
        Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog");
        Intrinsics.checkNotNullParameter(bottomSheetDialog2, "$dialog1");
        // Cancelling before showing keeps a single sheet on screen. Unlike the other sheet
        // listeners, this one skips the isClickAllowed check.
        bottomSheetDialog.cancel();
        bottomSheetDialog2.show();
    }
}
