/*
 * Forwards every non-null touch on its view to WorkSpaceActivity.handleTouchEvent with
 * ElementType.NONE and true. Any exception is printed and swallowed. It returns true even for a
 * null event, so every touch is consumed and the view's own onTouchEvent never runs.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.MotionEvent;
import android.view.View;

import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.ElementType;

public final class WorkSpaceDragTouchListener implements View.OnTouchListener {
    public final WorkSpaceActivity workSpace;

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        final WorkSpaceActivity activity = this.workSpace;
        final int flag = WorkSpaceActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (event != null) {
            try {
                // The true flag is the only difference from WorkSpaceTouchListener, which passes
                // false.
                activity.handleTouchEvent(event, ElementType.NONE, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public WorkSpaceDragTouchListener(final WorkSpaceActivity activity) {
        this.workSpace = activity;
    }
}
