/*
 * Shared touch listener that shrinks a view to 80% while it is pressed and returns it to full size
 * on release or cancel.
 */
package app.adapters;

import android.view.MotionEvent;
import android.view.View;

public final class ScaleTouchListener implements View.OnTouchListener {
    public static final ScaleTouchListener INSTANCE;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE. A move leaves the scale alone, so any
        // other action, such as up or cancel, restores 1.0.
        if (motionEvent.getAction() == 0) {
            view.animate().setDuration(100).scaleX(0.8f).scaleY(0.8f).start();
        } else if (motionEvent.getAction() != 2) {
            view.animate().setDuration(80).scaleX(1.0f).scaleY(1.0f).start();
        }
        // Returning false leaves the touch for the view itself to handle, so its click and
        // long-click listeners still fire.
        return false;
    }

    static {
        ScaleTouchListener scaleTouchListener = new ScaleTouchListener();
        INSTANCE = scaleTouchListener;
    }
}
