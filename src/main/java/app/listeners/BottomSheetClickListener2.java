/*
 * Click handler for a bottom sheet on the save-template screen that cancels the sheet and sends a
 * report with false and a fixed message text.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.data.AppConstants;

import com.talrivo.activities.SaveTemplateActivity;

public final class BottomSheetClickListener2 implements View.OnClickListener {
    public final SaveTemplateActivity activity;
    public final BottomSheetDialog dialog;

    public BottomSheetClickListener2(BottomSheetDialog bottomSheetDialog, SaveTemplateActivity saveTemplateActivity) {
        this.dialog = bottomSheetDialog;
        this.activity = saveTemplateActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BottomSheetDialog bottomSheetDialog = this.dialog;
        SaveTemplateActivity saveTemplateActivity = this.activity;
        int i = SaveTemplateActivity.PLACEHOLDER_CODE;
        // isClickAllowed gates the whole action, so a tap it rejects leaves the sheet open and
        // sends no report.
        if (AppConstants.utils.isClickAllowed()) {
            bottomSheetDialog.cancel();
            saveTemplateActivity.sendReport(false, "No Message");
        }
    }
}
