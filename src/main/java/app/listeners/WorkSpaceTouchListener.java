/*
 * Forwards each non-null touch to WorkSpaceActivity.handleTouchEvent with ElementType.NONE and
 * false, printing and swallowing any exception. It returns true for every event, null included, so
 * the view's own touch handling never runs.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.view.MotionEvent;
import android.view.View;

import com.talrivo.activities.WorkSpaceActivity;
import com.talrivo.pojos.ElementType;

public final class WorkSpaceTouchListener implements View.OnTouchListener {
    public final WorkSpaceActivity workSpace;

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        final WorkSpaceActivity activity = this.workSpace;
        final int flag = WorkSpaceActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (event != null) {
            try {
                // Passing false is the only difference from WorkSpaceDragTouchListener, which
                // passes true.
                activity.handleTouchEvent(event, ElementType.NONE, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public WorkSpaceTouchListener(final WorkSpaceActivity workSpace) {
        this.workSpace = workSpace;
    }
}
