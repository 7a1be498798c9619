/*
 * Click handler whose kind picks one of three owners and actions, with owner cast to the type that
 * branch needs. Kind 0 refreshes the save-template screen's date fields and then opens the date
 * picker, or, when a reminder exists and no image path is set, shows a rate-the-app bottom sheet
 * instead. Kind 1 hides the text sticker handles and opens the media picker with the crop request
 * code, and any other kind cancels the days fragment's pending call and reloads months.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.data.AppConstants;

import com.talrivo.MyApplication;
import com.talrivo.R;
import com.talrivo.activities.SaveTemplateActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.fragments.DaysFragment;
import com.talrivo.views.sticker.TextStickerView;

import java.util.Calendar;

import retrofit2.Call;

public final class ConstraintLayoutClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ConstraintLayoutClickListener(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SaveTemplateActivity saveTemplateActivity = (SaveTemplateActivity) this.owner;
                int i = SaveTemplateActivity.PLACEHOLDER_CODE;
                // now is replaced before the reads below. Calendar fields 1, 2 and 5 are
                // YEAR, MONTH (zero-based, so January is 0) and DAY_OF_MONTH.
                Calendar calendar = Calendar.getInstance();
                saveTemplateActivity.now = calendar;
                saveTemplateActivity.year = saveTemplateActivity.getNow().get(1);
                saveTemplateActivity.month = saveTemplateActivity.getNow().get(2);
                saveTemplateActivity.dayOfMonth = saveTemplateActivity.getNow().get(5);
                // On the first run the date picker opens at once and the reminder count is not
                // read.
                if (MyApplication.holder.getInstance2().isFirstRun()) {
                    saveTemplateActivity.showDatePicker();
                    return;
                }
                // The rate sheet can only appear with one or more saved reminders; with none the
                // code falls through to the date picker at the end.
                if (MyApplication.holder.getInstance2().getDbHelper().getReminderCount() >= 1) {
                    // hasImagePath also sends the user straight to the picker, so the rate sheet
                    // shows only when a reminder exists and hasImagePath is false.
                    if (saveTemplateActivity.hasImagePath) {
                        saveTemplateActivity.showDatePicker();
                        return;
                    }
                    try {
                        View inflate = saveTemplateActivity.getLayoutInflater().inflate(R.layout.bottomsheet_alert, null);
                        // The ConstraintSet clones clRoot's constraints and applies them back to
                        // the same layout, leaving it with the constraints it was inflated with.
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone((ConstraintLayout) inflate.findViewById(R.id.clRoot));
                        constraintSet.applyTo((ConstraintLayout) inflate.findViewById(R.id.clRoot));
                        ((TextView) inflate.findViewById(R.id.textView53)).setText(MyApplication.holder.getInstance2().context.getText(R.string.app_rate_title));
                        ((TextView) inflate.findViewById(R.id.textView52)).setText(MyApplication.holder.getInstance2().context.getText(R.string.app_rate_message));
                        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(saveTemplateActivity.getActivity());
                        bottomSheetDialog.setContentView(inflate);
                        bottomSheetDialog.setCancelable(true);
                        bottomSheetDialog.setCanceledOnTouchOutside(true);
                        bottomSheetDialog.show();
                        ((AppCompatButton) inflate.findViewById(R.id.btnRate)).setOnClickListener(new ActionClickListener(bottomSheetDialog, saveTemplateActivity, 1));
                        ((ConstraintLayout) inflate.findViewById(R.id.btnCancel)).setOnClickListener(new UpgradePromptClickListener(bottomSheetDialog, saveTemplateActivity));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                saveTemplateActivity.showDatePicker();
                return;
            case 1:
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.owner;
                int i2 = WorkSpaceActivity.DEFAULT_FLAG;
                // The icons and border are hidden and the view redrawn even when isClickAllowed
                // then rejects the tap.
                if (((TextStickerView) workSpaceActivity.findCachedView(R.id.textStickerView)).getShowIcons()) {
                    ((TextStickerView) workSpaceActivity.findCachedView(R.id.textStickerView)).setShowIcons(false);
                    ((TextStickerView) workSpaceActivity.findCachedView(R.id.textStickerView)).setShowBorder(false);
                    ((TextStickerView) workSpaceActivity.findCachedView(R.id.textStickerView)).invalidate();
                }
                if (AppConstants.utils.isClickAllowed()) {
                    workSpaceActivity.openMediaActivity(workSpaceActivity.cropRequestCode);
                    return;
                }
                return;
            default:
                DaysFragment daysFragment = (DaysFragment) this.owner;
                int i3 = DaysFragment.ZERO;
                try {
                    // A call returned by getListener is cancelled before loadMonths(false) runs; a
                    // null result skips the cancel, and an exception from either step is logged.
                    Call<okhttp3.ResponseBody> apiCall = daysFragment.getListener();
                    if (apiCall != null) {
                        apiCall.cancel();
                    }
                    daysFragment.loadMonths(false);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }
}
