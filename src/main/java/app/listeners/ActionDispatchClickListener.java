/*
 * Dispatches one click to one of four unrelated actions, picked by the case index fixed at
 * construction, after casting the stored target to the type that index expects. Index 0 restarts
 * day loading from page 1 on a DaysDetailActivity, 1 shares the stored image path from a
 * ReminderTemplateActivity, 2 applies title case in a WorkSpaceActivity, and any other index
 * cancels a BottomSheetDialog. Each branch casts without checking, so a target that does not match
 * its index throws ClassCastException on click.
 */
package app.listeners;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.data.AppConstants;
import com.talrivo.activities.DaysDetailActivity;
import com.talrivo.activities.ReminderTemplateActivity;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.fragments.SavedFragment;
import com.talrivo.pojos.TextCaseType;
import retrofit2.Call;
import okhttp3.ResponseBody;
import kotlin.jvm.internal.Intrinsics;

public final class ActionDispatchClickListener implements View.OnClickListener {
    /**
     * Untyped; the branch chosen by caseIndex decides what it is cast to, and a null here fails
     * the not-null check when clicked.
     */
    public final Object target;
    public final int caseIndex;

    public ActionDispatchClickListener(Object obj, int i) {
        this.caseIndex = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.caseIndex) {
            case 0:
                DaysDetailActivity daysDetailActivity = (DaysDetailActivity) this.target;
                int i1 = DaysDetailActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(daysDetailActivity, "this$0");
                try {
                    // Any request still held in apiCall is cancelled before page is reset to 1 and
                    // loadDays runs, so the earlier request does not keep running next to the
                    // reload; null means nothing is pending.
                    Call<ResponseBody> call = daysDetailActivity.apiCall;
                    if (call != null) {
                        call.cancel();
                    }
                    daysDetailActivity.page = 1;
                    daysDetailActivity.loadDays();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                ReminderTemplateActivity reminderTemplateActivity = (ReminderTemplateActivity) this.target;
                int i2 = ReminderTemplateActivity.requestCode;
                Intrinsics.checkNotNullParameter(reminderTemplateActivity, "this$0");
                // Sharing only happens when isClickAllowed() returns true; otherwise the click is
                // dropped.
                if (AppConstants.utils.isClickAllowed()) {
                    AppCompatImageView appCompatImageView = (AppCompatImageView) reminderTemplateActivity.findViewCached(2131362326);
                    Intrinsics.checkNotNullExpressionValue(appCompatImageView, "imageViewShare");
                    reminderTemplateActivity.shareFile(appCompatImageView, reminderTemplateActivity.imagePath);
                    return;
                }
                return;
            case 2:
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.target;
                int i3 = WorkSpaceActivity.requestCode;
                Intrinsics.checkNotNullParameter(workSpaceActivity, "this$0");
                workSpaceActivity.applyTextCase(TextCaseType.TITLE_CASE);
                return;
            // Every index other than 0, 1 or 2 lands here, so the target must be a
            // BottomSheetDialog; it is cancelled only when isClickAllowed() returns true.
            default:
                BottomSheetDialog dialog = (BottomSheetDialog) this.target;
                int i4 = SavedFragment.defaultPosition;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                if (AppConstants.utils.isClickAllowed()) {
                    dialog.cancel();
                    return;
                }
                return;
        }
    }
}
