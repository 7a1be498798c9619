/*
 * Turns a click in an upgrade bottom sheet of a SaveTemplateActivity into a purchase screen: when
 * isClickAllowed() returns true, it cancels the sheet and opens SaleActivity if a sale is active,
 * or PlusActivity otherwise.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.data.AppConstants;
import com.talrivo.MyApplication;
import com.talrivo.activities.PlusActivity;
import com.talrivo.activities.SaleActivity;
import com.talrivo.activities.SaveTemplateActivity;
import kotlin.jvm.internal.Intrinsics;

public final class UpgradePromptClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    public final SaveTemplateActivity activity;

    public UpgradePromptClickListener(BottomSheetDialog dialog, SaveTemplateActivity saveTemplateActivity) {
        this.dialog = dialog;
        this.activity = saveTemplateActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BottomSheetDialog dialog = this.dialog;
        SaveTemplateActivity saveTemplateActivity = this.activity;
        int i1 = SaveTemplateActivity.PLACEHOLDER_CODE;
        Intrinsics.checkNotNullParameter(dialog, "$dialog1");
        Intrinsics.checkNotNullParameter(saveTemplateActivity, "this$0");
        if (AppConstants.utils.isClickAllowed()) {
            // The sheet is cancelled before the next screen is started.
            dialog.cancel();
            // Both branches put the same purchaseSourceKey extra, "Reminder_", and one activity is
            // started per allowed click, from the activity context.
            if (MyApplication.instance.getComponent().isSaleActive()) {
                Intent intent = new Intent(saveTemplateActivity.getActivityContext(), SaleActivity.class);
                intent.putExtra(AppConstants.purchaseSourceKey, "Reminder_");
                saveTemplateActivity.getActivityContext().startActivity(intent);
                return;
            }
            Intent intent2 = new Intent(saveTemplateActivity.getActivityContext(), PlusActivity.class);
            intent2.putExtra(AppConstants.purchaseSourceKey, "Reminder_");
            saveTemplateActivity.getActivityContext().startActivity(intent2);
        }
    }
}
