/*
 * Handles three clicks chosen by the case index: 0 switches the WorkSpaceActivity's text to upper
 * case, 1 cancels a BottomSheetDialog when isClickAllowed() returns true, and any other index
 * reloads a TemplatesFragment's templates from page 1.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.data.AppConstants;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.fragments.SavedFragment;
import com.talrivo.fragments.TemplatesFragment;
import com.talrivo.pojos.TextCaseType;
import retrofit2.Call;
import okhttp3.ResponseBody;
import kotlin.jvm.internal.Intrinsics;

public final class TextCaseClickListener implements View.OnClickListener {
    public final Object target;
    public final int caseIndex;

    public TextCaseClickListener(Object obj, int i) {
        this.caseIndex = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.caseIndex) {
            case 0:
                WorkSpaceActivity workSpaceActivity = (WorkSpaceActivity) this.target;
                int i1 = WorkSpaceActivity.requestCode;
                Intrinsics.checkNotNullParameter(workSpaceActivity, "this$0");
                workSpaceActivity.applyTextCase(TextCaseType.UPPER_CASE);
                return;
            case 1:
                BottomSheetDialog dialog = (BottomSheetDialog) this.target;
                int i2 = SavedFragment.defaultPosition;
                Intrinsics.checkNotNullParameter(dialog, "$dialog1");
                if (AppConstants.utils.isClickAllowed()) {
                    dialog.cancel();
                    return;
                }
                return;
            default:
                TemplatesFragment subFragment1 = (TemplatesFragment) this.target;
                Intrinsics.checkNotNullParameter(subFragment1, "this$0");
                try {
                    // An earlier request held in call is cancelled before page is set back to 1
                    // and loadTemplates(false) runs, so the old request does not run next to the
                    // reload; a null call means none is pending.
                    Call<ResponseBody> call = subFragment1.call;
                    if (call != null) {
                        call.cancel();
                    }
                    subFragment1.page = 1;
                    TemplatesFragment.Companion companion = TemplatesFragment.companion;
                    subFragment1.loadTemplates(false);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
