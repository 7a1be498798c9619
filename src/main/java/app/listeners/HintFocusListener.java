/*
 * Keeps the workspace text field's hint on add_text: both branches set the same string, so the
 * hint is the same whether the field gains or loses focus.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import com.talrivo.R;
import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.views.CustomEditText;

/**
 * Holds the workspace activity whose bottom_text field receives the hint.
 */
public final class HintFocusListener implements View.OnFocusChangeListener {
    public final WorkSpaceActivity activity;

    public HintFocusListener(WorkSpaceActivity workSpaceActivity) {
        this.activity = workSpaceActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        WorkSpaceActivity workSpaceActivity = this.activity;
        int defaultFlag = WorkSpaceActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(workSpaceActivity, "this$0");
        if (hasFocus) {
            ((CustomEditText) workSpaceActivity.findCachedView(R.id.bottom_text)).setHint(workSpaceActivity.getString(R.string.add_text));
        } else {
            ((CustomEditText) workSpaceActivity.findCachedView(R.id.bottom_text)).setHint(workSpaceActivity.getString(R.string.add_text));
        }
    }
}
