/*
 * Swallows every touch on the views it is attached to by reporting each event as handled.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.talrivo.activities.WorkSpaceActivity;

public final class NoOpTouchListener implements View.OnTouchListener {

    /**
     * It holds no state, so one shared instance can serve any number of views.
     */
    public static final NoOpTouchListener instance = new NoOpTouchListener();

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int i = WorkSpaceActivity.DEFAULT_FLAG;
        return true;
    }
}
