/*
 * Click handler for bottom sheets that picks one of two actions by kind. Kind 0 closes the sheet
 * and asks MainActivity for screen 0. Any other kind closes one sheet and opens a second one. Both
 * paths first pass the click-rate gate in AppConstants.utils, so a refused click leaves both
 * dialogs as they were.
 */
package app.listeners;

import android.view.View;

import app.data.AppConstants;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.activities.MainActivity;
import com.talrivo.activities.SaveTemplateActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DialogActionListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;
    /**
     * Holds a MainActivity for kind 0 and a second BottomSheetDialog for any other kind; the
     * handler casts it, so a mismatched pair throws ClassCastException on click.
     */
    public final Object target;
    public final int kind;

    public DialogActionListener(BottomSheetDialog dialog, Object target, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.target = target;
    }

    private final void onClick0(View v) {
        BottomSheetDialog dialog1 = this.dialog;
        MainActivity activity = (MainActivity) this.target;
        int i = MainActivity.clinitMarker;
        Intrinsics.checkNotNullParameter(dialog1, "$dialog1");
        Intrinsics.checkNotNullParameter(activity, "this$0");

        // Nothing happens when the gate refuses the click; the sheet stays open and the screen
        // does not change.
        if (AppConstants.utils.isClickAllowed()) {
            dialog1.cancel();
            activity.showScreen(0);
        }
    }

    private final void onClick1(View v) {
        BottomSheetDialog dialog1 = this.dialog;
        BottomSheetDialog dialog2 = (BottomSheetDialog) this.target;
        int i = SaveTemplateActivity.PLACEHOLDER_CODE;
        Intrinsics.checkNotNullParameter(dialog1, "$dialog1");
        Intrinsics.checkNotNullParameter(dialog2, "$dialog2");

        if (AppConstants.utils.isClickAllowed()) {
            // The first sheet is cancelled before the second is shown, so the two are never open
            // from this click at once.
            dialog1.cancel();
            dialog2.show();
        }
    }

    @Override
    public void onClick(View view) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                onClick0(view);
                break;
            case 1:
            // Any kind other than 0, including unknown values, falls through to the dialog swap.
            default:
                onClick1(view);
                break;
        }
    }
}
