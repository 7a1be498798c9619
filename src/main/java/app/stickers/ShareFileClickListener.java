/*
 * Share action from the saved-image sheet. After the click check, it closes the sheet and sends
 * the chosen image through an ACTION_SEND chooser, using a FileProvider content URI. Any failure
 * in building or starting the share is reported in a snackbar on the sheet's share row.
 */
package app.stickers;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.R;
import com.talrivo.fragments.SavedFragment;

import app.data.AppConstants;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class ShareFileClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;

    public final SavedFragment fragment;

    public final View view;

    public final int index;

    public ShareFileClickListener(
        BottomSheetDialog bottomSheetDialog,
        SavedFragment savedFragment,
        View view,
        int i
    ) {
        dialog = bottomSheetDialog;
        fragment = savedFragment;
        this.view = view;
        index = i;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog bottomSheetDialog = dialog;
        SavedFragment savedFragment = fragment;
        View view2 = this.view;
        int i = index;
        int i2 = SavedFragment.defaultPosition;
        Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog");
        Intrinsics.checkNotNullParameter(savedFragment, "this$0");
        if (AppConstants.utils.isClickAllowed()) {
            bottomSheetDialog.cancel();
            // The share row from the sheet view serves as the snackbar anchor if sharing fails.
            ConstraintLayout constraintLayout = view2.findViewById(R.id.layout_btm_share);
            Intrinsics.checkNotNullExpressionValue(
                constraintLayout,
                "view.layoutBottomSheetShare"
            );
            // The index must point into fileList; FileItemClickListener shows this sheet only for
            // an index other than -1. The lookup sits outside the try, so a bad index is not
            // caught.
            String absolutePath = savedFragment.fileList.get(i).getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(
                absolutePath,
                "fileList[index].absolutePath"
            );
            try {
                Intent intent = new Intent();
                // The subject is the app name, and the body text is the app description followed
                // by AppConstants.emptyText and two newlines.
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.SUBJECT", AppConstants.appName);
                intent.putExtra(
                    "android.intent.extra.TEXT",
                    AppConstants.appDescription + AppConstants.emptyText + " \n\n"
                    );
                intent.setType("image/*");
                intent.putExtra(
                    "android.intent.extra.STREAM",
                    FileProvider.getUriForFile(
                        savedFragment.requireActivity(),
                        savedFragment.requireActivity().getPackageName() + ".provider",
                        new File(absolutePath)
                    )
                );
                // The chooser lets the user pick the target app each time, titled with the
                // share_image string.
                savedFragment.startActivity(
                    Intent.createChooser(
                        intent,
                        savedFragment.getString(R.string.share_image)
                    )
                );
            } catch (Exception e) {
                // This catches both a URI failure and an error starting the share, showing the
                // same message for either.
                AppConstants.utils.showSnackbar(
                    constraintLayout,
                    "Application not installed in device."
                );
                e.printStackTrace();
            }
        }
    }
}
