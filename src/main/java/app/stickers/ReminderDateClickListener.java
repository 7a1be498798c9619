/*
 * Reminder action from the saved-image sheet. After the click check, it closes the sheet and then
 * decides from the reminder pro badge that FileItemClickListener set: a visible badge leads to a
 * purchase screen, and a hidden one opens a date picker starting at today. The picked date is
 * delivered to the SavedFragment, which acts as the picker's listener and finds the image through
 * tempPosition.
 */
package app.stickers;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.fragments.SavedFragment;

import app.data.AppConstants;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

public final class ReminderDateClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;

    public final View view;

    public final SavedFragment fragment;

    public final int index;

    public ReminderDateClickListener(
        BottomSheetDialog bottomSheetDialog,
        View view,
        SavedFragment savedFragment,
        int i
    ) {
        dialog = bottomSheetDialog;
        this.view = view;
        fragment = savedFragment;
        this.index = i;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog bottomSheetDialog = this.dialog;
        View view2 = this.view;
        SavedFragment savedFragment = this.fragment;
        int i = this.index;
        int i2 = SavedFragment.defaultPosition;
        Intrinsics.checkNotNullParameter(bottomSheetDialog, "$dialog");
        Intrinsics.checkNotNullParameter(savedFragment, "this$0");
        if (AppConstants.utils.isClickAllowed()) {
            bottomSheetDialog.cancel();
            // The badge is read from the sheet view captured at construction, not from the clicked
            // view; visibility 0 is View.VISIBLE.
            if (view2.findViewById(R.id.iv_bottom_sheet_rem_pro).getVisibility() == 0) {
                if (MyApplication.Companion.getInstance().hasActiveSale()) {
                    Intent intent = new Intent(savedFragment.getActivity(), SaleActivity.class);
                    // "Reminder_" tags the purchase screen with the feature that led to it.
                    intent.putExtra(AppConstants.purchaseSourceKey, "Reminder_");
                    savedFragment.startActivity(intent);
                } else {
                    Intent intent2 = new Intent(savedFragment.getActivity(), PlusActivity.class);
                    intent2.putExtra(AppConstants.purchaseSourceKey, "Reminder_");
                    savedFragment.startActivity(intent2);
                }
            } else {
                // The image index is stored on the fragment because the date callback receives
                // only the date, not which image it is for.
                savedFragment.tempPosition = i;
                Calendar instance = Calendar.getInstance();
                Intrinsics.checkNotNullExpressionValue(
                    instance,
                    "getInstance()"
                );
                savedFragment.now = instance;
                savedFragment.thirdIndex = savedFragment.getNow().get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, matching what DatePickerDialog expects, so January
                // arrives as 0 and needs no adjustment.
                savedFragment.secondIndex = savedFragment.getNow().get(Calendar.MONTH);
                savedFragment.firstIndex = savedFragment.getNow().get(Calendar.DAY_OF_MONTH);
                // The fragment is passed as the date-set listener, so the picked year, month and
                // day go straight to it.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                    savedFragment.requireActivity(),
                    savedFragment,
                    savedFragment.thirdIndex,
                    savedFragment.secondIndex,
                    savedFragment.firstIndex
                );
                DatePicker datePicker = datePickerDialog.getDatePicker();
                // A minimum of the current time stops past dates from being chosen.
                datePicker.setMinDate(System.currentTimeMillis());
                // With cancelable false, Back does not dismiss the picker.
                datePickerDialog.setCancelable(false);
                datePickerDialog.show();
            }
        }
    }
}
