/*
 * Handles a click in one of two ways chosen by the case index: 0 switches the WorkSpaceActivity's
 * text to lower case, and any other index treats the target as a TemplatesFragment and queues a
 * DelayedUiAction with case 2 on its RecyclerView.
 */
package app.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.fragments.TemplatesFragment;
import com.talrivo.pojos.TextCaseType;
import kotlin.jvm.internal.Intrinsics;

public final class CaseScrollClickListener implements View.OnClickListener {
    public final Object target;
    public final int caseIndex;

    public CaseScrollClickListener(Object obj, int i) {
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
                workSpaceActivity.applyTextCase(TextCaseType.LOWER_CASE);
                return;
            default:
                TemplatesFragment subFragment1 = (TemplatesFragment) this.target;
                // post() puts the action on the RecyclerView's message queue, so it runs on the UI
                // thread after this click returns rather than inside it.
                Intrinsics.checkNotNullParameter(subFragment1, "this$0");
                ((RecyclerView) subFragment1.findViewCached(2131362781)).post(new DelayedUiAction(subFragment1, 2));
                return;
        }
    }
}
