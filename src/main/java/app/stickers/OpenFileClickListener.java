/*
 * Edit action from the saved-image sheet. After the click check, it closes the sheet and either
 * opens WorkSpaceActivity in edit mode for the chosen file or, for a blank canvas past its
 * allowance, opens a purchase screen. It relies on FileItemClickListener having parsed
 * selectedFrame from the image's JSON; the edit row is shown only when that JSON exists.
 */
package app.stickers;

import android.content.Intent;
import android.view.View;

import androidx.navigation.NavDeepLinkRequest;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.MyApplication;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.fragments.SavedFragment;
import com.talrivo.pojos.FrameItem;

import app.data.AppConstants;
import app.data.EditorState;
import kotlin.jvm.internal.Intrinsics;

public final class OpenFileClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;

    public final SavedFragment fragment;

    public final int index;

    public OpenFileClickListener(BottomSheetDialog bottomSheetDialog, SavedFragment savedFragment, int i) {
        dialog = bottomSheetDialog;
        fragment = savedFragment;
        index = i;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog bottomSheetDialog = dialog;
        SavedFragment savedFragment = fragment;
        int i = index;
        int i2 = SavedFragment.defaultPosition;
        Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog");
        Intrinsics.checkNotNullParameter(savedFragment, "this$0");
        // A refused click leaves the sheet open and starts nothing.
        if (AppConstants.utils.isClickAllowed()) {
            bottomSheetDialog.cancel();
            // On first run, the editor opens straight away, without the blank-canvas check and
            // without touching selectedFrame.
            if (MyApplication.Companion.getInstance().isFirstRun()) {
                savedFragment.startActivity(
                    new Intent(
                        savedFragment.getActivity(),
                        WorkSpaceActivity.class
                    ).putExtra(
                        "isEdit",
                        true
                    ).putExtra(
                        "path",
                        savedFragment.fileList.get(i).getAbsolutePath()
                    ).putExtra(
                        "fileName",
                        savedFragment.fileList.get(i).getName()
                    )
                );
            } else {
                // selectedFrame must be set by now; a null value makes checkNotNull throw, and
                // this method has no catch.
                FrameItem selectedFrame = savedFragment.selectedFrame;
                Intrinsics.checkNotNull(selectedFrame);
                if (selectedFrame.getBlank() == 1) {
                    NavDeepLinkRequest userDataStore = savedFragment.getUserDataStore();
                    EditorState instance = EditorState.INSTANCE;
                    // This is the same test that set the blank-canvas pro badge: a
                    // BLANK_CANVAS_SAVE_COUNT of 2 leads to a purchase screen, while 1 still opens
                    // the editor.
                    if (userDataStore.getInt(EditorState.BLANK_CANVAS_SAVE_COUNT) > 1) {
                        if (MyApplication.Companion.getInstance().hasActiveSale()) {
                            Intent intent = new Intent(savedFragment.getActivity(), SaleActivity.class);
                            // The purchase source tag records that the purchase screen was reached
                            // from the blank-canvas edit.
                            intent.putExtra(AppConstants.purchaseSourceKey, "Blank Canvas_");
                            savedFragment.startActivity(intent);
                            // The return stops the PlusActivity intent below from also starting
                            // during a sale.
                            return;
                        }
                        Intent intent2 = new Intent(savedFragment.getActivity(), PlusActivity.class);
                        intent2.putExtra(AppConstants.purchaseSourceKey, "Blank Canvas_");
                        savedFragment.startActivity(intent2);
                    } else {
                        // The editor receives isEdit plus the file's absolute path and name, both
                        // taken from fileList at the captured index.
                        savedFragment.startActivity(
                            new Intent(
                                savedFragment.getActivity(),
                                WorkSpaceActivity.class
                            ).putExtra(
                                "isEdit",
                                true
                            ).putExtra(
                                "path",
                                savedFragment.fileList.get(i).getAbsolutePath()
                            ).putExtra(
                                "fileName",
                                savedFragment.fileList.get(i).getName()
                            )
                        );
                    }
                } else {
                    // Frames that are not blank open the editor without any count check.
                    savedFragment.startActivity(
                        new Intent(
                            savedFragment.getActivity(),
                            WorkSpaceActivity.class
                        ).putExtra(
                            "isEdit",
                            true
                        ).putExtra(
                            "path",
                            savedFragment.fileList.get(i).getAbsolutePath()
                        ).putExtra(
                            "fileName",
                            savedFragment.fileList.get(i).getName()
                        )
                    );
                }
            }
        }
    }
}
