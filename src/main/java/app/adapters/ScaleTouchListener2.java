/*
 * A stateless touch listener that shrinks a pressed view and restores it, without consuming the
 * touch.
 */
package app.adapters;

import android.view.MotionEvent;
import android.view.View;

public final class ScaleTouchListener2 implements View.OnTouchListener {
    /**
     * One shared instance serves every view because it keeps no state.
     */
    public static final ScaleTouchListener2 INSTANCE = new ScaleTouchListener2();

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // проверяем действие с элементом
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Shrinks to 80% over 100 ms; any other action except MOVE, such as UP or CANCEL,
            // restores full size over 60 ms.
            view.animate().setDuration(100L).scaleX(0.8f).scaleY(0.8f).start();
        } else if (motionEvent.getAction() != MotionEvent.ACTION_MOVE) {
            // восстанавливаем значения
            view.animate().setDuration(60L).scaleX(1.0f).scaleY(1.0f).start();
        }
        // Returning false leaves the event for the view's click handling.
        return false;
    }
}
