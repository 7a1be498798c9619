/*
 * Submits a suggestion from a bottom sheet in a SaveTemplateActivity. When isClickAllowed()
 * returns true, it cancels the sheet and reads the text field from the sheet's content view. It
 * confirms with a snackbar if text was entered, then calls sendReport(false, message) whether or
 * not text was entered.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.data.AppConstants;
import com.talrivo.activities.SaveTemplateActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SuggestionSubmitClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final SaveTemplateActivity activity;
    /**
     * The sheet's content view, which is searched for the text field; the parameter of onClick has
     * the same name and is not used.
     */
    public final View view;

    public SuggestionSubmitClickListener(BottomSheetDialog dialog, SaveTemplateActivity saveTemplateActivity, View view) {
        this.dialog = dialog;
        this.activity = saveTemplateActivity;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String message;
        BottomSheetDialog dialog = this.dialog;
        SaveTemplateActivity saveTemplateActivity = this.activity;
        View view2 = this.view;
        int i1 = SaveTemplateActivity.PLACEHOLDER_CODE;
        Intrinsics.checkNotNullParameter(dialog, "$dialog2");
        Intrinsics.checkNotNullParameter(saveTemplateActivity, "this$0");
        AppConstants.AppUtils appUtils = AppConstants.utils;
        if (appUtils.isClickAllowed()) {
            // The dialog is cancelled first, and the field is read afterwards from the same view
            // object.
            dialog.cancel();
            // Any non-empty text counts, including spaces only: "  " has length 2, so it is sent
            // as-is with a snackbar, while an empty field sends "No Message" and shows no
            // snackbar.
            if (((EditText) view2.findViewById(2131362124)).getText().toString().length() > 0) {
                ConstraintLayout constraintLayout = (ConstraintLayout) saveTemplateActivity.findViewCached(2131362548);
                Intrinsics.checkNotNullExpressionValue(constraintLayout, "layoutRootSaveTemplate");
                String string = saveTemplateActivity.getString(2131886580);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.suggestion_submitted)");
                appUtils.showSnackbar(constraintLayout, string);
                message = ((EditText) view2.findViewById(2131362124)).getText().toString();
            } else {
                message = "No Message";
            }
            saveTemplateActivity.sendReport(false, message);
        }
    }
}
