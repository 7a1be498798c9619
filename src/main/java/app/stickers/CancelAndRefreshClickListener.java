/*
 * Click handler that closes the given bottom sheet and then calls SavedFragment.deleteSelected,
 * but only when the shared isClickAllowed check passes.
 */
package app.stickers;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.fragments.SavedFragment;

import app.data.AppConstants;
import kotlin.jvm.internal.Intrinsics;

public final class CancelAndRefreshClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;

    public final SavedFragment fragment;

    public CancelAndRefreshClickListener(BottomSheetDialog bottomSheetDialog, SavedFragment savedFragment) {
        dialog = bottomSheetDialog;
        fragment = savedFragment;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog bottomSheetDialog = dialog;
        SavedFragment savedFragment = fragment;
        int i = SavedFragment.defaultPosition;
        Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog1");
        Intrinsics.checkNotNullParameter(savedFragment, "this$0");
        // When isClickAllowed reports false, the tap is dropped entirely: the sheet stays open and
        // nothing is deleted.
        if (AppConstants.utils.isClickAllowed()) {
            // The sheet is cancelled before the deletion runs, so it is already closing while the
            // fragment changes its selected items.
            bottomSheetDialog.cancel();
            savedFragment.deleteSelected();
        }
    }
}
