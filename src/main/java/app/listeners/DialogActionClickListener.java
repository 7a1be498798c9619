/*
 * One click listener class serves two bottom-sheet actions chosen by the mode value m. Mode 0
 * starts a blank 4x5 workspace from the main screen. Any other mode records a positive answer in a
 * save-template report and shows a thank-you snackbar. Each branch first checks the shared click
 * guard and cancels the sheet before it acts.
 */
package app.listeners;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.data.AppConstants;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.R;
import com.talrivo.activities.BaseActivity;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.SaveTemplateActivity;

public final class DialogActionClickListener implements View.OnClickListener {

    /**
     * m picks the branch, and it also fixes which activity type the constructor argument must be,
     * since each branch casts it.
     */
    public final int m;
    public final BottomSheetDialog dialog;
    public final BaseActivity activity;

    public DialogActionClickListener(BottomSheetDialog dialog, BaseActivity activity, int m) {

        this.m = m;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.m) {
            case 0:
                BottomSheetDialog mainDialog = this.dialog;
                // A ClassCastException follows if mode 0 is paired with an activity that is not a
                // MainActivity.
                MainActivity mainActivity = (MainActivity) this.activity;
                int requestCode = MainActivity.REQUEST_CODE_UPDATE;
                if (AppConstants.utils.isClickAllowed()) {
                    mainDialog.cancel();
                    mainActivity.startBlank4x5Workspace();
                }
                break;
            default:
                BottomSheetDialog saveDialog = this.dialog;

                // Any non-zero mode expects a SaveTemplateActivity here.
                SaveTemplateActivity saveActivity = (SaveTemplateActivity) this.activity;
                int placeholderCode = SaveTemplateActivity.PLACEHOLDER_CODE;
                AppConstants.AppUtils utils = AppConstants.utils;
                if (utils.isClickAllowed()) {
                    saveDialog.cancel();
                    saveActivity.sendReport(true, "Yes");
                    // The snackbar is anchored to the template screen's root layout, looked up
                    // through the activity's view cache.
                    ConstraintLayout rootLayout = (ConstraintLayout) saveActivity.findCachedView(R.id.layoutRootSaveTemplate);
                    String message = saveActivity.getString(R.string.thank_you);
                    utils.showSnackbar(rootLayout, message);
                }
        }
    }
}
